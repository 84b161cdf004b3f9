/*
 * Fragment that draws the bottom bar of a sale goods detail screen: a status button for buying, or
 * a favorite toggle for preview goods, beside a shopping bag that shows an item count and a
 * countdown. onCreateView inflates the layout and init binds the views, hides the bar and wires
 * listeners; the host makes it visible by calling initGoodsStatus or setDefaulfGoodsStatus. The
 * bag follows ShoppingBagManager: refreshShoppingBag reads its count and state on each resume, and
 * an event-bus subscription updates the countdown on every CountTimeInfo event until onDestroy
 * unsubscribes.
 */
package com.pelvolin.sell.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.bean.JPGoodsBean3;
import com.pelvolin.ui.common.util.click.SingleClickEvent;
import com.pelvolin.ui.favor.manager.FavorManager;
import com.pelvolin.sell.JPTemaiDetailActivity;
import com.pelvolin.sell.bean.JPTemaiGoodsBean;
import com.pelvolin.ui.shoppingcart.manager.ShoppingBagManager;
import com.pelvolin.sell.util.CountDownTimer;
import com.pelvolin.sell.util.SellAnimUtil;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.manager.BaseFragment;
import com.pelvolin.ui.manager.FavorCallBack;
import com.pelvolin.ui.favor.manager.FavorUtil;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;
import com.pelvolin.view.YgBottomView;

import rx.Subscription;
import rx.functions.Action1;

public class TemaiBottomBar extends BaseFragment {

    private View bottomLy;

    private RelativeLayout shoppingbagLy;
    private RelativeLayout shoppingbagLeftLy;
    private TextView shoppingbagNum;
    /**
     * Its visibility is read by refreshShoppingBag to choose between running the time-mode
     * animation and only setting the count text.
     */
    public ImageView shoppingbagAnim;
    private LinearLayout shoppingbagRightLy;
    /**
     * Built in code, not inflated; it joins shoppingbagRightLy only when the first countdown tick
     * arrives.
     */
    private TextView shoppingbagTime;
    private TextView goodsStatus;
    private YgBottomView mYgBottomView;

    /**
     * Replaced with a new callback on every favorite click.
     */
    private FavorCallBack addCallback;
    private FavorCallBack cancelCallback;

