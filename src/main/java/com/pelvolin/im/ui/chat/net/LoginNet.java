/*
 * Static helpers for the chat and order screens call the IM server and unpack its replies. Each
 * method builds a parameter map, sends it with NetEngine.doRequestWithCommonParams to a path under
 * SERVER_RUL, and gets a MapBean back. When the reply code is "1000", the method copies fields
 * from the reply's "data" into that same MapBean. Parse errors are printed and swallowed, so the
 * caller always gets the MapBean and must check its code and keys. getIMLoginInfo also saves the
 * token, connect server and icon type to PreferencesManager for later readers.
 */
package com.pelvolin.im.ui.chat.net;

import android.content.Context;

import com.pelvolin.net.core.NetEngine;
import com.pelvolin.im.ui.chat.bean.Message;
import com.pelvolin.im.util.DeviceInfoUtil;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.util.JPLog;
import com.pelvolin.bean.MapBean;
import com.pelvolin.manager.core.PreferencesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginNet {

    /**
     * Taken once when the class loads and used only for the device-id lookup in getIMLoginInfo.
     */
    private static Context mContext = AppEngine.getApplication();
    private static String SERVER_RUL = "https://im.example/";

    public static MapBean getIMLoginInfo(String fmark, String oid, String caid) {
        String path = SERVER_RUL + "chat/chatBox";
        Map<String, String> params = new HashMap<String, String>();
        // The device id from DeviceInfoUtil is sent to the server as "jpDid".
        String did = DeviceInfoUtil.getInstance().getIMEI(mContext);
        params.put("pType", "5");
        params.put("jpDid", did);
        params.put("fmark", fmark);
        params.put("oid", oid);
        params.put("caid", caid);
        MapBean map = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET, path, params);
        try {
            // The body is taken before the code check. If it is null, the getJSONObject call below
            // throws, the catch prints it, and the caller gets the map without the login keys.
            JSONObject json = map.popJson();
            String code = map.getCode();
            if ("1000".equals(code)) {
                // getJSONObject throws when "data" is missing or is not an object, so that case
                // ends in the catch and none of the three keys are added.
                JSONObject dataJson = json.getJSONObject("data");
                if (dataJson != null) {
                    map.put("token", dataJson.optString("token"));
                    map.put("connectServer", dataJson.optString("connectServer"));
                    map.put("appIcoType", dataJson.optString("appIcoType"));
                    // The same three values are both returned in the map and saved in preferences.
                    // optString gives "" for a missing key, so an absent field is saved as an
                    // empty string rather than skipped.
                    PreferencesManager.putString("connectServer", dataJson.optString("connectServer"));
                    PreferencesManager.putString("token", dataJson.optString("token"));
                    PreferencesManager.putString("appIcoType", dataJson.optString("appIcoType"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    public static MapBean requestHistory(String uid,String t_min) {
        String path = SERVER_RUL + "chat/loadHisMsgs";
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("t_min", t_min);
        // The page size is fixed at ten. uid and t_min are sent exactly as the caller passed them.
        params.put("count", "10");

        MapBean map = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET, path, params);
        try {
            JSONObject json = map.popJson();
            String code = map.getCode();
            if ("1000".equals(code)) {
                // Each element of the "data" array becomes one Message, built with a second
                // argument of 0.
                List<Message> hisitoryids = new ArrayList<>();
                JSONArray jsonArray = json.getJSONArray("data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Message message = new Message(jsonArray.getJSONObject(i),0);
                        hisitoryids.add(message);
                    }
                }
                // On code "1000" with an array in "data", "messageList" is always present and may
                // be empty. On any other code, or when "data" is not an array, the key is absent.
                map.put("messageList", hisitoryids);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    public static MapBean uploadPicture(String impic){
        String path = SERVER_RUL + "ueconfig/init";
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "appupload");
        params.put("impic", impic);

        // This call uses the overload without an explicit HttpMethod, unlike the GET and POST
        // calls elsewhere in this class.
        MapBean map = NetEngine.doRequestWithCommonParams(path, params);
        try {
            JSONObject json = map.popJson();
            String code = map.getCode();
            if ("1000".equals(code)) {
                JSONObject jsonData = json.getJSONObject("data");
                if (jsonData != null){
                    map.put("url",jsonData.optString("url"));
                    map.put("title",jsonData.optString("title"));
                    map.put("original",jsonData.optString("original"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    public static MapBean getAnnouncement(){
        String path = SERVER_RUL + "chat/getAnnouncement";
        // No parameters of its own; only the common parameters added by NetEngine are sent.
        Map<String, String> params = new HashMap<String, String>();

        MapBean map = NetEngine.doRequestWithCommonParams(path, params);
        try {
            JSONObject json = map.popJson();
            String code = map.getCode();
            if ("1000".equals(code)) {
                JSONObject jsonData = json.getJSONObject("data");
                if (jsonData != null){
                    map.put("announcement",jsonData.optString("announcement"));
                    // The flag is stored as the raw string from the reply, so callers compare
                    // text, not a boolean.
                    map.put("enableAnnouncement",jsonData.optString("enableAnnouncement"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    public static MapBean getUserInfo(String uid) {
        String path = SERVER_RUL + "chat/uprofile";
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "profile");
        params.put("param", "1");
        params.put("value", uid);

        MapBean map = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET, path, params);
        try {
            JSONObject json = map.popJson();
            String code = map.getCode();
            if ("1000".equals(code)) {
                JSONArray jsonArray = json.getJSONArray("data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    // Each pass writes the same three keys, so when "data" holds several profiles
                    // the map ends up with the last one's values.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        map.put("u_uid",object.optString("u_uid"));
                        map.put("u_username",object.optString("u_username"));
                        map.put("u_avatar",object.optString("u_avatar"));
                        JPLog.d("devtag",object.optString("u_avatar")+"--uid->"+object.optString("u_uid") );
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;

    }

    public static MapBean getSatifyComment(String session_id,String degree,JSONArray reason){
        String path = SERVER_RUL + "chat/evaluate";
        Map<String, String> params = new HashMap<String, String>();
        params.put("session_id", session_id);
        params.put("degree", degree);
        // reason must not be null: toString runs outside the try, before any request is sent. Its
        // JSON text goes out as one form value.
        params.put("reason", reason.toString());

        MapBean map = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, path, params);
        try {
            // Nothing is copied from the reply; the caller reads the result code from the returned
            // map.
            map.popJson();
            "1000".equals(map.getCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
