/*
 * Shows a list of AdapterIntegralBean goods two to a row, so each adapter position maps to the
 * flat list indices 2p and 2p+1. setInteList and addMore pad an odd-length list with a trailing
 * null, and setData hides a cell whose entry is null. getView inflates one row layout with two
 * holders, sized from the screen width when the holders are built. getItem collects the row's
 * goods ids into an ExposeDataBean. A shared click listener reads the bean tagged on a cell and,
 * depending on type, opens the exchange or draw activity with its goods id.
 */
package com.pelvolin.score.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelvolin.ui.common.util.click.SingleClickEvent;
import com.pelvolin.score.bean.AdapterIntegralBean;
import com.pelvolin.score.bean.JPIntegralBean;
import com.pelvolin.score.ui.JPMallGoodsDrawActivity;
import com.pelvolin.score.ui.JPMallGoodsExchangeActivity;
import com.pelvolin.score.view.CustomItemView;
import com.pelvolin.statist.bean.ExposeDataBean;
import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.ArrayList;
import java.util.List;

public class JPIntegralItemAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    protected int imgwidth;
    protected int width;
    protected int height;
    public int bottomMargin;
    protected Activity mContext;
    /**
     * Flat list of cells read in pairs, left then right. A trailing null is padding that shows as
     * an empty right cell.
     */
    private ArrayList<AdapterIntegralBean> inteList;
    /**
     * Picks the click target: 0 opens the exchange screen and 1 the draw screen. Any other value
     * opens nothing.
     */
    private int type;

    public JPIntegralItemAdapter(Activity context, ArrayList<AdapterIntegralBean> integrallist, int type) {
        mContext = context;
        this.type = type;
        setInteList(integrallist);
        // Without a context the inflater stays null and all sizes stay 0.
        if (mContext != null) {
            layoutInflater = LayoutInflater.from(context);
            // Half the screen width less 4dp. For example, on a 1080px screen where dip2px gives
            // 12 for 4dp, this is (1080 - 12) / 2 = 534.
            imgwidth = (Utils.getInstance().getWidth(mContext) - Utils.getInstance().dip2px(mContext,
                    4)) / 2;
            width = (Utils.getInstance().getWidth(mContext) - Utils.getInstance().dip2px(mContext,
                    4)) / 2;
            // The cell is 51dp taller than it is wide. bottomMargin reuses those 51dp as the
            // image's bottom padding, so the picture fills the square above that strip.
            height = imgwidth + Utils.getInstance().dip2px(mContext, 51);
            bottomMargin = Utils.getInstance().dip2px(mContext, 51);
        }
    }

    @Override
    public int getCount() {
        // Rows are the list size divided by two, rounded up; for example, 5 entries give 3 rows.
        return inteList.size() % 2 == 0 ? inteList.size() / 2 : inteList.size() / 2 + 1;
    }

    @Override
    public Object getItem(int position) {
        // The two shared lists are cleared on every call, so they hold only the ids of the row
        // asked for last.
        gds_list.clear();
        ads_list.clear();

        // The left cell is at index 2p; for example, row 1 reads indices 2 and 3.
        JPIntegralBean itemBean = inteList.get(position * 2).getBean();
        if (itemBean != null && !TextUtils.isEmpty(itemBean.getGoods_id())) {
            gds_list.add(itemBean.getGoods_id());
        }

        // The bounds and null checks skip a missing or null right cell.
        if (position * 2 + 1 < inteList.size()) {
            if (inteList.get(position * 2 + 1) != null) {
                itemBean = inteList.get(position * 2 + 1).getBean();
                if (itemBean != null && !TextUtils.isEmpty(itemBean.getGoods_id())) {
                    gds_list.add(itemBean.getGoods_id());
                }
            }
        }

        return new ExposeDataBean(gds_list, ads_list);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each row view holds two holders, left and right, stored together as its tag so a
        // recycled view skips the lookups.
        Holder holders[];
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.integral_item, null);
            holders = initHolder(convertView);
            convertView.setTag(holders);
        } else {
            holders = (Holder[]) convertView.getTag();
        }
        setItemView(position, holders);
        return convertView;
    }

    /**
     * Runs once per inflated row. It finds both cells' views and gives each the width and height
     * worked out in the constructor.
     */
    private Holder[] initHolder(View convertView) {
        Holder holders[] = new Holder[2];
        for (int i = 0; i < holders.length; i++) {
            Holder holder = new Holder();
            holders[i] = holder;
        }
        CustomItemView block_custom_left = (CustomItemView) convertView.findViewById(R.id.block_custom_left);
        CustomItemView block_custom_right = (CustomItemView) convertView.findViewById(R.id.block_custom_right);
        holders[0].customView = block_custom_left;
        holders[1].customView = block_custom_right;

        ImageView block_img_left = (ImageView) convertView.findViewById(R.id.block_img_left);
        ImageView block_img_right = (ImageView) convertView.findViewById(R.id.block_img_right);
        holders[0].imageView = block_img_left;
        holders[1].imageView = block_img_right;

        ViewGroup.LayoutParams p = holders[0].customView.getLayoutParams();
        p.width = width;
        p.height = height;
        ViewGroup.LayoutParams p1 = holders[1].customView.getLayoutParams();
        p1.width = width;
        p1.height = height;
        holders[0].customView.setLayoutParams(p);
        holders[1].customView.setLayoutParams(p1);

        // The image height is the full cell height, not imgwidth. The bottom padding set in
        // setData keeps the picture out of the lower 51dp.
        ViewGroup.LayoutParams imgP1 = holders[0].imageView.getLayoutParams();
        imgP1.width = imgwidth;
        imgP1.height = height;
        ViewGroup.LayoutParams imgP2 = holders[1].imageView.getLayoutParams();
        imgP2.width = imgwidth;
        imgP2.height = height;
        holders[0].imageView.setLayoutParams(imgP1);
        holders[1].imageView.setLayoutParams(imgP2);

        return holders;
    }

    /**
     * Reads 2p + 1 without a bounds check, so it depends on the list having an even length, which
     * the padding gives.
     */
    public void setItemView(int position, Holder[] holders) {
        setData(holders[0], inteList.get(position * 2));
        setData(holders[1], inteList.get(position * 2 + 1));
    }

    /**
     * A null bean hides both views of the cell. A non-null bean fills the texts, image and click
     * tag.
     */
    public void setData(Holder holder, AdapterIntegralBean adapterBean) {
        if (adapterBean != null) {

            // Recycled rows may have been hidden for a null padding cell, so they are shown again
            // before binding.
            if (holder.customView.getVisibility() == View.GONE) {
                holder.customView.setVisibility(View.VISIBLE);
            }
            if (holder.imageView.getVisibility() == View.GONE) {
                holder.imageView.setVisibility(View.VISIBLE);
            }

            holder.imageView.setPadding(0, 0, 0, bottomMargin);
            GlideImageManager.getInstance().displayImage(mContext, adapterBean.getPic_url(), GlideImageManager.LOAD_DEFAULT, holder
                    .imageView);
            holder.customView.setBackgroung(-1, 0, imgwidth, width, height);
            holder.customView.setTitle(adapterBean.getTitleStr(), imgwidth);
            // 点数展示
            holder.customView.setJuanDou(imgwidth, adapterBean.getPointStr());
            holder.customView.setStatusMsg(imgwidth, adapterBean.getStatus_msg(), adapterBean.getStatusColor());
            holder.customView.invalidate();
            // The bean is stored under its own tag key, so the shared click listener can tell
            // which goods was tapped.
            holder.customView.setTag(R.id.tag_jpintegral_good, adapterBean);
            holder.customView.setOnClickListener(click);
        } else {
            holder.imageView.setVisibility(View.GONE);
            holder.customView.setVisibility(View.GONE);
        }
    }

    static class Holder {
        public CustomItemView customView;
        public ImageView imageView;
    }

    /**
     * Needs at least two entries, since get(size - 2) throws IndexOutOfBoundsException otherwise.
     * If the last pair is a bean plus null padding, both are removed and the bean is put at the
     * head of the new page. For example, [A, B, C, null] plus [D, E] becomes [A, B, C, D, E], then
     * gets padded to [A, B, C, D, E, null]. The passed list is changed too.
     */
    public void addMore(ArrayList<AdapterIntegralBean> list) {
        int size = inteList.size();

        AdapterIntegralBean leftbean = inteList.get(size - 2);
        AdapterIntegralBean rightbean = inteList.get(size - 1);
        if (leftbean != null && rightbean == null) {
            inteList.remove(size - 1);
            // The higher index is removed first so the lower index still points at the left bean.
            inteList.remove(size - 2);
            list.add(0, leftbean);
        }

        for (int i = 0; i < list.size(); i++) {
            inteList.add(list.get(i));
        }

        if (inteList.size() % 2 != 0) {
            inteList.add(null);
        }
    }

    /**
     * 获取ListView中所有item数据
     *
     * @return
     */
    public ArrayList<AdapterIntegralBean> getInteList() {
        // Returns the live list, null padding included.
        return inteList;
    }


    /**
     * 将ListView中所有的数据设置相应的item中
     *
     * @param rebate_detailList
     */
    public void setInteList(ArrayList<AdapterIntegralBean> rebate_detailList) {
        // Pads the caller's own list and keeps a reference to it, not a copy.
        if (rebate_detailList.size() % 2 != 0) {
            rebate_detailList.add(null);
        }

        this.inteList = rebate_detailList;
    }


    // 商品点击按钮
    protected View.OnClickListener click = new SingleClickEvent() {
        @Override
        public void singleClick(View v) {
            AdapterIntegralBean adabean = (AdapterIntegralBean) v.getTag(R.id.tag_jpintegral_good);
            if (adabean != null) {
                // type 0 opens the exchange screen and 1 opens the draw screen. Both pass the
                // goods id of the tagged bean.
                if (type == 0) {
                    JPMallGoodsExchangeActivity.startGoodsExchangeAct(mContext, adabean.getBean().getGoods_id());
                } else if (1 == type) {
                    JPMallGoodsDrawActivity.startMallGoodsDrawAct(mContext, adabean.getBean().getGoods_id());
                }
            }
        }
    };


    // 统计ID
    protected List<String> gds_list = new ArrayList<>();
    /**
     * getItem reuses both lists and fills only gds_list here, with the goods ids of the row it
     * last built.
     */
    protected List<String> ads_list = new ArrayList<>();
}
