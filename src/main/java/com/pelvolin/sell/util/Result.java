package com.pelvolin.sell.util;

import android.text.TextUtils;

/**
 * The result string of a pay task: "resultStatus={code};memo={text};result={order info}".
 */
public class Result {

    private String resultStatus = "";
    private String result = "";

    public Result(String resultMsg) {
        if (TextUtils.isEmpty(resultMsg)) {
            return;
        }
        for (String part : resultMsg.split(";")) {
            int eq = part.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = part.substring(0, eq).trim();
            String value = part.substring(eq + 1).trim();
            if (value.startsWith("{") && value.endsWith("}")) {
                value = value.substring(1, value.length() - 1);
            }
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("result".equals(key)) {
                result = value;
            }
        }
    }

    /**
     * The status code, such as "9000" for paid or "6001" for cancelled.
     */
    public String getResult() {
        return resultStatus;
    }

    /**
     * Whether the order info of a paid result reports success="true".
     */
    public boolean parseResult() {
        return result.contains("success=\"true\"");
    }
}
