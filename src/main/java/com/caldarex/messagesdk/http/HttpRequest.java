package com.caldarex.messagesdk.http;

/**
 * One request for HttpRequestTask: type 1 is GET, any other type is POST.
 */
public class HttpRequest {
    public int type;
    public int maxRetryCount;
    private String url;

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the raw type, so callers compare it with 1 to choose GET.
     */
    public int getMethod() {
        return type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
