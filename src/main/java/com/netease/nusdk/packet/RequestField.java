package com.netease.nusdk.packet;

import com.netease.nusdk.utils.ByteWriter;

/**
 * The request itself: a record whose type is the request's type id and whose body is the
 * caller's bytes. The reply comes back as a record typed with the matching reply id.
 */
public final class RequestField extends BufferedRecord {

    public RequestField(int typeId, ByteWriter body) {
        super(typeId);
        getWriter().write(body.toByteArray());
    }
}
