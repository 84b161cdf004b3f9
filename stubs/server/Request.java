package server;

import java.util.List;
import java.util.Map;

/**
 * One request as the handlers see it: the host and path of the app's url (the path without its
 * leading "/"), and the parameters of the query and of a form body together.
 */
public class Request {

    public final String method;
    public final String host;
    public final String path;
    public final Map<String, String> params;
    public final Map<String, List<String>> headers;

    public Request(String method, String host, String path, Map<String, String> params,
                   Map<String, List<String>> headers) {
        this.method = method;
        this.host = host;
        this.path = path;
        this.params = params;
        this.headers = headers;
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
