// Stand-in for the WeChat Open SDK's WXMediaMessage: a media object with its title, description and thumbnail.
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** A media object must be set and valid, and a thumbnail may not exceed 64 KB. */
    boolean checkArgs() {
        return mediaObject != null && mediaObject.checkArgs() && (thumbData == null || thumbData.length <= 65536);
    }

    public interface IMediaObject {
        boolean checkArgs();
    }
}
