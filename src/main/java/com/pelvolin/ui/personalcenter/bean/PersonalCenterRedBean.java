package com.pelvolin.ui.personalcenter.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Counts shown on the personal center: a count by entry name, and the red dots of the entries.
 */
public class PersonalCenterRedBean {
    private Map<String, String> map = new HashMap<String, String>();
    private List<PersonRedDot> personalContent = new ArrayList<PersonRedDot>();

    public PersonalCenterRedBean(JSONObject json) {
        if (json == null) {
            return;
        }
        JSONObject counts = json.optJSONObject("map");
        if (counts != null) {
            Iterator<String> keys = counts.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, counts.optString(key));
            }
        }
        JSONArray dots = json.optJSONArray("personalContent");
        if (dots != null) {
            for (int i = 0; i < dots.length(); i++) {
                personalContent.add(new PersonRedDot(dots.optJSONObject(i)));
            }
        }
    }

    public Map<String, String> getMap() {
        return map;
    }

    public List<PersonRedDot> getPersonalContent() {
        return personalContent;
    }
}
