/*
 * Runs a goods-detail bottom bar that shows either a favourite-only panel or a buy panel with its
 * own favourite toggle, picked per goods by setGoods. onCreateView inflates the layout and init
 * hides the whole bar, so nothing is visible until the host calls setGoods or setToBuy. A
 * favourite click re-reads the stored favourite state and sends an add or cancel request. The
 * FavorCallBack for that request updates the view and shows a toast on success. The buy button is
 * routed to the host activity through BottomItemClickLinstener, and the host can tune the buy
 * panel afterwards with setGoTaoBaoBtn, setPXPriceText, setTBBtnEnable and checkShowButton.
 */
package com.pelvolin.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvolin.bean.JPGoodsBean3;
import com.pelvolin.ui.common.util.click.SingleClickEvent;
import com.pelvolin.ui.favor.manager.FavorManager;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.login.gui.JPUserLoginActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.manager.BaseFragment;
import com.pelvolin.ui.manager.FavorCallBack;
import com.pelvolin.util.Cons;
import com.pelvolin.ui.favor.manager.FavorUtil;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.JPVersionCheckUtil;
import com.pelvolin.util.TaoBaoConfigUtil;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.view.CollectView;
import com.pelvolin.view.CustomDialog;
import com.pelvolin.view.YgBottomView;

public class TbBottomBar extends BaseFragment {
    /**
     * Captured in onCreateView and used as the toast context in the favourite-only panel's
     * callbacks.
     */
    private Activity mActivity;
    /**
     * Container of the buy panel, holding gotbBtn and tvPaixiaTip; only setToBuy makes it visible.
     */
    private View bugLy;
    private View bottomLy;

    private TextView gotbBtn, tvPaixiaTip;
    private CollectView mCollectView;
    private YgBottomView mYgBottomView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mActivity = getActivity();

        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        bottomLy = inflater.inflate(R.layout.jp_tb_bottom_bar, container, false);
        // Must run before returning: every public setter uses the views looked up here, so calling
        // them before onCreateView would hit null fields.
        init();

