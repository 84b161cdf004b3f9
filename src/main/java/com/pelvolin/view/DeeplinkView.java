/*
 * Floating bar with a back link and a close button, inflated from a layout into this LinearLayout.
 * The from value picks the link target, and a from of 1 also swaps the background, the label and
 * the statistics event names. Both buttons end by dismissing the overlay through
 * DeeplinkFloatManager.
 */
package com.pelvolin.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.JPUtils;

public class DeeplinkView extends LinearLayout implements View.OnClickListener {

    private static final String NEWS_URL = "qqnews://article_9528?act=restore&from=pelvolin";
    private String backUrl;
    private int from;

    public DeeplinkView(Context context, int from, String url) {
        super(context);
        this.from = from;

        // from为0时返回腾讯新闻
        if (from == 0) {
            this.backUrl = NEWS_URL;
        } else {
            this.backUrl = url;
        }
    }

    /**
     * The AttributeSet constructors leave from at 0 and backUrl null; only the three-argument
     * constructor sets a target.
     */
    public DeeplinkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DeeplinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run once after construction and before the view is shown; each call inflates and
     * appends another copy of the layout.
     */
    public void buildView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.deep_link, null);
        TextView back2QQNews = (TextView) view.findViewById(R.id.back_to_qqnews);
        if (1 == from){
            view.findViewById(R.id.deeplink_contentLy).setBackgroundResource(R.drawable.deep_link_shape_toutiao);
            back2QQNews.setText("回头条");
        }
        back2QQNews.setOnClickListener(this);
        ImageView close = (ImageView) view.findViewById(R.id.close);
        close.setOnClickListener(this);
        addView(view);
    }

    private void close() {
        DeeplinkFloatManager.getInstance().dismissTXDeeplinkView();
        if (1 == from){
            StatisticAgent.onEvent("click_jinritoutiao_close","");
        } else {
            StatisticAgent.onEvent("click_tengxunxinwen_close","");
        }
    }

    private void goNews() {
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(backUrl));
            // The context may not be an Activity, and starting an activity from a non-Activity
            // context requires NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            JPUtils.getInstance().showShort("未找到应用，跳转失败");
        }
        // Runs whether or not the launch succeeded, so the overlay closes even when no app handles
        // the link.
        DeeplinkFloatManager.getInstance().dismissTXDeeplinkView();
        if (1 == from){
            StatisticAgent.onEvent("click_jinritoutiao_back", "");
        } else {
            StatisticAgent.onEvent("click_tengxunxinwen_back", "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                close();
                break;
            case R.id.back_to_qqnews:
                goNews();
                break;
            default:
                break;
        }
    }
}
