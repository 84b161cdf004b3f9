/*
 * Fragment that draws the bottom bar of a goods detail screen and switches between two layouts.
 * setGoods picks the layout from the goods status. Status "1" shows the YgBottomView with its own
 * favorite toggle, and any other status shows the buy area with the CollectView toggle. Each
 * toggle reads the favorite state from FavorManager at click time, sends logged-out users to
 * login, and updates its view from FavorCallback results. The host also drives the go-to-Taobao
 * button and tip through the public setters and checkShowButton, which need onCreateView to have
 * run first.
 */
package com.pelvolin.ui.taobodetail.gui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.manager.BaseFragment;
import com.pelvolin.ui.favor.gui.FavorCallback;
import com.pelvolin.ui.favor.manager.FavorManager;
import com.pelvolin.ui.favor.manager.FavorUtil;
import com.pelvolin.view.YgBottomView;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.login.gui.JPUserLoginActivity;
import com.pelvolin.ui.start.manager.InitManager;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.TaoBaoConfigUtil;
import com.pelvolin.util.Cons;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.view.CollectView;
import com.pelvolin.view.CustomDialog;

public class TbBottomBar extends BaseFragment {
    private View bottomLy;
    private TextView gotbBtn, tvPaixiaTip;
    private View bugLy;
    /**
     * Callback of the latest add request from requestAddFavor; each call replaces it.
     */
    private FavorCallback addCallback;
    private Activity mActivity;
    CollectView mCollectView;
    FavorCallback cancelCallback;
    FavorCallback clickAddCallback;
    FavorCallback clickCancelCallback;
    YgBottomView mYgBottomView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept so the go-to-Taobao click can check the host type later; it is the activity
        // attached when the view was created.
        mActivity = getActivity();
        // Inflated with attachToRoot false because the fragment returns the view and the container
        // attaches it. init must come after, since it finds every child view inside bottomLy.
        bottomLy = inflater.inflate(R.layout.jp_tb_bottom_bar, container, false);
        init();
        return bottomLy;
    }

    private void init() {
        mCollectView = (CollectView) bottomLy.findViewById(R.id.tb_collect);
        bugLy = bottomLy.findViewById(R.id.tb_bottom_buy_ly);
        gotbBtn = (TextView) bugLy.findViewById(R.id.jp_tbinfo_gotb);
        tvPaixiaTip = (TextView) bugLy.findViewById(R.id.jp_tbinfo_px_tip);
        mYgBottomView = (YgBottomView) bottomLy.findViewById(R.id.tb_yg_ly);

        // Everything starts hidden. setGoods later shows either the buy area or the YgBottomView,
        // and setGoTaoBaoBtn or setPXPriceText show the button and the tip.
        bottomLy.setVisibility(View.GONE);
        mCollectView.setVisibility(View.GONE);
        gotbBtn.setVisibility(View.GONE);
        tvPaixiaTip.setVisibility(View.GONE);
        initListener();
    }

    private void initListener() {
        gotbBtn.setOnClickListener(new MyOnClickListener(500L) {
            @Override
            protected void onSomeClick(View v) {
                // Only a TbInfoActivity host reacts to the button; under any other activity the
                // click does nothing.
                if (mActivity instanceof TbInfoActivity) {
                    ((TbInfoActivity) mActivity).syncFloatData();
                }
            }
        });
    }

    /**
     * Null goods does nothing, so the bar stays as it was, which is hidden right after creation.
     * Example: status "1" goes to showYg, while "0", null or any other value goes to setToBuy.
     */
    public void setGoods(final JPGoodsBean goods) {
        if (goods != null) {
            if ("1".equals(goods.getStatus())) {
                showYg(goods);
            } else {
                setToBuy(goods);
            }
        }
    }

    private void showYg(final JPGoodsBean goods) {
        bottomLy.setVisibility(View.VISIBLE);
        mYgBottomView.setVisibility(View.VISIBLE);
        bugLy.setVisibility(View.GONE);
        mCollectView.setVisibility(View.GONE);

        // The first label comes from the stored favorite state, and a favorite shows the goods
        // start time.
        if (FavorManager.isFavorite(context, goods.getGoods_id(), goods.getGoods_type())) {
            mYgBottomView.showFavor(goods.getStart_time());
        } else {
            mYgBottomView.showUnfavor();
        }
        mYgBottomView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Logged-out users are sent to the login screen and no request is made.
                if (InitManager.isLogin) {
                    final String goodsId = goods.getGoods_id(), goodsType = goods.getGoods_type();
                    // Read again at click time, not taken from setup, so a change made since
                    // showYg ran is respected.
                    boolean isFavor = FavorManager.isFavorite(context, goodsId, goodsType);
                    FavorUtil.setFavorUmengEvent(context, isFavor, goods.getStatus());
                    if (!isFavor) {// 未收藏，则添加收藏
                        clickAddCallback = new FavorCallback() {
                            public void onSuccess() {
                                mYgBottomView.showFavor(goods.getStart_time());
                            }

                            // On failure the view is left alone, so it keeps showing the state
                            // from before the click.
                            public void onFaild() {

                            }
                        };
                        FavorManager.requestAddFavor(goodsId, goodsType, clickAddCallback);
                    } else {// 已收藏，则取消收藏
                        clickCancelCallback = new FavorCallback() {

                            public void onSuccess() {
                                mYgBottomView.showUnfavor();
                            }

                            public void onFaild() {

                            }
                        };
                        FavorManager.requestCancelFavor(goodsId, goodsType, clickCancelCallback);
                    }
                } else {
                    JPUserLoginActivity.startUserLoginActivity(context);
                }
            }
        });
    }

    public void setToBuy(final JPGoodsBean goods) {
        bottomLy.setVisibility(View.VISIBLE);
        bugLy.setVisibility(View.VISIBLE);
        mCollectView.setVisibility(View.VISIBLE);
        mYgBottomView.setVisibility(View.GONE);

        boolean isFavor = FavorManager.isFavorite(context, goods.getGoods_id(), goods.getGoods_type());
        mCollectView.init(isFavor, true);
        // Divider position 3 is set again after every init call below, so each redraw keeps the
        // same divider.
        mCollectView.setDividerLocation(3);
        mCollectView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (UserPrefs.getInstance(context).isLogin()) {
                    // Loading shows before any request, and every path through the callbacks below
                    // turns it off again, including a failed push notice.
                    mCollectView.showLoading(true);
                    final String goodsId = goods.getGoods_id(), goodsType = goods.getGoods_type();
                    final String status = goods.getStatus();
                    // Read again at click time instead of reusing the value from setup, so the
                    // toggle follows the current stored state.
                    final boolean isFavor = FavorManager.isFavorite(context, goodsId, goodsType);
                    //埋点统计（收藏取消）
                    if (isFavor) {
                        StatisticAgent.onEvent("click_goods_cancel", goodsId);
                    } else {
                        StatisticAgent.onEvent("click_goods_collection", goodsId);
                    }

                    FavorUtil.setFavorUmengEvent(context, isFavor, status);
                    if (!isFavor) {// 未收藏，则添加收藏
                        // With status "1" and Cons.isPushMsg false, FavorUtil.pushNotice runs
                        // first. The add request runs only if that callback reports success, and a
                        // failure just clears the loading state. Any other case sends the add at
                        // once.
                        if (status != null && "1".equals(status) && Cons.isPushMsg == false) {
                            final FavorCallback pushCallback = new FavorCallback() {
                                public void onSuccess() {
                                    requestAddFavor(goodsId, goodsType, goods);
                                }

                                public void onFaild() {
                                    mCollectView.showLoading(false);
                                }
                            };
                            FavorUtil.pushNotice(context, goods, pushCallback);
                        } else {
                            requestAddFavor(goodsId, goodsType, goods);
                        }
                    } else {// 已收藏，则取消收藏
                        // On success the toggle shows not-favorited. On failure it is redrawn as
                        // favorited, which matches the state before the click.
                        cancelCallback = new FavorCallback() {

                            public void onSuccess() {
                                mCollectView.showLoading(false);
                                mCollectView.init(false, true);
                                mCollectView.setDividerLocation(3);
                            }

                            public void onFaild() {
                                mCollectView.showLoading(false);
                                mCollectView.init(true, true);
                                mCollectView.setDividerLocation(3);
                            }
                        };
                        FavorManager.requestCancelFavor(goodsId, goodsType, cancelCallback);
                    }
                } else {
                    // Logged-out users get the login screen, and loading is never shown.
                    Controller.startActivity("com.pelvolin.ui.login.gui.JPUserLoginActivity");
                }
            }
        });
    }

    /**
     * Sends the add request. On success it marks the view favorited, stores the id locally and
     * offers a recommendation dialog. On failure it resets to not-favorited. goodsType must be
     * non-null because equals is called on it in the callback.
     */
    final void requestAddFavor(final String goodsId, final String goodsType, final JPGoodsBean goods) {
        addCallback = new FavorCallback() {
            @Override
            public void onSuccess() {
                mCollectView.showLoading(false);
                mCollectView.init(true, true);
                mCollectView.setDividerLocation(3);
                // 存储当前收藏的商品id
                if (goodsType.equals(Cons.GOODS_TYPE)) {
                    FavorManager.saveUserFavorGoods(context, goodsId, goods.getStatus());
                } else {
                    FavorManager.saveUserFavorTbGoods(context, goodsId);
                }
                FavorUtil.showRecommentDialog(context, goods, FavorUtil.RECOMMEND_TYPE_TAOBAO);
            }

            @Override
            public void onFaild() {
                mCollectView.showLoading(false);
                mCollectView.init(false, true);
                mCollectView.setDividerLocation(3);
            }
        };
        FavorManager.requestAddFavor(goodsId, goodsType, addCallback);
    }

    /**
     * Only changes visibility; checkShowButton can hide the button again when Taobao is missing.
     */
    public void setGoTaoBaoBtn(boolean isShowGotb) {
        if (isShowGotb) {
            gotbBtn.setVisibility(View.VISIBLE);
        } else {
            gotbBtn.setVisibility(View.GONE);
        }
    }

    public void setPXPriceText(String text) {
        // Setting text always makes the tip visible, and nothing in this class hides it again
        // after init.
        tvPaixiaTip.setVisibility(View.VISIBLE);
        tvPaixiaTip.setText(text);
    }

    public void setTBBtnEnable(boolean isEnable) {
        gotbBtn.setEnabled(isEnable);
    }

    /**
     * Hides the go-to-Taobao button when the Taobao package is not installed; when it is
     * installed, nothing here changes the button. The download prompt shows only when the package
     * is missing and config.mSite.h5Pay equals 2, so config and mSite must be non-null in that
     * case.
     */
    public void checkShowButton(final Activity activity, TaoBaoConfigUtil config) {
        if (!JPUtils.getInstance().apkIsInstall(activity, "com.taobao.taobao")) {
            gotbBtn.setVisibility(View.GONE);
            if (config.mSite.h5Pay == 2) {
                CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                builder.setIcon(R.drawable.dialog_notice_icon).setTitle(R.string.notice_title_notice).setMessage(R.string.notice_message_downloadTaobao).setMessageGravity(Gravity.LEFT).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.downloadTaobao, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Opens the Taobao page in an app store through the market scheme.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.taobao.taobao"));
                        try {
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // No app on the device can open the store link.
                        }
                    }
                });
                CustomDialog dialog = builder.create();
                // Tapping outside the dialog closes it, the same as Cancel.
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        }
    }
}