    private Activity mActivity;
    private Context mContext;
    /**
     * Set once per fragment instance and kept across view recreation, so the bus delivers each
     * tick to the current view fields.
     */
    private Subscription mTimeSubscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bottomLy = inflater.inflate(R.layout.sell_jp_temai_bottom_bar, container, false);
        mActivity = getActivity();
        // mContext is the host activity; both stay null before onCreateView, which
        // setDefaulfGoodsStatus checks.
        mContext = mActivity;
        init();
        return bottomLy;
    }

    @Override
    public void onDestroy() {
        // Stops bus delivery, so the subscriber no longer touches this fragment's views after it
        // is destroyed.
        if (mTimeSubscription != null) {
            mTimeSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void init() {
        shoppingbagLy = (RelativeLayout) bottomLy.findViewById(R.id.jp_shoppingbag_ly);
        shoppingbagLeftLy = (RelativeLayout) bottomLy.findViewById(R.id.jp_shoppingbag_left_ly); // 购物车背景
        shoppingbagNum = (TextView) bottomLy.findViewById(R.id.jp_shoppingbag_num);     // 购物车上的数量（左）
        shoppingbagAnim = (ImageView) bottomLy.findViewById(R.id.jp_shoppingbag_anim);  //购物车动态文字动画（左）
        shoppingbagRightLy = (LinearLayout) bottomLy.findViewById(R.id.jp_shoppingbag_right_ly);//购物车时间/右键数量的真实布局（右）

        shoppingbagTime = new TextView(mActivity);              //购物车时间（右）
        shoppingbagTime.setId(R.id.temai_bottom_shoppingbagtime_id);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A negative top margin of 3 dp pulls the timer text up toward the view above it.
        params.setMargins(0, -Utils.getInstance().dip2px(mActivity, 3), 0, 0);
        shoppingbagTime.setLayoutParams(params);
        shoppingbagTime.setTextColor(mActivity.getResources().getColor(R.color.common_app));
        shoppingbagTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

        goodsStatus = (TextView) bottomLy.findViewById(R.id.temai_detail_goodsStatus);
        mYgBottomView = (YgBottomView) bottomLy.findViewById(R.id.temai_yg_ly);

        // The bar stays hidden until initGoodsStatus or setDefaulfGoodsStatus shows it.
        bottomLy.setVisibility(View.GONE);

        // Both start hidden; refreshShoppingBag treats a hidden count as a bag not yet in time
        // mode.
        shoppingbagNum.setVisibility(View.GONE);
        shoppingbagAnim.setVisibility(View.GONE);

        initListener();

        // init runs on every onCreateView, so this guard keeps one bus subscription per fragment
        // instance.
        if (null == mTimeSubscription) {
            initCountTimeListener();
        }
    }

    private void initListener() {

        // Both buttons pass only the clicked view's id to the host; nothing happens if the host
        // does not implement BottomItemClickLinstener.
        goodsStatus.setOnClickListener(new SingleClickEvent(500) {

            @Override
            public void singleClick(View v) {

                if (getActivity() instanceof BottomItemClickLinstener) {
                    ((BottomItemClickLinstener) getActivity()).disposeBottomBarBtn(v.getId());
                }
            }
        });

        shoppingbagLy.setOnClickListener(new SingleClickEvent(500) {

            @Override
            public void singleClick(View v) {
                if (getActivity() instanceof BottomItemClickLinstener) {
                    ((BottomItemClickLinstener) getActivity()).disposeBottomBarBtn(v.getId());
                }
            }
        });
    }


    /**
     * good3 with status "1" wins and shows the preview bar; otherwise goodsBean drives the buy
     * button. If good3 is not a preview and goodsBean is null, nothing changes.
     */
    public void initGoodsStatus(final JPTemaiGoodsBean goodsBean, final JPGoodsBean3 good3) {
        if (good3 != null && "1".equals(good3.getStatus())) {
            showYg(good3);
        } else {
            if (goodsBean != null) {
                showToBuy(goodsBean);
            }
        }
    }

    /**
     * Shows a grey, disabled add-to-bag button; it stays disabled until setStatusEnableBtn(true)
     * is called.
     */
    public void setDefaulfGoodsStatus() {
        if (mActivity != null) {
            bottomLy.setVisibility(View.VISIBLE);
            mYgBottomView.setVisibility(View.GONE);

            goodsStatus.setText(mActivity.getString(R.string.sell_shoppingbag_add));
            goodsStatus.setBackgroundResource(R.drawable.common_grey_btn);

            setStatusEnableBtn(false);
        }
    }

    private void showToBuy(JPTemaiGoodsBean goodsBean) {
        Log.i("0504", "抢购---");
        bottomLy.setVisibility(View.VISIBLE);
        mYgBottomView.setVisibility(View.GONE);

        // The button text comes straight from status_msg; only the background depends on status.
        int status = goodsBean.getStatus();
        String status_msg = goodsBean.getStatus_msg();

        goodsStatus.setText(status_msg);
        // A status outside 1 to 4 keeps whatever background the button already had.
        switch (status) {
            case 1://还没开抢
                goodsStatus.setBackgroundResource(R.drawable.common_green_btn);
                break;
            case 2://已开抢
                goodsStatus.setBackgroundResource(com.pelvolin.im.R.drawable.common_app_btn);
                break;
            case 3://已抢完
            case 4://晚了点
                goodsStatus.setBackgroundResource(R.drawable.common_grey_btn);
                break;
        }

        // Zero stock overrides the status colour: status 2 with stock 0 ends up grey.
        if (goodsBean.getStock() == 0) {
            goodsStatus.setBackgroundResource(R.drawable.common_grey_btn);
        }
    }

    private void showYg(final JPGoodsBean3 goods) {
        Log.i("0504", "预告---");
        bottomLy.setVisibility(View.VISIBLE);
        mYgBottomView.setVisibility(View.VISIBLE);

        // Sets the initial favorite look from the local favorite record.
        boolean isCollect = FavorManager.isFavorite(mContext, goods.getGoods_id(), goods.getGoods_type());
        if (isCollect) {
            mYgBottomView.showFavor(goods);
        } else {
            mYgBottomView.showUnfavor();
        }

        // Each showYg call replaces the listener, so it always acts on the latest goods.
        mYgBottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserPrefs.getInstance(mContext).isLogin()) {
                    // Statistics are sent before the toggle, so the event name reflects the state
                    // being left.
                    doCollectionStatistic(goods);

                    final String good_id = goods.getGoods_id();
                    final String good_type = goods.getGoods_type();
                    // Read again at click time, because the state may have changed since showYg
                    // ran.
                    boolean isCollect = FavorManager.isFavorite(context, good_id, good_type);
                    FavorUtil.setFavorUmengEvent(context, isCollect, goods.getStatus());

                    if (!isCollect) {
                        addCallback = new FavorCallBack(context) {
                            @Override
                            public void onSucceed(String info) {
                                FavorUtil.addNotification(goods);
                                FavorUtil.showFavorToast(TemaiBottomBar.this.context, true, goods, info);
                                mYgBottomView.showFavor(goods);

                                // The host must be a JPTemaiDetailActivity; any other host throws
                                // ClassCastException when the request succeeds.
                                JPTemaiDetailActivity activity = (JPTemaiDetailActivity) TemaiBottomBar.this.context;
                                activity.showFavorStyle(true);
                            }
                        };
                        FavorManager.requestAddFavor(good_id, good_type, addCallback);

                    } else {

                        cancelCallback = new FavorCallBack(context) {
                            @Override
                            public void onSucceed(String info) {
                                FavorUtil.cancelNotification(goods);
                                FavorUtil.showFavorToast(mContext, false, goods, info);
                                mYgBottomView.showUnfavor();

                                JPTemaiDetailActivity activity = (JPTemaiDetailActivity) TemaiBottomBar.this.context;
                                activity.showFavorStyle(false);
                            }
                        };
                        FavorManager.requestCancelFavor(good_id, good_type, cancelCallback);

                    }
                } else {
                    // A guest is sent to login by class name, and the favorite stays unchanged.
                    Controller.startActivity("com.pelvolin.ui.login.gui.JPUserLoginActivity");
                }
            }
        });
    }

    public void showYgFavor(final JPGoodsBean3 goods) {
        mYgBottomView.showFavor(goods);
    }

    public void showYgUnfavor() {
        mYgBottomView.showUnfavor();
    }

    // 购物车打包
    public void startPackingAnim(final int goodNum, final long time) {
        // Runs the packing animation 100 ms later on the calling thread's Looper, so this must be
        // called from a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // 加入购物车的动画
                SellAnimUtil.getInstance().startPackingAnim(mActivity, bottomLy, shoppingbagLeftLy, shoppingbagNum,
                        shoppingbagAnim, shoppingbagRightLy, shoppingbagTime, goodNum, time);
            }
        }, 100);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume so the bag reflects items added or removed on other screens.
        refreshShoppingBag();
    }

    // 刷新购物车的数量
    public void refreshShoppingBag() {
        int goodNum = ShoppingBagManager.getInstance().getmJpGoodsSkuIncrease().getCart_sku();
        // Count state 0 with at least one item puts the bag in time mode; any other state or an
        // empty bag falls to the empty branch.
        if (ShoppingBagManager.getInstance().getCountState() == 0 && goodNum > 0) {
            // One child in the left layout or a hidden count means time mode is not showing yet.
            // The animation runs only while shoppingbagAnim is hidden; otherwise just the number
            // is set.
            if (shoppingbagLeftLy.getChildCount() == 1 || View.GONE == shoppingbagNum.getVisibility()) {
                if (View.GONE == shoppingbagAnim.getVisibility()) {
                    SellAnimUtil.getInstance().startTimeModeAnim(mActivity, shoppingbagLeftLy, shoppingbagNum,
                            shoppingbagRightLy, shoppingbagTime, goodNum, 0);
                } else {
                    shoppingbagNum.setText(String.valueOf(goodNum));
                }
            } else {
                shoppingbagNum.setText(String.valueOf(goodNum));
            }
        } else {
            // Switches to empty mode only when the bag is currently showing a count, so an already
            // empty bag is left alone.
            if (shoppingbagLeftLy.getChildCount() == 2 || View.VISIBLE == shoppingbagNum.getVisibility()) {
                shoppingbagRightLy.setVisibility(View.GONE);
                SellAnimUtil.getInstance().toEmptyMode(shoppingbagNum, shoppingbagRightLy, shoppingbagTime);
            }
        }
    }

    private void initCountTimeListener() {
        // registerType narrows the bus to CountTimeInfo events.
        mTimeSubscription = ShoppingBagManager.getInstance().getShoppingBagEventBus()
                .registerType(CountDownTimer.CountTimeInfo.class).subscribe(new Action1<CountDownTimer.CountTimeInfo>() {
                    @Override
                    public void call(CountDownTimer.CountTimeInfo countTimeInfo) {
                        // State 0 is a running tick; -1 and 1 end the countdown; any other state
                        // is ignored.
                        switch (countTimeInfo.state) {
                            case 0:
                                //购物车时间
                                if (shoppingbagTime != null) {
                                    // Adds the timer only once; a second addView of a view that
                                    // already has a parent would throw.
                                    if (shoppingbagTime.getParent() != shoppingbagRightLy) {
                                        shoppingbagRightLy.addView(shoppingbagTime);
                                    }
                                    shoppingbagRightLy.setVisibility(View.VISIBLE);
                                    shoppingbagTime.setVisibility(View.VISIBLE);
                                    // Under five minutes the tenths are shown too, for example
                                    // "4:30.5"; from five minutes up it shows "12:05".
                                    if (needShowMillis(countTimeInfo.minute)) {
                                        shoppingbagTime.setText(countTimeInfo.minute + ":" + countTimeInfo.second + "." + countTimeInfo.millis);
                                    } else {
                                        shoppingbagTime.setText(countTimeInfo.minute + ":" + countTimeInfo.second);
                                    }
                                }

                                //显示购物车数量
                                if (shoppingbagNum != null) {
                                    shoppingbagRightLy.setVisibility(View.VISIBLE);
                                    shoppingbagNum.setVisibility(View.VISIBLE);
                                    // The count is reread from ShoppingBagManager on every tick.
                                    shoppingbagNum.setText("" + ShoppingBagManager.getInstance().getmJpGoodsSkuIncrease().getCart_sku());
                                }
                                break;
                            case -1:
                            case 1:
                                //消失购物车秒表 时间结束
                                shoppingbagRightLy.setVisibility(View.GONE);
                                SellAnimUtil.getInstance().toEmptyMode(shoppingbagNum, shoppingbagRightLy, shoppingbagTime);
                                break;
                        }
                    }
                });
    }

    /**
     * Parses minute as a decimal integer: "04" gives true, "7" false, and a non-numeric value
     * false after the exception is caught.
     */
    private boolean needShowMillis(String minute) {
        boolean result = false;
        try {
            if (Integer.parseInt(minute) < 5) {
                result = true;
            } else {
                result = false;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Only enables or disables the status button; its text and background are left as they are.
     */
    public void setStatusEnableBtn(boolean flag) {
        goodsStatus.setEnabled(flag);
    }

    /**
     * Picks one of four event names by favorite state and whether status is "1": for example, a
     * favorited goods with status "1" reports the preview cancel event, with any other status the
     * started-sale cancel event.
     */
    public void doCollectionStatistic(JPGoodsBean3 goods) {
        String activityname = "";
        boolean isCollect = FavorManager.isFavorite(mActivity, goods.getGoods_id(), goods.getGoods_type());
        if (isCollect) {
            if ("1".equals(goods.getStatus()))
                activityname = "click_yugaodetails_collection_cancel";
            else
                activityname = "click_startdetails_collection_cancel";
        } else {
            if ("1".equals(goods.getStatus()))
                activityname = "click_yugaodetails_collection";
            else
                activityname = "click_startdetails_collection";
        }

        // The event is sent with the goods id as its value.
        JPStatistical.getInstance().actionStatist(activityname, goods.getGoods_id());
    }
}
