package server;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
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

    /** The page-th (from 1) size entries of a list. */
    protected static JSONArray pageOf(JSONArray all, int page, int size) throws JSONException {
        JSONArray part = new JSONArray();
        for (int i = (page - 1) * size; i >= 0 && i < all.length() && i < page * size; i++) {
            part.put(all.get(i));
        }
        return part;
    }

    /**
     * A field as the app encrypts it (AES256Cipher: AES/CBC/PKCS5, zero IV, keyed with the MD5 hex
     * of the app's key, com.pelvolin.lib.PelvolinJni), in Base64; an empty field stays empty.
     */
    public static String encode(String text) {
        return text.isEmpty() ? "" : Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)));
    }

    /** The plain text of a field the app sent encrypted; "" when it is not one. */
    public static String decode(String text) {
        try {
            return new String(aes(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static byte[] aes(int mode, byte[] in) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(md5(com.pelvolin.lib.PelvolinJni.getJpKeySign()).getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(new byte[16]));
            return cipher.doFinal(in);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The MD5 of the text's UTF-8 bytes, in lower-case hex. */
    public static String md5(String text) throws GeneralSecurityException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }
}
