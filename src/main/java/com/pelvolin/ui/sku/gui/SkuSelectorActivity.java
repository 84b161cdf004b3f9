/*
 * Bottom-sheet activity for picking a product SKU and then adding it to the cart, following a
 * server jump URL, or handing the choice back to the caller. onCreate reads the intent, binds the
 * views and starts SkuDataLoader with a SkuDataLoadCallback that holds this activity; the
 * package-private hooks onSkuLoaded, showLoadFail, updatePriceView and loadSkuData are there for
 * such helpers. onSkuLoaded builds the SKU grid, caps the panel height, sets the buttons and
 * slides the panel in. Closing starts a slide-out whose events go to SkuHideAnimationListener.
 */
package com.pelvolin.ui.sku.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.AppContext;
import com.pelvolin.lib.AppLog;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.callback.SkuDataListener;
import com.pelvolin.ui.favor.view.PriceTextView;
import com.pelvolin.ui.pintuan.bean.SkuBtnBean;
import com.pelvolin.ui.pintuan.util.PintuanGoodsHelper;
import com.pelvolin.ui.sku.manager.SkuDataLoader;
import com.pelvolin.ui.sku.manager.SkuPurchaseHelper;
import com.pelvolin.ui.sku.manager.SkuUtils;
import com.pelvolin.ui.sku.manager.SkuContract.SkuSelectorView;
import com.pelvolin.ui.sku.bean.JPTemaiGoodsSku;
import com.pelvolin.ui.sku.bean.JPTemaiSkuInfoBean;
import com.pelvolin.ui.sku.view.SkuContentLayout;
import com.pelvolin.ui.sku.view.SkuCountView;
import com.pelvolin.ui.sku.view.SkuLayout;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class SkuSelectorActivity extends Activity implements View.OnClickListener, SkuSelectorView {
    /**
     * When true, the image keeps no top margin and the backdrop is not dimmed after loading.
     */
    private boolean fromLive;
    private int pageFrom;
    /**
     * The "0" here never lasts: readIntentExtras always overwrites mode and uses "1" when the
     * extra is missing or empty.
     */
    private String mode = "0";
    private int screenHeight;
    /**
     * Echoed back in every result intent so the caller can tell which row the SKU belongs to; -1
     * when the extra is absent.
     */
    private int position = -1;

    Context context;
    View progressView;
    private View closeButton;
    private View flowView;
    private View skuSelectorView;
    private TextView btn;
    PriceTextView priceText;
    TextView selectedText;
    private TextView confirmButton;
    private TextView leftBtn;
    private TextView rightBtn;
    private ImageView skuImage;

    private LinearLayout doubleBtnLayout;

    SkuLayout skuLayout;
    private SkuCountView countView;
    SkuContentLayout contentLayout;

    String goodsId;
    JPTemaiSkuInfoBean skuInfo;
    ArrayList<JPTemaiGoodsSku> skuList;

    String priceValue;

    private String linkUrl;
    private String imageUrl;
    String defaultLinkUrl;
    String defaultImageUrl;

    /**
     * 1 only when launched through startForResult; the page then returns a choice through
     * setResult instead of buying.
     */
    private int resultFlag;

    /**
     * SKU id to preselect once the grid is filled; null skips preselection.
     */
    private String toSelectSkuId;
    private MyAsyncTask loadTask;

    SkuPurchaseHelper purchaseHelper;

    /**
     * Set only for goods with one SKU and no attribute values; when non-null it wins in
     * getCurrentSku and lets every selection check pass even if the grid reports an incomplete
     * state.
     */
    private JPTemaiGoodsSku selectedSku = null;

    /**
     * Created when the object is built, before onCreate, so it is ready when loadSkuData hands it
     * to SkuDataLoader.
     */
    private SkuDataListener skuDataListener = new SkuDataLoadCallback(this);

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Purchase mode: resultFlag stays 0. CLEAR_TOP clears any activities above an existing
     * instance in the task.
     */
    public static void start(Context context, String goodsId, boolean fromLive) {
        Intent intent = new Intent(context, SkuSelectorActivity.class);
        intent.putExtra("content", goodsId);
        intent.putExtra("fromLive", fromLive);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Selection mode: flag_for_result=1 makes the page return select_sku, select_skuinfo, position
     * and select_goods_id to requestCode instead of adding to the cart.
     */
    public static void startForResult(Activity context, int requestCode, int position, String goodsId, String toSelectedSkuId) {
        Intent intent = new Intent(context, SkuSelectorActivity.class);
        intent.putExtra("content", goodsId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("position", position);
        intent.putExtra("flag_for_result", 1);
        intent.putExtra("to_select_sku_id", toSelectedSkuId);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        enterAnimation();
        setContentView(R.layout.activity_skuselector_layout);

        // Extras must be read first: initViews depends on mode and fromLive, and the load depends
        // on goodsId.
        readIntentExtras();
        initViews();
        loadSkuData();
        purchaseHelper = new SkuPurchaseHelper(this);
    }

    private void initViews() {
        // The count stepper shows only in mode "1", which is also what an absent mode becomes.
        if ("1".equals(mode)) {
            findViewById(R.id.sku_count_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.sku_count_layout).setVisibility(View.GONE);
        }
        countView = (SkuCountView) findViewById(R.id.sku_count_view);
        countView.setPtEvent(false);

        confirmButton = (TextView) findViewById(R.id.sku_confirm_select);
        confirmButton.setOnClickListener(this);

        skuSelectorView = findViewById(R.id.skuselector_view);

        skuLayout = (SkuLayout) findViewById(R.id.sku_detail);
        skuLayout.setSelectable(true);

        skuImage = (ImageView) findViewById(R.id.sku_image);
        skuImage.setOnClickListener(this);
        if (fromLive) {
            // The layout params object is changed in place before the first layout pass, so it
            // takes effect without calling setLayoutParams.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) skuImage.getLayoutParams();
            lp.topMargin = 0;
        }

        priceText = (PriceTextView) findViewById(R.id.sku_price);
        selectedText = (TextView) findViewById(R.id.sku_selected_txt);

        closeButton = findViewById(R.id.sku_close);
        closeButton.setOnClickListener(this);

        flowView = findViewById(R.id.sku_flow_view);
        flowView.setOnClickListener(this);

        btn = (TextView) findViewById(R.id.sku_btn);
        btn.setOnClickListener(this);

        //两个按钮
        doubleBtnLayout = (LinearLayout) findViewById(R.id.sku_double_btn);
        leftBtn = (TextView) findViewById(R.id.sku_left_btn);
        leftBtn.setOnClickListener(this);
        rightBtn = (TextView) findViewById(R.id.sku_right_btn);
        rightBtn.setOnClickListener(this);

        progressView = findViewById(R.id.sku_progress);
        contentLayout = (SkuContentLayout) findViewById(R.id.sku_group);
        contentLayout.showLoading();
        contentLayout.setOnReloadListener(new SkuReloadListener(this));
        // Screen height feeds the 70% height cap in resizeSkuView.
        screenHeight = Utils.getInstance().getHeight(context);
    }

    private void readIntentExtras() {
        // Launches whose type extra is "85" carry the goods id under goods_id; all others,
        // including start and startForResult, use content.
        if ("85".equals(getIntent().getStringExtra("type"))) {
            goodsId = getIntent().getStringExtra("goods_id");
        } else {
            goodsId = getIntent().getStringExtra("content");
        }
        resultFlag = getIntent().getIntExtra("flag_for_result", 0);
        toSelectSkuId = getIntent().getStringExtra("to_select_sku_id");
        position = getIntent().getIntExtra("position", -1);
        fromLive = getIntent().getBooleanExtra("fromLive", false);
        pageFrom = getIntent().getIntExtra("pageFrom", 0);
        mode = getIntent().getStringExtra("mode");
        if (TextUtils.isEmpty(mode)) {
            mode = "1";
        }
    }

    final void loadSkuData() {
        loadTask = SkuDataLoader.load(goodsId, skuDataListener);
    }

    final void showLoadFail() {
        JPUtils.getInstance().showShort(context.getString(R.string.get_sku_fail));
        dismissIfAlive();
    }

    final void onSkuLoaded() {
        // The grid is set up first because it decides which rows show, and it can also finish the
        // page; measuring must come after it so the cap sees the final content.
        setupSkuLayout();

        if (!fromLive) {
            // Off a live page the backdrop is set to the black_50 color; from a live page it keeps
            // its layout background.
            flowView.setBackgroundColor(AppContext.getContext().getResources().getColor(R.color.black_50));
        }

        resizeSkuView();
        updateButtons();
        showSkuAnimation();
    }

    private void resizeSkuView() {
        // UNSPECIFIED in both directions yields the panel's natural height. Example: on a 1920 px
        // screen, if dip2px turns 36 dp into 108 px, maxHeight is 1344 + 108 = 1452, so a panel
        // measuring 1600 px is clamped to 1452 and one measuring 1200 px wraps its content.
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        skuSelectorView.measure(measureSpec, measureSpec);
        int maxHeight = (int) (screenHeight * 0.7) + Utils.getInstance().dip2px(AppContext.getContext(), 36);
        int height = skuSelectorView.getMeasuredHeight();
        AppLog.debug("SkuSelectorActivity", "showSkuView# maxHeight=" + maxHeight + ", height=" + height);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) skuSelectorView.getLayoutParams();
        if (maxHeight < height) {
            params.height = maxHeight;
        } else {
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }

        skuSelectorView.setLayoutParams(params);
    }

    private void updateButtons() {
        // btn is enabled again first so an earlier disabled state does not carry over. Status 1
        // leaves the buttons as laid out; statuses 3, 4 and 7, or off-shelf goods, disable both
        // buttons and show btn; any other status shows the server's sku_btn entries.
        btn.setEnabled(true);
        if(skuInfo != null){
            confirmButton.setText(skuInfo.getStatus_text());
            btn.setText(skuInfo.getStatus_text());
            if (skuInfo.getStatus() != 1) {
                if (skuInfo.getStatus() == 3 || skuInfo.getStatus() == 7 || skuInfo.getStatus() == 4 || PintuanGoodsHelper.isOffShelf(skuInfo)) {
                    confirmButton.setEnabled(false);
                    btn.setEnabled(false);
                    btn.setVisibility(View.VISIBLE);
                    if (PintuanGoodsHelper.isOffShelf(skuInfo)) {
                        // For off-shelf goods this label replaces the status text set above.
                        btn.setText("已下架");
                    }
                } else {
                    showButtons(skuInfo.getSku_btn());
                }
            }
        }

        // In result mode only the confirm button is shown, whatever the status branch chose.
        if(resultFlag == 1){
            confirmButton.setVisibility(View.VISIBLE);
            btn.setVisibility(View.GONE);
            doubleBtnLayout.setVisibility(View.GONE);
        }

    }

    private void showButtons(List<SkuBtnBean> buttons) {
        // Two or more entries fill the paired layout with the first two; a single entry goes on
        // btn; null or empty changes nothing.
        if (buttons != null && buttons.size() > 0) {
            if (buttons.size() >= 2) {
                doubleBtnLayout.setVisibility(View.VISIBLE);
                leftBtn.setText(buttons.get(0).getBtntxt());
                rightBtn.setText(buttons.get(1).getBtntxt());
            } else {
                btn.setVisibility(View.VISIBLE);
                btn.setText(buttons.get(0).getBtntxt());
            }
        }
    }

    final void updatePriceView() {
        priceText.setText(priceValue);
        if(resultFlag == 1){
            // In result mode the selection line shows the add_to_shoppingcart_fail_nosku string
            // instead of the chosen attributes.
            selectedText.setText(AppContext.getContext().getString(R.string.add_to_shoppingcart_fail_nosku));
        }else{
            selectedText.setText(SkuUtils.getSelectedText(skuList, skuInfo));
       }

        // Passing the default URLs resets the header image and its preview link to the goods
        // defaults on every price update.
        loadHeaderImage(defaultImageUrl, defaultLinkUrl);
    }

    @SuppressWarnings("deprecation")
    private void showSkuAnimation() {
        // The visibility check stops a second call from restarting the slide-in once the panel is
        // showing.
        if (skuSelectorView.getVisibility() != View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.jpdialog_bottom_in_anim);
            animation.setAnimationListener(null);
            skuSelectorView.startAnimation(animation);
            skuSelectorView.setVisibility(View.VISIBLE);
        }
    }

    @SuppressWarnings("deprecation")
    private void hideSkuAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.jpdialog_bottom_out_anim);
        // This method never finishes the activity; the slide-out's events go to animationListener.
        animation.setAnimationListener(animationListener);
        skuSelectorView.startAnimation(animation);
    }

    /**
     * Set at construction so it already exists when any click starts the hide animation.
     */
    private Animation.AnimationListener animationListener = new SkuHideAnimationListener(this);

    private void setupSkuLayout() {
        // No SKUs at all: result mode returns only the goods info, with no select_sku; otherwise
        // the status text or the generic failure is shown as a toast and the page closes.
        if (skuList == null || skuList.isEmpty()) {
            skuLayout.setVisibility(View.GONE);
            if (resultFlag == 1) {
                returnSelectedSku();
            } else {
                showLoadError();
                updatePriceView();
            }
        } else {
            JPTemaiGoodsSku aSku = skuList.get(0);
            // The grid is needed when there are several SKUs or the first one has either attribute
            // value; a lone SKU with neither is chosen automatically.
            if (skuList.size() > 1 || !TextUtils.isEmpty(aSku.getAv_zvalue())
                    || !TextUtils.isEmpty(aSku.getAv_fvalue())) {
                skuLayout.setVisibility(View.VISIBLE);
                if (skuInfo != null) {
                    skuLayout.setAttrNames(skuInfo.getZav_name(), skuInfo.getFav_name());
                }
                skuLayout.setSkuList(skuList);
                // Which padding values are used depends on the first SKU: with a z-value, 4 and 24
                // dp; with only an f-value, 0 and 4 dp; with neither, padding is left unchanged.
                if (!TextUtils.isEmpty(aSku.getAv_zvalue())) {
                    skuLayout.setContentPadding(Utils.getInstance().dip2px(context, 4), Utils.getInstance().dip2px(context, 24));
                } else if (!TextUtils.isEmpty(aSku.getAv_fvalue())) {
                    skuLayout.setContentPadding(Utils.getInstance().dip2px(context, 0), Utils.getInstance().dip2px(context, 4));
                }

                skuLayout.setOnSkuSelectChangeListener(new SkuSelectChangeListener(this));
                skuLayout.setOnSizeClickListener(new SkuSizeClickListener(this));
                // The price is refreshed here only if the grid already starts fully selected.
                if (skuLayout.isAllSelected()) {
                    updatePriceView();
                }
                // Preselection runs after both listeners are attached, so any change it raises
                // reaches them.
                if (toSelectSkuId != null) {
                    skuLayout.setSelectSku(toSelectSkuId);
                }
            } else {
                skuLayout.setVisibility(View.GONE);
                // only one sku without attributes: use it directly
                selectedSku = aSku;
                // In result mode the lone SKU goes straight back: confirmSelection sets the result
                // and finishes, so the dismissIfAlive after it finds isFinishing true and does
                // nothing.
                if (resultFlag == 1) {
                    confirmSelection();
                    dismissIfAlive();
                } else {
                    updatePriceView();
                }
            }
        }
    }

    private void returnSelectedSku() {
        // Without skuInfo no result is set, so the caller receives RESULT_CANCELED.
        if (skuInfo != null) {
            Intent intent = new Intent();
            intent.putExtra("select_skuinfo", skuInfo);
            intent.putExtra("position", position);
            intent.putExtra("select_goods_id", goodsId);
            setResult(Activity.RESULT_OK, intent);
        } else {
            JPUtils.getInstance().showShort(context.getString(R.string.get_sku_fail));
        }
        finish();
    }

    private void showLoadError() {
        if (skuInfo != null) {
            JPUtils.getInstance().showShort(skuInfo.getStatus_text());
        } else {
            JPUtils.getInstance().showShort(context.getString(R.string.get_sku_fail));
        }
        dismissIfAlive();
    }

    private void loadHeaderImage(String imageUrl, String linkUrl) {
        // Empty arguments fall back to the defaults; the chosen URLs are kept in fields so a tap
        // on the image previews the same ones.
        this.imageUrl = TextUtils.isEmpty(imageUrl) ? defaultImageUrl : imageUrl;
        this.linkUrl = TextUtils.isEmpty(linkUrl) ? defaultLinkUrl : linkUrl;
        GlideImageManager.getInstance().displayImage(context, this.imageUrl, R.drawable.default_pelvolin, R.drawable.default_pelvolin, skuImage);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sku_close:
            case R.id.sku_flow_view:
                // Close, backdrop and back all end up here; disabling flowView stops repeated taps
                // from restarting the slide-out.
                flowView.setEnabled(false);
                hideSkuAnimation();
                break;
            case R.id.sku_image:
                SkuUtils.showImagePreview(linkUrl, imageUrl);
                break;
            case R.id.sku_btn:
            case R.id.sku_left_btn:
                // The single button and the left button both act on the first server button entry.
                onSkuButtonClicked(0);
                break;
            case R.id.sku_right_btn:
                onSkuButtonClicked(1);
                break;
            case R.id.sku_confirm_select:
                confirmSelection();
                break;
        }
    }

    private void onSkuButtonClicked(int buttonIndex) {
        JPTemaiGoodsSku sku = getCurrentSku();
        // Continues when the grid reports state 0 with a SKU, or when selectedSku is set;
        // otherwise the layout's hint, if it has one, is shown as a toast and nothing else
        // happens.
        if (sku == null || skuLayout.getSelectedState() != 0) {
            if (selectedSku == null) {
                String errorHint = skuLayout.getSelectedStateString();
                if (errorHint != null) {
                    JPUtils.getInstance().showShort(errorHint);
                }
                return;
            }
        }
        SkuBtnBean btnBean = null;
        if (skuInfo != null) {
            // An index past the end of the server list leaves btnBean null, so the click does
            // nothing after the checks.
            if (skuInfo.getSku_btn() != null && skuInfo.getSku_btn().size() > buttonIndex) {
                btnBean = skuInfo.getSku_btn().get(buttonIndex);
            }
        }
        if(btnBean != null){
            // The statistic event is always recorded first. Type 1 adds to the cart; type 2 opens
            // the jump URL with the goods id, SKU id and count, then closes; any other type stops
            // after the event.
            StatisticAgent.onEvent(btnBean.getBi_activityname(), sku.getSku_id(), btnBean.getServer_jsonstr());
            if(btnBean.getType() == 1){
                addToCart(sku);
            }else if(btnBean.getType() == 2){
                openSkuUrl(sku, btnBean.getJumpurl());
                dismissIfAlive();
            }
        }
    }

    private void openSkuUrl(JPTemaiGoodsSku sku, String jumpUrl) {
        String jsonstr = SkuUtils.buildJumpParams(goodsId, sku.getSku_id(), countView.getCount());
        SkuUtils.openJumpUrl(jumpUrl, jsonstr);
    }

    private void addToCart(JPTemaiGoodsSku sku) {
        purchaseHelper.addToCart(goodsId, sku.getSku_id(), countView.getCount(), pageFrom);
    }

    private void confirmSelection() {
        JPTemaiGoodsSku sku = getCurrentSku();
        // This is the same guard as in onSkuButtonClicked; on success the SKU and goods info go
        // back to the startForResult caller.
        if (sku == null || skuLayout.getSelectedState() != 0) {
            if (selectedSku == null) {
                String errorHint = skuLayout.getSelectedStateString();
                if (errorHint != null) {
                    JPUtils.getInstance().showShort(errorHint);
                }
                return;
            }
        }
        Intent intent = new Intent();
        intent.putExtra("select_sku", sku);
        intent.putExtra("position", position);
        intent.putExtra("select_skuinfo", skuInfo);
        intent.putExtra("select_goods_id", goodsId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void enterAnimation() {
        overridePendingTransition(R.anim.sku_alpha_anim_in, R.anim.sku_alpha_anim_out);
    }

    private void exitAnimation() {
        overridePendingTransition(R.anim.sku_alpha_anim_in, R.anim.sku_alpha_anim_out);
    }

    private JPTemaiGoodsSku getCurrentSku() {
        // The single-SKU shortcut takes precedence over the grid's selection.
        return (selectedSku != null) ? selectedSku : skuLayout.getSelectedSku();
    }

    @Override
    public void onBackPressed() {
        // Back acts as a tap on the backdrop, so it plays the slide-out instead of closing at
        // once.
        flowView.performClick();
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition is called after super.finish so the fade applies to the
        // closing transition.
        exitAnimation();
    }

    @Override
    protected void onDestroy() {
        // The purchase helper is released and any pending SKU load cancelled before the base class
        // tears down.
        purchaseHelper.release();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;

        }
        super.onDestroy();
    }

    private void dismissIfAlive() {
        // Skips finish when another path has already closed the page.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void setProgressVisibility(int visibility) {
        progressView.setVisibility(visibility);
    }

    @Override
    public void finishPage() {
        // Only the single-SKU case closes here; with a grid the page stays open for further
        // choices.
        if (selectedSku != null) {
            dismissIfAlive();
        }
    }

    @Override
    public Context getNowContext() {
        return this;
    }

    @Override
    public void postSuccessEvent(String errorMsg) {
        // Three tagged bus posts tell other screens that the goods was added; the backdrop click
        // then plays the close animation.
        EventBus.getDefault().post("GoodsID=" + goodsId, "addShoppingbagSuccess");
        EventBus.getDefault().post(Integer.valueOf(0), "live_goods");
        EventBus.getDefault().post("0", "event_request_single");

        flowView.performClick();
    }

    @Override
    public void addShoppingbag() {
        JPTemaiGoodsSku sku = getCurrentSku();
        // This is the same guard as the button paths, but silent: an incomplete selection just
        // returns, with no hint toast.
        if (sku == null || skuLayout.getSelectedState() != 0) {
            if (selectedSku == null) {
                return;
            }
        }
        addToCart(sku);
    }

    @Override
    public SkuLayout getSkuLayout() {
        return skuLayout;
    }
}
