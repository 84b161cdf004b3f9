package com.pelvolin.sell.order.gui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvolin.sell.bean.ReasonBean;
import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The reasons of the cancel-order dialog, one row each; pos is the picked row (-1: none yet),
 * which shows the check mark.
 */
public class CancelAdapter extends BaseAdapter {

    public int pos = -1;
    private Context mContext;
    private List<ReasonBean> reasons;

    public CancelAdapter(Context context, List<ReasonBean> reasons) {
        mContext = context;
        this.reasons = reasons == null ? new ArrayList<ReasonBean>() : reasons;
    }

    @Override
    public int getCount() {
        return reasons.size();
    }

    @Override
    public Object getItem(int position) {
        return reasons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(mContext);
            int padding = Utils.getInstance().dip2px(mContext, 18);
            row.setPadding(padding, 0, padding, 0);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setTextSize(14);
            row.setTextColor(mContext.getResources().getColor(R.color.common_grey_4a));
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Utils.getInstance().dip2px(mContext, 48)));
        }
        row.setText(reasons.get(position).getValue());
        row.setCompoundDrawablesWithIntrinsicBounds(null, null,
                position == pos ? mContext.getResources().getDrawable(R.drawable.icon_check_select) : null, null);
        return row;
    }
}
