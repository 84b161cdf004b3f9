package com.pelvolin.lib;

import java.util.Map;

/**
 * GET client over HttpRequest for a base url; absolute urls are fetched as they are.
 */
public class HttpClient {

    private final String baseUrl;

    public HttpClient(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * The HTTP DNS service is a stand-in in this build, so names resolve the usual way whatever
     * is set here.
     */
    public static void setHttpDnsEnabled(boolean enabled) {
    }

    public HttpResponse request(String url, Map<String, String> headers) {
        HttpRequest.Response response = new HttpRequest(baseUrl).startGet(url, headers);
        HttpResponse result = new HttpResponse();
        result.statusCode = response.httpCode;
        result.content = response.data;
        return result;
    }

    public static class HttpResponse {
        public int statusCode;
        public byte[] content;
    }
}
