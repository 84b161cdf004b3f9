package server;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * One request as the handlers see it: the host and path of the app's url (the path without its
 * leading "/"), the parameters of the query and of a form body together, the body as it came, and
 * the address it came from (the device).
 */
public class Request {

    public final String method;
    public final String host;
    public final String path;
    public final Map<String, String> params;
    public final Map<String, List<String>> headers;
    public final byte[] body;
    public final String client;

    public Request(String method, String host, String path, Map<String, String> params,
                   Map<String, List<String>> headers, byte[] body, String client) {
        this.method = method;
        this.host = host;
        this.path = path;
        this.params = params;
        this.headers = headers;
        this.body = body;
        this.client = client;
    }

    /** The content of the first file of a multipart/form-data body, or null. */
    public byte[] file() {
        List<String> type = headers.get("Content-Type");
        if (type == null || !type.get(0).startsWith("multipart/form-data") || !type.get(0).contains("boundary=")) {
            return null;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int name = text.indexOf("filename=");
        int start = name < 0 ? -1 : text.indexOf("\r\n\r\n", name);
        int end = start < 0 ? -1 : text.indexOf("\r\n--" + type.get(0).replaceFirst(".*boundary=", ""), start);
        return end < 0 ? null : Arrays.copyOfRange(body, start + 4, end);
    }

    public String param(String name) {
        return param(name, "");
    }

    public String param(String name, String defaultValue) {
        String value = params.get(name);
        return value == null ? defaultValue : value;
    }

    public int intParam(String name, int defaultValue) {
        try {
            return Integer.parseInt(params.get(name));
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
