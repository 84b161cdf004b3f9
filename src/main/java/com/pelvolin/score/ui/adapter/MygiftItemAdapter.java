/*
 * Lists JPGiftListBean gift records one per row, caching each row's views in a HoldView stored as
 * the row's tag. initHoldViewDate rebinds every text and the image on each getView call. type
 * decides the time column. With type 0 the start time is shown. With any other value the status
 * text is coloured by status, and the open-time text is shown with each digit coloured when the
 * status is "0". addMore and setInteList change the backing list in place or swap it out.
 */
package com.pelvolin.score.ui.adapter;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.score.bean.JPGiftListBean;
import com.pelvolin.ui.R;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MygiftItemAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private Activity mContext;
    private ArrayList<JPGiftListBean> mList;
    /**
     * 0 shows the start time. Any other value turns on status colouring and open-time text.
     */
    private int type;

    /**
     * Keeps a reference to the caller's list, so changes to that list show up here.
     */
    public MygiftItemAdapter(Activity context, ArrayList<JPGiftListBean> giftList, int type) {
        mContext = context;
        mList = giftList;
        this.type = type;
        layoutInflater = LayoutInflater.from(context);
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
            // Inflated only when there is no view to recycle. The holder found here is reused
            // through the tag.
            convertView = layoutInflater.inflate(R.layout.item_gift_list, null);
            holdView = initHoldView(convertView);

            convertView.setTag(holdView);

        } else {
            holdView = (HoldView) convertView.getTag();
        }

        initHoldViewDate(holdView, mList.get(position));

        return convertView;
    }

    static class HoldView {
        TextView tv_state;
        TextView tv_time;
        TextView tv_title;
        TextView tv_price;
        TextView tv_consume;
        TextView tv_kind;
        ImageView im_image;
    }

    /**
     * Recycled rows still carry old values, so each text is set again. The state colour is set
     * only when type is not 0.
     */
    public void initHoldViewDate(HoldView holdView, JPGiftListBean listBean) {
        holdView.tv_state.setText(listBean.getStatus_msg());

        if (type == 0) {
            holdView.tv_time.setText(listBean.getStart_time());
        } else {
            // Status "1" is shown in grey and any other status in the app colour.
            if ("1".equals(listBean.getStatus())) {
                holdView.tv_state.setTextColor(mContext.getResources().getColor(R.color.common_grey_66));
            } else {
                holdView.tv_state.setTextColor(mContext.getResources().getColor(R.color.common_app));
            }

            // Only status "0" gets per-digit colouring.
            if ("0".equals(listBean.getStatus())) {
                String strTime = listBean.getOpen_time_staus();
                if (!TextUtils.isEmpty(strTime)) {

                    // 时间文字中的数字单独着色
                    SpannableStringBuilder builderOvertime = new SpannableStringBuilder(strTime);
                    // Each digit gets its own one-character span. For example, "12h left" is
                    // coloured at indices 0 and 1.
                    for (int i = 0; i < strTime.length(); i++) {
                        if (isNum(strTime.charAt(i) + "")) {
                            builderOvertime.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color
                                    .common_app)), i, i + 1, 0);
                        }
                    }

                    holdView.tv_time.setText(builderOvertime);
                } else {
                    // A null or empty string is set as it is, with no spans.
                    holdView.tv_time.setText(strTime);
                }
            } else {
                holdView.tv_time.setText(listBean.getOpen_time_staus());
            }
        }

        holdView.tv_title.setText(listBean.getTitle());
        holdView.tv_price.setText(listBean.getAmount());
        holdView.tv_consume.setText(listBean.getPoint());
        holdView.tv_kind.setText(listBean.getType_name());
        GlideImageManager.getInstance().displayImage(mContext, listBean.getPic(), GlideImageManager.LOAD_DEFAULT, holdView.im_image);

    }

    public HoldView initHoldView(View v) {
        HoldView holdView = new HoldView();
        holdView.tv_state = (TextView) v.findViewById(R.id.tv_item_gift_state);
        holdView.tv_time = (TextView) v.findViewById(R.id.tv_item_gift_time);
        holdView.tv_title = (TextView) v.findViewById(R.id.tv_gift_detail_title);
        holdView.tv_price = (TextView) v.findViewById(R.id.tv_gift_detail_pirce);
        holdView.tv_consume = (TextView) v.findViewById(R.id.tv_gift_detail_consume);
        holdView.tv_kind = (TextView) v.findViewById(R.id.tv_gift_detail_kind);
        holdView.im_image = (ImageView) v.findViewById(R.id.iv_gift_detail_image);
        return holdView;
    }

    /**
     * Appends the bean to the live list and returns that same list object.
     */
    public ArrayList<JPGiftListBean> addMore(JPGiftListBean app) {
        mList.add(app);
        return mList;
    }

    public void setInteList(ArrayList<JPGiftListBean> inteList) {
        this.mList = inteList;
    }


    /**
     * 判断是否是数字
     *
     * @param value 参数
     * @return 是true, 否则false
     */
    public boolean isNum(String value) {
        // matches() needs the whole string to be one ASCII digit. So "7" passes and "12" does not,
        // which fits the one-character strings it is given.
        Pattern p = Pattern.compile("[0-9]"); // 判断字符串是否为数字
        Matcher m = p.matcher(value);
        if (m.matches()) {
            return true;
        } else {
            return false;
        }
    }
}
