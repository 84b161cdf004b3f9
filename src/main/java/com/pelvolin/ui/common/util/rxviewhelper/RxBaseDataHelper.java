package com.pelvolin.ui.common.util.rxviewhelper;

import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.util.RxLifecycleHelper.ActivityEvent;
import com.pelvolin.util.RxLifecycleHelper.FragmentEvent;
import com.pelvolin.util.RxLifecycleHelper.RxActivity;
import com.pelvolin.util.RxLifecycleHelper.RxFragment;
import com.pelvolin.view.ContentLayout;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Transformers of the requests' streams: the work on an io thread, the answer on the main
 * thread, and no answer after the host screen is destroyed.
 */
public class RxBaseDataHelper {

    public static <T> Observable.Transformer<T, T> applySchedulers() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * For an RxActivity or RxFragment host the stream also stops when the host is destroyed.
     */
    public static <T> Observable.Transformer<T, T> applyBaseMapBeanData(final Object activityOrFragment) {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                if (activityOrFragment instanceof RxActivity) {
                    return observable.compose(((RxActivity) activityOrFragment).<T>bindUntilEvent(ActivityEvent.DESTROY))
                            .compose(RxBaseDataHelper.<T>applySchedulers());
                }

                if (activityOrFragment instanceof RxFragment) {
                    return observable.compose(((RxFragment) activityOrFragment).<T>bindUntilEvent(FragmentEvent.DESTROY))
                            .compose(RxBaseDataHelper.<T>applySchedulers());
                }

                // Any other host type gets schedulers only, with no lifecycle binding.
                return observable.compose(RxBaseDataHelper.<T>applySchedulers());
            }
        };
    }

    /**
     * As applyBaseMapBeanData; a request that fails with an error shows the network error layer.
     */
    public static <T> Observable.Transformer<T, T> applyMapBeanDataForContentLayout(final ContentLayout contentLayout,
                                                                                  final Object activityOrFragment) {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.compose(RxBaseDataHelper.<T>applyBaseMapBeanData(activityOrFragment))
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                contentLayout.setViewLayer(IContentLayout.LAYER_NETWORK_ERROR);
                            }
                        })
                        .onErrorResumeNext(Observable.<T>empty());
            }
        };
    }
}
