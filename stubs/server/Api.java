package server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A part's handler. ShopServer asks each handler in turn; the first one that returns a reply
 * answers the request.
 */
public abstract class Api {

    protected final ShopServer server;

    protected Api(ShopServer server) {
        this.server = server;
    }

    /**
     * The JSON reply for a request of this part, or null when the request is not one of its.
     */
    public abstract String handle(Request request) throws Exception;

    /**
     * Thrown by a handler to refuse a request with an HTTP status of its own, for senders that read
     * only the status.
     */
    public static class Refused extends Exception {
        public final int status;

        public Refused(int status, String reason) {
            super(reason);
            this.status = status;
        }
    }

    /**
     * The app's envelope for a success: code "1000", the message in "info", the payload in "data".
     */
    public static String ok(Object data) {
        return envelope("1000", "", data);
    }

    public static String fail(String code, String info) {
        return envelope(code, info, null);
    }

    public static String envelope(String code, String info, Object data) {
        try {
            JSONObject json = new JSONObject();
            json.put("code", code);
            json.put("info", info);
            if (data != null) {
                json.put("data", data);
            }
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
