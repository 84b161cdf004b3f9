package com.pelvolin.aftersales.apply.bean;

import com.pelvolin.aftersales.bean.AftersalesOprateBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 换货说明: 标题, 内容和操作按钮. 按钮以JSON文本保存, 这样本类随Intent传递时仍可序列化
 */
public class AftersalesExchangeBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private String oprate;

    public AftersalesExchangeBean(JSONObject json) {
        title = json.optString("title");
        content = json.optString("content");
        JSONArray array = json.optJSONArray("oprate");
        oprate = array == null ? null : array.toString();
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<AftersalesOprateBean> getObs() {
        List<AftersalesOprateBean> obs = new ArrayList<AftersalesOprateBean>();
        try {
            JSONArray array = oprate == null ? new JSONArray() : new JSONArray(oprate);
            for (int i = 0; i < array.length(); i++) {
                obs.add(new AftersalesOprateBean(array.optJSONObject(i)));
            }
        } catch (JSONException e) {
        }
        return obs;
    }
}
