package com.pelvolin.ui.magazine.presenter;

import com.base.ib.bean.MagazineBean;
import com.pelvolin.bean.MapBean;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.magazine.network.MagazineListLoader;
import com.pelvolin.ui.magazine.view.MagazineView;
import com.pelvolin.util.RxLifecycleHelper.ActivityEvent;
import com.pelvolin.util.RxLifecycleHelper.RxActivity;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Loads the magazine list and shows the pages of all its magazines: loading layer while the
 * request runs, content when pages came back, the empty layer when none did, the error layer when
 * the request failed.
 */
public class MagazinePresenter {

    private final MagazineView mView;

    public MagazinePresenter(MagazineView view) {
        mView = view;
    }

    public void loadData() {
        mView.setNowContentViewLayer(IContentLayout.LAYER_LOADING);
        MagazineListLoader.loadMagazines("")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(((RxActivity) mView.getDependType()).<MapBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean result) {
                        showResult(result);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.setNowContentViewLayer(IContentLayout.LAYER_SERVER_ERROR);
                    }
                });
    }

    public void reload() {
        loadData();
    }

    @SuppressWarnings("unchecked")
    private void showResult(MapBean result) {
        if (!"1000".equals(result.getCode())) {
            mView.setNowContentViewLayer(IContentLayout.LAYER_SERVER_ERROR);
            return;
        }
        List<MagazineBean.PinBean> pins = new ArrayList<MagazineBean.PinBean>();
        List<MagazineBean> magazines = (List<MagazineBean>) result.get("data");
        if (magazines != null) {
            for (MagazineBean magazine : magazines) {
                pins.addAll(magazine.getPins());
            }
        }
        if (pins.isEmpty()) {
            mView.setNowContentViewLayer(IContentLayout.LAYER_EMPTY);
            return;
        }
        mView.setNowContentViewLayer(IContentLayout.LAYER_CONTENT);
        mView.showMagazines(pins);
        mView.showShareButton((String) result.get("shareInfo"));
        mView.showMoreButton((String) result.get("jump_url"));
    }
}
