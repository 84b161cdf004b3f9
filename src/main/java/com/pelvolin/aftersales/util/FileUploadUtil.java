package com.pelvolin.aftersales.util;

import com.pelvolin.lib.HttpRequest;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.util.JPLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * 上传文件: 参数(含签名)放在url上, 文件以multipart/form-data的"file"字段提交
 */
public class FileUploadUtil {

    private static final String TAG = "FileUploadUtil";
    private static final String BOUNDARY = "----AftersalesUpload";

    public static HttpRequest.Response postFile(String url, Map<String, String> params, String filePath, String fileName) {
        HttpRequest.Response result = new HttpRequest.Response();
        HttpURLConnection conn = null;
        try {
            String query = NetEngine.mapToUrlParams(params, false, true);
            conn = HttpRequest.openConnection(url + (url.contains("?") ? "&" : "?") + query);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            OutputStream out = conn.getOutputStream();
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                    + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(new File(filePath));
            try {
                copy(in, out);
            } finally {
                in.close();
            }
            out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            out.flush();
            result.httpCode = conn.getResponseCode();
            result.headers = conn.getHeaderFields();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            copy(conn.getInputStream(), data);
            result.data = data.toByteArray();
        } catch (Exception e) {
            JPLog.e(TAG, "postFile#", e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }
}
