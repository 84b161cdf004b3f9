package com.pelvolin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvolin.bean.JPScoreInfo;
import com.pelvolin.ui.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The records of the user's points: where each came from, its time and the points added or taken.
 * The last row tells whether more are loading; the points about to expire, when there are any,
 * show first.
 */
public class JPScoreItemAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<JPScoreInfo> list;
    private String loseScoreText;
    private String moreScoreText;

    public JPScoreItemAdapter(Context context, ArrayList<JPScoreInfo> list, boolean isNewData) {
        mContext = context;
        this.list = list;
    }

    public void setLoseScoreText(String text) {
        // "0" or nothing: no points expire
        loseScoreText = TextUtils.isEmpty(text) || "0".equals(text) ? null : text;
        notifyDataSetChanged();
    }

    public void setMoreScoreText(String text) {
        moreScoreText = text;
        notifyDataSetChanged();
    }

    public void addMore(JPScoreInfo info) {
        list.add(info);
    }

    private int head() {
        return loseScoreText == null ? 0 : 1;
    }

    @Override
    public int getCount() {
        return head() + list.size() + (TextUtils.isEmpty(moreScoreText) ? 0 : 1);
    }

    @Override
    public Object getItem(int position) {
        int i = position - head();
        return i >= 0 && i < list.size() ? list.get(i) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.jp_score_item, parent, false);
        }
        TextView source = (TextView) convertView.findViewById(R.id.jp_score_item_source);
        TextView time = (TextView) convertView.findViewById(R.id.jp_score_item_time);
        TextView score = (TextView) convertView.findViewById(R.id.jp_score_item_score);
        JPScoreInfo info = (JPScoreInfo) getItem(position);
        if (info != null) {
            source.setText(info.getSource());
            // datetime is in seconds
            time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(info.getDatetime() * 1000)));
            score.setText(("-".equals(info.getAct()) ? "-" : "+") + info.getScore());
            score.setTextColor(mContext.getResources().getColor("-".equals(info.getAct()) ? R.color.common_green : R.color.common_app));
            time.setVisibility(View.VISIBLE);
            score.setVisibility(View.VISIBLE);
        } else {
            source.setText(position < head() ? mContext.getString(R.string.score_lose, loseScoreText) : moreScoreText);
            time.setVisibility(View.GONE);
            score.setVisibility(View.GONE);
        }
        return convertView;
    }
}
