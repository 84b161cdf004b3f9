/*
 * Shows a confirmation screen for one goods item and a delivery contact, then hands both on to the
 * result screen. The static starters put info, goods and type into an Intent. onCreate reads them
 * back, binds the views, and calls initData, which fills the screen according to type. Tapping the
 * contact row opens an address editor or address list with request code 8, and onActivityResult
 * clears or replaces info from the reply. Confirming needs a non-null info; page_name, chosen in
 * initData, is reported to statistics in onResume and onPause.
 */
package com.pelvolin.score.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvolin.bean.JPDeliverInfo;
import com.pelvolin.score.bean.JPMallGoodsBean;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.ui.address.gui.JPMallAddressListActivity;
import com.pelvolin.ui.JPMallDeliverAddressActivity;
import com.pelvolin.ui.R;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.pelvolin.view.CustomDialog;

/**
 * State is shared by initData, onClick and onActivityResult, and the view fields are bound once in
 * initViews.
 */
public class JPMallTradeDetailActivity extends BaseSwipeBackActivity {

    private Context mContext;
    /**
     * Null means no address is chosen: the contact block shows its placeholder, and confirming
     * opens a dialog instead of going on.
     */
    private JPDeliverInfo info;
    private JPMallGoodsBean goods;
    /**
     * 1 selects draw mode; any other value, including the default 0 when the extra is absent,
     * selects exchange mode.
     */
    private int type;

    private LinearLayout contactLy;
    private TextView nameView;
    private TextView telView;
    private TextView addrView;
    private TextView streetView;
    private TextView noAddrView;
    private ImageView noLocationView;
    private ImageView goodsImg;
    private TextView goodsTitle;
    private TextView goodsJifen;
    private TextView goodsValue;
    private TextView goodsFormat;
    private TextView goodsNum;
    private TextView goodsNote;
    private TextView goodsTotalNum;
    private TextView goodsTotalJifen;
    private TextView goodsStatus;
    private TextView totalJifenView;


    /**
     * The new screen joins the caller's task. Both objects are read back with
     * getSerializableExtra, so they travel as Serializable extras.
     */
    public static void startMallTradeDetail(Activity mActivity, JPDeliverInfo info, JPMallGoodsBean goods, int type) {
        Intent intent = new Intent(mActivity, JPMallTradeDetailActivity.class);
        intent.putExtra("info", info);
        intent.putExtra("goods", goods);
        intent.putExtra("type", type);
        mActivity.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity, where
     * starting without it throws.
     */
    public static void startMallTradeDetail(Context mContext, JPDeliverInfo info, JPMallGoodsBean goods, int type) {
        Intent intent = new Intent(mContext, JPMallTradeDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("info", info);
        intent.putExtra("goods", goods);
        intent.putExtra("type", type);
        mContext.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_mall_trade_detail);
        // initData overwrites this title right away with the string chosen by type.
        getTitleBar().showCenterText("兑换详情页");


        mContext = this;

        Intent intent = getIntent();
        info = (JPDeliverInfo) intent.getSerializableExtra("info");
        goods = (JPMallGoodsBean) intent.getSerializableExtra("goods");
        type = intent.getIntExtra("type", 0);

        // Order matters: initData writes to views that initViews looks up, so swapping the calls
        // would throw NullPointerException.
        initViews();
        initData();

        // Both clicks are routed to onClick below.
        contactLy.setOnClickListener(this);
        goodsStatus.setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            info = (JPDeliverInfo) intent.getSerializableExtra("info");
            goods = (JPMallGoodsBean) intent.getSerializableExtra("goods");
        }
        initData();
    }

    private void initViews() {

        contactLy = (LinearLayout) findViewById(R.id.trade_detail_contactLy);
        nameView = (TextView) findViewById(R.id.trade_detail_contact_name);
        telView = (TextView) findViewById(R.id.trade_detail_contact_tel);
        addrView = (TextView) findViewById(R.id.trade_detail_contact_addr);
        streetView = (TextView) findViewById(R.id.trade_detail_contact_street);

        noAddrView = (TextView) findViewById(R.id.trade_detail_no_addr);
        noLocationView = (ImageView) findViewById(R.id.trade_detail_no_location);

        goodsImg = (ImageView) findViewById(R.id.trade_detail_goods_img);
        goodsTitle = (TextView) findViewById(R.id.trade_detail_goods_title);
        goodsFormat = (TextView) findViewById(R.id.trade_detail_goods_fromat);
        goodsJifen = (TextView) findViewById(R.id.trade_detail_goods_jifen);
        goodsValue = (TextView) findViewById(R.id.trade_detail_goods_value);
        goodsNum = (TextView) findViewById(R.id.trade_detail_goods_num);
        goodsTotalNum = (TextView) findViewById(R.id.trade_detail_goods_total_num);
        goodsTotalJifen = (TextView) findViewById(R.id.trade_detail_goods_total_jifen);
        goodsNote = (TextView) findViewById(R.id.trade_detail_goods_note);
        goodsStatus = (TextView) findViewById(R.id.trade_detail_btn);

        totalJifenView = (TextView) findViewById(R.id.trade_detail_total_jifen);

        ScrollView sv = (ScrollView) findViewById(R.id.scroll_view);
        Utils.getInstance().setOverScrollMode(sv);
    }

