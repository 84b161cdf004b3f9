package com.pelvolin.adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvolin.bean.JPRecommendApp;
import com.pelvolin.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommended apps: name, what it is and the points it gives; tapping a row downloads it.
 */
public class JPAppRecoAdapter extends BaseAdapter {
    private final Context mContext;
    private final ArrayList<JPRecommendApp> list;
    private final List<Long> downloads = new ArrayList<Long>();

    public JPAppRecoAdapter(Context context, ArrayList<JPRecommendApp> list) {
        mContext = context;
        this.list = list;
    }

    public void addMore(JPRecommendApp app) {
        list.add(app);
    }

    /**
     * Stops the downloads started from this list.
     */
    public void cancleDownTask() {
        DownloadManager dm = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        for (long id : downloads) {
            dm.remove(id);
        }
        downloads.clear();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.jp_app_reco_item, parent, false);
        }
        final JPRecommendApp app = list.get(position);
        ((TextView) convertView.findViewById(R.id.app_name)).setText(app.getDisplayname());
        ((TextView) convertView.findViewById(R.id.app_desc)).setText(app.getDescription());
        ((TextView) convertView.findViewById(R.id.app_score)).setText(app.getScoreText());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadManager dm = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                downloads.add(dm.enqueue(new DownloadManager.Request(Uri.parse(app.getAndroid_link()))));
            }
        });
        return convertView;
    }
}
