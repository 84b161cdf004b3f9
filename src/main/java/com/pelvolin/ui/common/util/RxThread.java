/*
 * Holds one shared RxJava transformer for MapBean streams: applying it through compose moves the
 * upstream work onto the io scheduler and delivers results on the Android main thread.
 */
package com.pelvolin.ui.common.util;

import com.pelvolin.bean.MapBean;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RxThread {

    public static final rx.Observable.Transformer<MapBean,MapBean> android = new rx.Observable.Transformer<MapBean,MapBean>() {
        @Override
        public Observable<MapBean> call(Observable<MapBean> observable) {
            // subscribeOn decides where the source runs, and observeOn decides where subscribers
            // receive items, so callbacks may touch views.
            return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    };
}
