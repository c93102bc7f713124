// Stand-in for the maker's private HTTP library: the request type its callbacks report.
package com.cs.utils.net.request;

public class THttpRequest {
    private final String mUrl;

    public THttpRequest(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
