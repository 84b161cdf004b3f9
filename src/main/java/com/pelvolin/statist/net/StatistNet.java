package com.pelvolin.statist.net;

import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.HttpRequest;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.util.JPLog;

import java.net.URLEncoder;

/**
 * Sends one batch of statistics records to the statistics receiver, as a form post or, when the
 * policy says GET, in the query; the answer's HTTP code comes back as the bean's code.
 */
public class StatistNet {

    public static MapBean postStaticalData(String url, String sign, String api, String data, int status, boolean isGetWay) {
        MapBean mapBean = new MapBean();
        String params;
        try {
            params = "sign=" + URLEncoder.encode(sign == null ? "" : sign, "UTF-8")
                    + "&api=" + URLEncoder.encode(api == null ? "" : api, "UTF-8")
                    + "&status=" + status
                    + "&data=" + URLEncoder.encode(data == null ? "" : data, "UTF-8");
        } catch (Exception e) {
            JPLog.e(JPStatistical.TAG, "postStaticalData# encode", e);
            mapBean.setCode(String.valueOf(HttpRequest.HTTP_CODE_DEFAULT));
            return mapBean;
        }
        HttpRequest.Response response;
        if (isGetWay) {
            String getUrl = url + (url.contains("?") ? "&" : "?") + params;
            response = new HttpRequest(getUrl).startGet();
        } else {
            response = new HttpRequest(url).startPost(params);
        }
        JPLog.i(JPStatistical.TAG, "postStaticalData# api=" + api + " httpCode=" + response.httpCode);
        mapBean.setCode(String.valueOf(response.httpCode));
        return mapBean;
    }
}
