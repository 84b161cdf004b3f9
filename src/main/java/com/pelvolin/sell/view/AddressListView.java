/*
 * Builds a vertical list of AddressItemView rows, with a divider after each, and ends with a
 * footer that holds an add button and a back link. A row tap moves the check mark, stores the
 * chosen info and id, notifies OnModifyAddressListener, and updates the presenter's commit button
 * when a presenter was given. The add button checks count against limitNum and shows either a
 * limit dialog or the address activity. setVisiable and setOnModifyAddressLinstener must be called
 * before setData, because both flag and the listener are read while the rows are built.
 */
package com.pelvolin.sell.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.bean.JPDeliverInfo;
import com.pelvolin.sell.order.manager.AddressPresenter;
import com.pelvolin.sell.util.PresenterHelper;
import com.pelvolin.ui.JPMallDeliverAddressActivity;
import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;
import com.pelvolin.view.CustomDialog;

import java.util.List;

public class AddressListView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private String currentinfo;
    private String address_id;
    private JPDeliverInfo info;
    private OnModifyAddressListener listener;
    private int count;
    private int limitNum;
    private String limitTips;
    /**
     * Holds the footer back link's visibility. While it is GONE, setData reports the row that
     * matches address_id to the listener.
     */
    private int flag = View.GONE;
    /**
     * Becomes true once a row matching address_id is found in setData or the user taps a row;
     * setBtn reads it to enable the commit button.
     */
    private boolean address_id_flag;
    private AddressPresenter presenter;

    public interface OnModifyAddressListener {
        void modifyAddress(JPDeliverInfo deliverInfo);
    }

    public void setOnModifyAddressLinstener(OnModifyAddressListener listener) {
        this.listener = listener;
    }

    public AddressListView(Context context) {
        super(context);
        init();
    }

    public AddressListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getContext().getResources().getColor(R.color.white));
    }

    /**
     * @param list        data
     * @param currentinfo default address id  此参数不需要了，以address_id代替
     * @param count       address count
     * @param address_id  default address id
     */
    public void setData(List<JPDeliverInfo> list, int count, int limitNum, String limitTips, String currentinfo, AddressPresenter presenter, String address_id) {
        // Only this overload resets the match flag and stores a presenter. It passes a null
        // context, so the back link click and the refresh on selection are both skipped for lists
        // built this way.
        this.presenter = presenter;
        address_id_flag = false;
        setData(list, count, limitNum, limitTips, currentinfo, address_id, null);
        // Runs after the rows are built so that address_id_flag already shows whether address_id
        // matched a row.
        setBtn();
    }

    public void setData(List<JPDeliverInfo> list, int count, int limitNum, String limitTips,
                        String currentinfo, String address_id, Context context) {
        this.currentinfo = currentinfo;
        this.count = count;
        this.limitNum = limitNum;
        this.limitTips = limitTips;
        this.address_id = address_id;

        // May be null; the back link and the refresh call check for that before use.
        this.context = context;
        // Clears old rows so that a repeated call rebuilds the list instead of appending to it.
        removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            // Only the first matching row is reported. The seven-argument overload does not reset
            // address_id_flag, so calling it again after a match reports nothing.
            if (!address_id_flag && address_id != null && address_id.equals(list.get(i).getId()) && flag == View.GONE) {
                address_id_flag = true;
                info = list.get(i);
                if (listener != null) {
                    listener.modifyAddress(info);
                }
            }
            AddressItemView view = new AddressItemView(getContext());
            // Rows get address_id as currentinfo, so the check mark follows address_id and the
            // currentinfo parameter plays no part in it.
            view.setItem(list.get(i), this.address_id);
            view.setOnClickListener(this);
            addView(view);
            addLine();
        }
        addFooter();
    }

    public void addFooter() {
        View footer = View.inflate(getContext(), R.layout.sell_order_confirm_address_footer, null);
        TextView order_confirm_btn_addAdderss = (TextView) footer.findViewById(R.id.order_confirm_btn_addAdderss);
        TextView order_confirm_tv_back = (TextView) footer.findViewById(R.id.order_confirm_tv_back);
        order_confirm_tv_back.setOnClickListener(this);
        order_confirm_tv_back.setVisibility(flag);
        order_confirm_btn_addAdderss.setOnClickListener(this);
        addView(footer);
    }

    public void addLine() {
        View line = new View(getContext());
        line.setBackgroundColor(getResources().getColor(com.pelvolin.im.R.color.common_line));
        // The divider is 0.67dp high and inset 18dp on both sides.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.getInstance().dip2px(getContext(), 0.67f));
        layoutParams.leftMargin = Utils.getInstance().dip2px(getContext(), 18f);
        layoutParams.rightMargin = layoutParams.leftMargin;
        addView(line, layoutParams);
    }

    public void setVisiable(int flag) {
        this.flag = flag;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.order_confirm_btn_addAdderss) {
            // A list at or over its limit shows the dialog. For example, count 10 with limitNum 10
            // blocks adding. While limitNum keeps its default of 0, every tap shows the dialog.
            if (count >= limitNum) {
                if (TextUtils.isEmpty(limitTips)) {
                    // The fallback message is saved into the field, so later taps reuse it.
                    limitTips = "地址数量已达到上限,请先删除部分地址再添加";
                }
                CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                builder.setTitleVisible(false).setMessage(limitTips).setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                CustomDialog alert = builder.create();
                alert.setCanceledOnTouchOutside(true);
                alert.show();
            } else {
                JPMallDeliverAddressActivity.startDeliverAddressAct((Activity) getContext(), 0, false, null, 1, -1);
            }
        } else if (v.getId() == R.id.order_confirm_tv_back) {
            if (context != null) {
                PresenterHelper.doRefreshView(context, "setViewVisiable");
            }
        } else {
            // Any other click comes from a row, whose tag setItem set to its JPDeliverInfo.
            JPDeliverInfo info = (JPDeliverInfo) v.getTag();

            if (address_id != null) {
                // Tapping the row that is already selected does nothing, so the listener is not
                // told twice.
                if (address_id.equals(info.getId())) {
                    // ignore same address info
                    return;
                }
                if (this.info != null) {
                    // The previous selection's row is found by its tag; if it is no longer among
                    // the children, nothing is cleared.
                    if (findViewWithTag(this.info) != null) {
                        ImageView select = (ImageView) findViewWithTag(this.info).findViewById(R.id.address_select);
                        select.setImageResource(R.drawable.ic_commom_select_nor);
                    }
                }
            } else {
                // With no address id the rows marked the default address (select "1"), so that
                // mark is the one cleared.
                for (int i = 0; i < getChildCount(); i++) {
                    Object tag = getChildAt(i).getTag();
                    if (tag instanceof JPDeliverInfo && "1".equals(((JPDeliverInfo) tag).getSelect())) {
                        ImageView select = (ImageView) getChildAt(i).findViewById(R.id.address_select);
                        select.setImageResource(R.drawable.ic_commom_select_nor);
                    }
                }
            }

            // if not the same view, update
            ImageView select = (ImageView) v.findViewById(R.id.address_select);
            select.setImageResource(R.drawable.ic_commom_select_press);

            // The stored id and info move to the tapped row, so the next tap is compared against
            // it.
            this.info = info;
            this.address_id = info.getId();
            if (listener != null) {
                // The refresh only happens when a listener is set, the back link is shown and a
                // context was supplied.
                if (flag != View.GONE && context != null) {
                    PresenterHelper.doRefreshView(context, "setViewVisiable");
                }
                listener.modifyAddress(info);
            }
            address_id_flag = true;

            // The presenter is set only by the first setData overload, so lists built with the
            // other overload never touch the button.
            if (presenter != null) {
                setBtn();
            }
        }

    }

    /**
     * The checks run in order. A match or a tap enables the button. Otherwise a non-empty
     * address_id that matched no row disables it. With no address_id, a stored info enables it and
     * anything else disables it. presenter must be non-null here.
     */
    public void setBtn() {
        if (address_id_flag) {
            presenter.setCommtBtn(true);
        } else if (!TextUtils.isEmpty(address_id) && !address_id_flag) {
            presenter.setCommtBtn(false);
        } else if (info != null) {
            presenter.setCommtBtn(true);
        } else {
            presenter.setCommtBtn(false);
        }
    }
}
