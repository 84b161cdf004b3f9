package server;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the shop's push server (not the real service): the push and links part's requests.
 * Devices register and unregister by their device token (pushreg.example/interface/deviceReg),
 * pull their next message (getSingleMsg) and report a message opened (messageOpen); the
 * clipboard asks whether a copied text is an invite code of the catalogue's config
 * (register/inviteCodeCheck; the code found is kept for the device's next sign-up, as UserApi's
 * check keeps it). send() is the shop's side: it keeps a message for the device's next
 * pull and, when a broker is set (useBroker), publishes it on the device's topic there. A device
 * that registers gets a lasting session on the broker, subscribed to its topic, so the app's MQTT
 * client (client id = device token, no clean session) receives what is published while it is
 * connected or away. The handler is in the server's state as "push".
 */
public class PushApi extends Api {

    private static final String PUSH_HOST = "pushreg.example";

    /** Registered devices: device token to the warehouse (location) they sent. */
    private final Map<String, String> devices = new ConcurrentHashMap<String, String>();
    /** Messages waiting for a device's pull, oldest first. */
    private final Map<String, LinkedList<JSONObject>> pending = new ConcurrentHashMap<String, LinkedList<JSONObject>>();
    /** The push ids the devices reported opened. */
    public final List<String> opened = new ArrayList<String>();

    private String broker;
    private int nextPushId = 1;

    public PushApi(ShopServer server) {
        super(server);
        server.state.put("push", this);
    }

    /** The broker the push server publishes on, as tcp://host:port. */
    public void useBroker(String brokerUri) {
        broker = brokerUri;
    }

    public boolean isRegistered(String deviceToken) {
        return devices.containsKey(deviceToken);
    }

    public static String topic(String deviceToken) {
        return "push/" + deviceToken;
    }

    @Override
    @SuppressWarnings("unchecked")
    public String handle(Request request) throws Exception {
        if ("register/inviteCodeCheck".equals(request.path)) {
            JSONArray codes = server.catalogue.getJSONObject("config").optJSONArray("invite_codes");
            for (int i = 0; codes != null && i < codes.length(); i++) {
                if (codes.getString(i).equalsIgnoreCase(request.param("invite_code"))) {
                    ((Map<String, String>) server.state.get("account.invites")).put(request.client, codes.getString(i));
                    return ok(new JSONObject().put("invite_code", codes.getString(i)));
                }
            }
            return fail("2006", "邀请码不存在");
        }
        if (!PUSH_HOST.equals(request.host)) {
            return null;
        }
        String token = request.param("deviceToken");
        if ("interface/deviceReg".equals(request.path)) {
            if (token.isEmpty()) {
                return fail("2001", "deviceToken为空");
            }
            if ("1".equals(request.param("status"))) {
                if (broker != null) {
                    openSession(token);
                }
                devices.put(token, request.param("warehouse"));
            } else {
                devices.remove(token);
            }
            return ok(null);
        } else if ("interface/getSingleMsg".equals(request.path)) {
            if (!devices.containsKey(token)) {
                return fail("2002", "设备未注册");
            }
            JSONArray data = new JSONArray();
            synchronized (pending) {
                LinkedList<JSONObject> queue = pending.get(token);
                if (queue != null && !queue.isEmpty()) {
                    data.put(queue.removeFirst());
                }
            }
            return ok(data);
        } else if ("interface/messageOpen".equals(request.path)) {
            if (request.param("pushId").isEmpty()) {
                return fail("2001", "pushId为空");
            }
            synchronized (opened) {
                opened.add(request.param("pushId"));
            }
            return ok(null);
        }
        return null;
    }

    /**
     * Sends a message (title, content, cssType, custom_property...) to a registered device; it
     * gets a push id when it has none. Returns the message as sent, or null for a device that is
     * not registered.
     */
    public JSONObject send(String deviceToken, JSONObject message) throws Exception {
        if (!devices.containsKey(deviceToken)) {
            return null;
        }
        synchronized (this) {
            if (message.optString("push_id").isEmpty()) {
                message.put("push_id", String.valueOf(nextPushId++));
            }
        }
        synchronized (pending) {
            LinkedList<JSONObject> queue = pending.get(deviceToken);
            if (queue == null) {
                queue = new LinkedList<JSONObject>();
                pending.put(deviceToken, queue);
            }
            queue.add(message);
        }
        if (broker != null) {
            MqttClient client = new MqttClient(broker, "push-server-" + nextPushId, new MemoryPersistence());
            client.connect();
            client.publish(topic(deviceToken), new JSONArray().put(message).toString().getBytes("UTF-8"), 1, false);
            client.disconnect();
            client.close();
        }
        return message;
    }

    /** Makes the device's lasting session on the broker, subscribed to its topic. */
    private void openSession(String deviceToken) throws MqttException {
        MqttClient client = new MqttClient(broker, deviceToken, new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(false);
        client.connect(options);
        client.subscribe(topic(deviceToken), 1);
        client.disconnect();
        client.close();
    }
}
