/*
 * Holds one HTTP reply for HttpCallback2: the decoded body text and the multi-valued header map,
 * both set by HttpUtils.get before delivery and null until then.
 */
package com.netease.npsdk.sh.tool;

import java.util.List;
import java.util.Map;

public class Response {

    private Map<String, List<String>> headers;
    private String responseBody;

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public String getBody() {
        return responseBody;
    }

    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }
}
