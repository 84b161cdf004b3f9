package server;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the shop's statistics receiver (not the real service): the batches of records that
 * the app's statistics send (statist/net/StatistNet) to d.statist.example/chant/receiver/receive.do,
 * or to the url of the start config's policy, as a form post or, when the policy says GET, in the
 * query. A batch carries its api, its status, its records as the Base64 text of their gzipped JSON
 * array, and its sign (md5 of the records' device id and that JSON text). A batch read whole
 * has its records kept under its api (the server's state "statist": api to records) and is
 * answered with HTTP 200, which the sender reads as a success; a batch that cannot be read (api not
 * the status's, records not gzipped JSON objects of one device, sign not theirs) is refused with
 * HTTP 400.
 */
public class StatistApi extends Api {

    private static final String RECEIVER = "d.statist.example/chant/receiver/receive.do";

    /** The api of each status, as the sender names them (1 start, 2 page, 3 event, 4 exposure, 5 carousel). */
    private static final String[] APIS = {null, "app.bootstrap", "app.pageinfo", "app.event", "app.exposure", "app.exposure"};

    private final Map<String, List<JSONObject>> records = new ConcurrentHashMap<String, List<JSONObject>>();

    public StatistApi(ShopServer server) {
        super(server);
        server.state.put("statist", records);
    }

    @Override
    public String handle(Request request) throws Exception {
        String address = request.host + "/" + request.path;
        if (!RECEIVER.equals(address) && !address.equals(policyAddress())) {
            return null;
        }
        int status = request.intParam("status", 0);
        String api = request.param("api");
        if (status < 1 || status >= APIS.length || !APIS[status].equals(api)) {
            throw new Refused(400, "api " + api + " is not that of status " + status);
        }
        String text;
        JSONArray batch;
        try {
            text = gunzip(Base64.getDecoder().decode(request.param("data")));
            batch = new JSONArray(text);
        } catch (Exception e) {
            throw new Refused(400, "records not readable: " + e);
        }
        JSONObject first = batch.optJSONObject(0);
        for (int i = 0; i < batch.length(); i++) {
            if (first == null || batch.optJSONObject(i) == null
                    || !first.optString("jpid").equals(batch.optJSONObject(i).optString("jpid"))) {
                throw new Refused(400, "record " + i + " is not a record of the batch's device");
            }
        }
        if (first == null || !md5(first.optString("jpid") + text).equals(request.param("sign"))) {
            throw new Refused(400, "no records, or the sign is not theirs");
        }
        List<JSONObject> kept = records.computeIfAbsent(api, a -> Collections.synchronizedList(new ArrayList<JSONObject>()));
        for (int i = 0; i < batch.length(); i++) {
            kept.add(batch.getJSONObject(i));
        }
        return ok(new JSONObject().put("received", batch.length()));
    }

    /** host/path of the url that the start config's policy names, or null. */
    private String policyAddress() throws Exception {
        JSONObject policy = server.catalogue.getJSONObject("config").getJSONObject("config").optJSONObject("policy");
        String url = policy == null ? "" : policy.optString("statistical_url");
        if (url.isEmpty()) {
            return null;
        }
        URI uri = URI.create(url);
        return uri.getHost() + "/" + (uri.getPath() == null ? "" : uri.getPath().replaceFirst("^/+", ""));
    }

    private static String gunzip(byte[] gzipped) throws Exception {
        return new String(ShopServer.readAll(new GZIPInputStream(new ByteArrayInputStream(gzipped))), "UTF-8");
    }
}
