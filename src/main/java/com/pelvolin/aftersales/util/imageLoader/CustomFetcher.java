package com.pelvolin.aftersales.util.imageLoader;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.pelvolin.lib.HttpRequest;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * 以HttpURLConnection读取图片, 带上GlideUrl的请求头
 */
public class CustomFetcher implements DataFetcher<InputStream> {

    private final GlideUrl url;
    private HttpURLConnection conn;
    private InputStream stream;
    private volatile boolean isCancelled;

    public CustomFetcher(GlideUrl url) {
        this.url = url;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        if (isCancelled) {
            return null;
        }
        conn = HttpRequest.openConnection(url.toStringUrl());
        for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
            conn.addRequestProperty(header.getKey(), header.getValue());
        }
        conn.setInstanceFollowRedirects(true);
        stream = conn.getInputStream();
        return stream;
    }

    @Override
    public void cleanup() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (Exception e) {
        }
        if (conn != null) {
            conn.disconnect();
        }
    }

    @Override
    public String getId() {
        return url.getCacheKey();
    }

    @Override
    public void cancel() {
        isCancelled = true;
    }
}