        return bottomLy;
    }

    private void init() {
        mCollectView = (CollectView) bottomLy.findViewById(R.id.tb_collect);
        bugLy = bottomLy.findViewById(R.id.tb_bottom_buy_ly);
        gotbBtn = (TextView) bugLy.findViewById(R.id.jp_tbinfo_gotb);
        tvPaixiaTip = (TextView) bugLy.findViewById(R.id.jp_tbinfo_px_tip);
        mYgBottomView = (YgBottomView) bottomLy.findViewById(R.id.tb_yg_ly);

        // Everything starts hidden until setGoods or setToBuy decides which panel to show.
        bottomLy.setVisibility(View.GONE);
        mCollectView.setVisibility(View.GONE);
        gotbBtn.setVisibility(View.GONE);
        tvPaixiaTip.setVisibility(View.GONE);

        initListener();
    }

    private void initListener() {
        gotbBtn.setOnClickListener(new SingleClickEvent(500) {
            public void singleClick(View v) {
                // The clicked view's id is passed to the host activity; if the activity does not
                // implement BottomItemClickLinstener, the click does nothing.
                if (getActivity() instanceof BottomItemClickLinstener) {
                    ((BottomItemClickLinstener) getActivity()).disposeBottomBarBtn(v.getId());
                }
            }
        });
    }

    /**
     * A null goods leaves the bar unchanged. Status "1" selects showYg, and any other status,
     * including null, selects setToBuy, since "1".equals(null) is false.
     */
    public void setGoods(final JPGoodsBean3 goods) {
        if (goods != null) {
            String status = goods.getStatus();
            if ("1".equals(status)) {
                showYg(goods);
            } else {
                setToBuy(goods);
            }
        }
    }

    /**
     * Shows only mYgBottomView inside the bar and hides the buy panel and mCollectView.
     */
    private void showYg(final JPGoodsBean3 goods) {
        bottomLy.setVisibility(View.VISIBLE);
        mYgBottomView.setVisibility(View.VISIBLE);
        bugLy.setVisibility(View.GONE);
        mCollectView.setVisibility(View.GONE);
        //已收藏
        boolean isCollect = FavorManager.isFavorite(context, goods.getGoods_id(), goods.getGoods_type());
        // The initial state comes from the stored favourite lookup, so the view matches what
        // FavorManager already knows.
        if (isCollect) {
            mYgBottomView.showFavor(goods);
        } else {
            mYgBottomView.showUnfavor();
        }
        // setOnClickListener replaces any earlier listener, so repeated setGoods calls do not
        // stack handlers.
        mYgBottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who are not logged in are sent to the login screen and no request is made.
                if (JPAPP.isLogin) {
                    String good_id = goods.getGoods_id();
                    String good_type = goods.getGoods_type();
                    // The state is read again at click time instead of reusing the value from
                    // showYg, so each click toggles relative to the latest successful request.
                    boolean isCollect = FavorManager.isFavorite(context, good_id, good_type);
                    FavorUtil.setFavorUmengEvent(context, isCollect, goods.getStatus());
                    if (!isCollect) {
                        // Only onSucceed is overridden, so a failed request leaves the view as it
                        // was. The callback is also kept in a field.
                        clickAddCallback = new FavorCallBack(context) {
                            @Override
                            public void onSucceed(String info) {
                                FavorUtil.addNotification(goods);
                                FavorUtil.showFavorToast(mActivity, true, goods, info);
                                mYgBottomView.showFavor(goods);
                            }
                        };
                        FavorManager.requestAddFavor(good_id, good_type, clickAddCallback);
                    } else {

                        clickCancelCallback = new FavorCallBack(context) {
                            @Override
                            public void onSucceed(String info) {
                                FavorUtil.cancelNotification(goods);
                                FavorUtil.showFavorToast(mActivity, false, goods, info);
                                mYgBottomView.showUnfavor();
                            }
                        };
                        FavorManager.requestCancelFavor(good_id, good_type, clickCancelCallback);
                    }
                } else {
                    JPUserLoginActivity.startUserLoginActivity(context);
                }
            }
        });
    }

    /**
     * Hold the most recent callbacks created by the favourite-only panel; each click overwrites
     * them.
     */
    private FavorCallBack clickCancelCallback;
    private FavorCallBack clickAddCallback;

    public void setToBuy(final JPGoodsBean3 goods) {
        bottomLy.setVisibility(View.VISIBLE);
        bugLy.setVisibility(View.VISIBLE);
        mCollectView.setVisibility(View.VISIBLE);
        mYgBottomView.setVisibility(View.GONE);
        //已收藏
        boolean isCollect = FavorManager.isFavorite(context, goods.getGoods_id(), goods.getGoods_type());
        // The collect view is set up from the stored favourite state before its click handler is
        // attached.
        mCollectView.init(isCollect, true);
        mCollectView.setDividerLocation(3);

        mCollectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserPrefs.getInstance(context).isLogin()) {
                    // A loading indicator is shown before any request. Both add and cancel
                    // callbacks turn it off in onLoaded.
                    mCollectView.showLoading(true);
                    final String good_id = goods.getGoods_id();
                    final String good_type = goods.getGoods_type();
                    final String sta = goods.getStatus();
                    // The state is read again at click time, for the same reason as in showYg.
                    boolean isCollect = FavorManager.isFavorite(context, good_id, good_type);

                    if (isCollect) {
                        JPStatistical.getInstance().actionStatist("click_goods_cancel", good_id);
                    } else {
                        JPStatistical.getInstance().actionStatist("click_goods_collection", good_id);
                    }

                    FavorUtil.setFavorUmengEvent(context, isCollect, sta);

                    if (!isCollect) {
                        // When adding a goods whose status is "1" while Cons.isPushMsg is false,
                        // the add request runs only when FavorUtil.pushNotice invokes the
                        // Runnable. In all other add cases it is sent at once.
                        if ("1".equals(sta) && !Cons.isPushMsg) {
                            FavorUtil.pushNotice(context, goods, new Runnable() {
                                @Override
                                public void run() {
                                    requestAddFavor(good_id, good_type, goods);
                                }
                            });
                        } else {
                            requestAddFavor(good_id, good_type, goods);
                        }
                    } else {
                        // Cancel mirrors the add path: onLoaded hides the loading indicator, and
                        // onSucceed clears the notification, toasts, switches to the unfavoured
                        // look and plays its animation.
                        cancelCallback = new FavorCallBack(context) {
                            public void onLoaded() {
                                mCollectView.showLoading(false);
                            }

                            @Override
                            public void onSucceed(String info) {
                                FavorUtil.cancelNotification(goods);
                                FavorUtil.showFavorToast(context, false, goods, info);

                                mCollectView.showUnfavor();
                                mCollectView.startUnFavorAnimation();
                            }
                        };
                        FavorManager.requestCancelFavor(good_id, good_type, cancelCallback);
                    }
                } else {
                    // Logged-out users are sent to login by class name through Controller, and the
                    // loading indicator is never shown.
                    Controller.startActivity("com.pelvolin.ui.login.gui.JPUserLoginActivity");
                }
            }
        });
    }

    /**
     * Latest callbacks for the buy panel's favourite toggle, overwritten by each request.
     */
    private FavorCallBack cancelCallback;
    private FavorCallBack addCallback;

    /**
     * Shared by both add paths in setToBuy, so the immediate add and the deferred add end with the
     * same UI updates.
     */
    private void requestAddFavor(String good_id, String good_type, final JPGoodsBean3 goods) {
        // onLoaded clears the loading indicator started in the click handler. onSucceed adds the
        // notification, toasts and plays the favour animation.
        addCallback = new FavorCallBack(context) {
            public void onLoaded() {
                mCollectView.showLoading(false);
            }

            @Override
            public void onSucceed(String info) {
                FavorUtil.addNotification(goods);
                FavorUtil.showFavorToast(context, true, goods, info);

                mCollectView.showFavor();
                mCollectView.startFavorAnimation();
            }
        };
        FavorManager.requestAddFavor(good_id, good_type, addCallback);
    }

    // 显示或隐藏去淘宝按钮
    public void setGoTaoBaoBtn(boolean show) {
        if (show) {
            gotbBtn.setVisibility(View.VISIBLE);
        } else {
            gotbBtn.setVisibility(View.GONE);
        }
    }

    // 设置拍下 提示文案
    public void setPXPriceText(String pxText) {
        // Setting the text also makes the tip visible; after init, nothing in this class hides it
        // again.
        tvPaixiaTip.setVisibility(View.VISIBLE);
        tvPaixiaTip.setText(pxText);
    }

    // 设置去淘宝按钮是否可点击
    public void setTBBtnEnable(boolean isEnable) {
        // Only changes whether the button reacts to clicks; its visibility is left to
        // setGoTaoBaoBtn and checkShowButton.
        gotbBtn.setEnabled(isEnable);
    }

    public void checkShowButton(final Activity mContext, TaoBaoConfigUtil mConfig) {
        // Does nothing when the app package is installed. Otherwise the buy button is hidden, and
        // a download prompt is offered only when mConfig.mSite.h5Pay equals 2.
        if (!JPUtils.getInstance().apkIsInstall(mContext, "com.taobao.taobao")) {
            gotbBtn.setVisibility(View.GONE);
            if (mConfig.mSite.h5Pay == 2) {// 淘宝未安装，弹出下载淘宝的对话框
                CustomDialog.Builder builder = new CustomDialog.Builder(
                        mContext);
                builder
                        .setIcon(R.drawable.dialog_notice_icon)
                        .setTitle(R.string.notice_title_notice)
                        .setMessage(R.string.notice_message_downloadTaobao)
                        .setMessageGravity(Gravity.LEFT)
                        .setNegativeButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    // Cancel adds no behaviour of its own.
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                        .setPositiveButton(R.string.downloadTaobao,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The download address comes from JPAPP.mTaoBaoSite, with
                                        // a fixed address used when that value is null or empty.
                                        String androidUrl = JPAPP.mTaoBaoSite
                                                .getTaoBaoUrl();
                                        if (androidUrl == null
                                                || "".equals(androidUrl)) {
                                            androidUrl = "http://download.taobaocdn.com/wireless/taobao4android/latest/702757.apk?spm=0.0.0.0.ErhU3K&file=702757.apk";
                                        }
                                        // Hands the address and a display label to
                                        // JPVersionCheckUtil, which runs the download.
                                        new JPVersionCheckUtil(mContext).downNoitifaction(androidUrl, "手机淘宝");
                                    }
                                });
                CustomDialog alert = builder.create();
                // Touching outside the dialog closes it, just as cancel does.
                alert.setCanceledOnTouchOutside(true);
                alert.show();
            }
        }
    }

}
