/*
 * Binds a list of JPLotteryListBean to rows showing each lottery number and its creation time. The
 * two TextViews are found once per inflated row and cached in a HoldView kept as the row's tag.
 */
package com.pelvolin.score.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvolin.score.bean.JPLotteryListBean;
import com.pelvolin.ui.R;

import java.util.List;

public class RecordAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<JPLotteryListBean> mList;

    /**
     * Keeps the caller's list reference and takes the inflater from the activity.
     */
    public RecordAdapter(List<JPLotteryListBean> mList, Activity mContext) {
        this.mList = mList;
        layoutInflater = mContext.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_draw_record_list, null);
            holdView = new HoldView();
            holdView.tv_item_draw_no = (TextView) convertView.findViewById(R.id.tv_item_draw_record_no);
            holdView.tv_item_draw_time = (TextView) convertView.findViewById(R.id.tv_item_draw_record_time);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
        // Both texts are set on every call, so recycled rows never show an old record.
        holdView.tv_item_draw_no.setText(mList.get(position).getLottery_no());
        holdView.tv_item_draw_time.setText(mList.get(position).getLottery_create_time());
        return convertView;
    }

    class HoldView {
        TextView tv_item_draw_no;
        TextView tv_item_draw_time;

    }


}