    private void initData() {
        if (type == 1) {
            getTitleBar().showCenterText(R.string.integral_draw);
            contactLy.setVisibility(View.GONE);
            goodsNote.setText(R.string.trade_draw_note);
            goodsStatus.setText("确认抽奖");
            // onCreate runs before onResume, so the first statistics report already uses this
            // mode-specific name.
            page_name = "page_raffle_iwant";
        } else {
            getTitleBar().showCenterText(R.string.integral_exchange);
            contactLy.setVisibility(View.VISIBLE);
            goodsNote.setText(R.string.trade_exchange_note);
            goodsStatus.setText("确认兑换");
            page_name = "page_exchange_iwant";
        }
        goodsStatus.setBackgroundResource(com.pelvolin.im.R.drawable.common_app_btn);

        // Picks the filled contact layout or the empty-address placeholder.
        if (info != null) {
            setDeliverInfo(info);
        } else {
            fillinAddrforUI();
        }

        if (goods != null) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) goodsImg.getLayoutParams();
            // Integer arithmetic from left to right, e.g. screen width 1080 gives 1080*220/480 =
            // 495, then 495*190/290 = 324. The height is set equal to make a square.
            param.width = Utils.getInstance().getWidth(mContext) * 220 / 480 * 190 / 290;
            param.height = param.width;
            goodsImg.setLayoutParams(param);
            JPLog.i("", "goods_picurl=" + goods.getGoods_picurl());
            if (!TextUtils.isEmpty(goods.getGoods_picurl())) {
                GlideImageManager.getInstance().displayImage(mContext, goods.getGoods_picurl(), GlideImageManager.LOAD_DEFAULT, goodsImg);
            }
            if (!TextUtils.isEmpty(goods.getTitle())) {
                goodsTitle.setText(goods.getTitle());
            }
            // The enlarged span covers the first jifenStr.length() characters. For a point value
            // of 500 the text is "500积分", and the span 0..3 enlarges only the digits to 18dp
            // converted to pixels.
            String jifenStr = String.valueOf(goods.getPoint());
            if (!TextUtils.isEmpty(jifenStr)) {
                CharSequence outTextJifen = goods.getPoint() + "积分";
                SpannableStringBuilder builder = new SpannableStringBuilder(outTextJifen);
                builder.setSpan(new AbsoluteSizeSpan(Utils.getInstance().dip2px(mContext, 18.0F)), 0, jifenStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                goodsJifen.setText(builder);
            } else {
                goodsJifen.setText("积分");
            }
            // An empty amount still shows the label with no value.
            if (!TextUtils.isEmpty(goods.getAmount())) {
                goodsValue.setText("价格：" + goods.getAmount() + "元");
            } else {
                goodsValue.setText("价格：");
            }
            if (!TextUtils.isEmpty(goods.getFormat())) {
                goodsFormat.setText("规格：" + goods.getFormat());
            } else {
                goodsFormat.setText("");
            }
            // The quantity is fixed at one, and the totals below assume it.
            goodsNum.setText("x1");


            CharSequence outTextNumber = "共 1 件商品";
            SpannableStringBuilder builderNum = new SpannableStringBuilder(outTextNumber);
            // Indices 2..3 pick out the "1" in the fixed text. Changing that text means updating
            // these indices.
            builderNum.setSpan(new AbsoluteSizeSpan(Utils.getInstance().dip2px(mContext, 18.0F)), 2, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            goodsTotalNum.setText(builderNum);

            CharSequence outTextJifenSum = "合计：" + jifenStr + " 积分";
            SpannableStringBuilder builderJifenSum = new SpannableStringBuilder(outTextJifenSum);
            // The offset 3 skips the three-character prefix "合计：". For "500" the span runs from 3
            // to 6.
            builderJifenSum.setSpan(new AbsoluteSizeSpan(Utils.getInstance().dip2px(mContext, 18.0F)), 3, jifenStr.length() + 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            goodsTotalJifen.setText(builderJifenSum);
            // One builder is shared by both total views, so they always show the same text.
            totalJifenView.setText(builderJifenSum);

        }

    }

    /**
     * Switches to the filled layout before writing fields. The mobile number goes through
     * convertHiddenText before display. Province, city and town are joined with no separator.
     */
    private void setDeliverInfo(JPDeliverInfo deliverinfo) {
        AddrforUI();
        nameView.setText(deliverinfo.getUsername());
        telView.setText(Utils.getInstance().convertHiddenText(deliverinfo.getMobile()));
        addrView.setText(deliverinfo.getProvince() + deliverinfo.getCity() + deliverinfo.getTown());
        streetView.setText(deliverinfo.getAddr());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 8 matches the request code passed in onClick and showDialog. resultCode 1 clears info
        // and shows the placeholder. Any other code with a "JPDeliverInfo" extra replaces info,
        // and a missing extra leaves info unchanged.
        if (8 == requestCode) {
            if (1 == resultCode) {
                info = null;
                fillinAddrforUI();
            } else if (data != null) {
                JPDeliverInfo deliverinfo = (JPDeliverInfo) data.getSerializableExtra("JPDeliverInfo");
                if (deliverinfo != null) {
                    info = deliverinfo;
                    setDeliverInfo(deliverinfo);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.trade_detail_contactLy == v.getId()) {// 配送地址
            // With no address, opens the editor; otherwise opens the address list with the current
            // info.
            if (info == null) {
                JPMallDeliverAddressActivity.startDeliverAddressAct(this, 1, false, info, 2, 8);
            } else {
                JPMallAddressListActivity.startAddressListAct(this, info, false, 8, 2, 0);
            }
        } else if (R.id.trade_detail_btn == v.getId()) {// 兑换
            if (info == null) {
                showDialog();
            } else {
                // The result screen is started, then this screen closes, so going back from the
                // result does not land here.
                JPMallTradeResultActivity.startMallTradeResultAct(this, goods, info, type);
                onBackPressed();
            }
        }
    }

    /**
     * Placeholder layout. AddrforUI below is its exact inverse over the same six views.
     */
    private void fillinAddrforUI    () {
        noLocationView.setVisibility(View.VISIBLE);
        noAddrView.setVisibility(View.VISIBLE);
        nameView.setVisibility(View.GONE);
        telView.setVisibility(View.GONE);
        addrView.setVisibility(View.GONE);
        streetView.setVisibility(View.GONE);
    }

    private void AddrforUI() {
        noLocationView.setVisibility(View.GONE);
        noAddrView.setVisibility(View.GONE);
        nameView.setVisibility(View.VISIBLE);
        telView.setVisibility(View.VISIBLE);
        addrView.setVisibility(View.VISIBLE);
        streetView.setVisibility(View.VISIBLE);
    }

    /**
     * The positive button opens the editor with the same arguments as onClick, so the reply
     * arrives in onActivityResult with code 8. The negative button just dismisses, and a touch
     * outside also cancels.
     */
    private void showDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitleVisible(false).
                setMessage(R.string.fillin_addr).
                setPositiveButton(R.string.go_fillin_addr, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        JPMallDeliverAddressActivity.startDeliverAddressAct(JPMallTradeDetailActivity.this, 1,
                                false, info, 2, 8);
                    }
                }).
                setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    /**
     * Exchange name as the default; initData replaces it per type before the first onResume.
     */
    private String page_name = "page_exchange_iwant";

    @Override
    protected void onResume() {
        super.onResume();
        // Swipe-back is turned off again on every resume.
        setSwipeBackEnable(false);
        String from = "";
        JPStatistParams.getInstance().setPageInfo(true, page_name, from);
    }



    @Override
    protected void onPause() {
        super.onPause();
        String from = "";
        JPStatistParams.getInstance().setPageInfo(true, page_name, from);
        // The page is reported with true, then pageStatic sends the inherited starttime and
        // endtime, and finally setPageInfo is called with false for the same page.
        JPStatistical.getInstance().pageStatic(starttime, endtime);

        JPStatistParams.getInstance().setPageInfo(false, page_name, from);
    }


}
