/*
 * Preloads the list data for the first sub-tab of the cached app menu on a background thread and
 * hands it to screens through three RxJava subjects held by a single enum instance. init must run
 * before preLoad, because preLoad pushes into mPreLoadSubject without a null check. The pipeline
 * built in init takes a (link, item) pair and tells cache subscribers the item. It then fetches
 * the list, completes the cache stream and emits the tagged MapBean. completePreLoad ends every
 * stream and drops the pipeline subscription.
 */
package com.pelvolin.ui.start.manager;

import android.text.TextUtils;
import android.util.Pair;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.bean.MapBean;
import com.pelvolin.manager.core.CacheManager;
import com.pelvolin.util.JPLog;
import com.pelvolin.ui.goodslist.net.ZheKouListNet;
import com.pelvolin.ui.start.bean.AppMenu;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public enum PreLoadEmit {
  INSTANCE;

  PublishSubject<String> mPreLoadCacheSubject;
  PublishSubject<Pair<String, String>> mPreLoadSubject;
  PublishSubject<MapBean> mPreLoadMapBeanSubject;
  private long mStartTime;
  private boolean loadedCache = false;
  private boolean mHasDonePreLoad = false;

  static {
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  public void init() {
    loadedCache = false;
    mHasDonePreLoad = false;
    mPreLoadMapBeanSubject = PublishSubject.create();
    mPreLoadCacheSubject = PublishSubject.create();
    mPreLoadSubject = PublishSubject.create();
    // Each pair is (link, item). If either part is empty, the filter below drops the pair, so
    // nothing is fetched and the cache stream is not completed for it.
    mPreLoadSubscription = mPreLoadSubject.asObservable()
        .observeOn(Schedulers.io())
        .filter(new Func1<Pair<String, String>, Boolean>() {
          @Override public Boolean call(Pair<String, String> pair) {
            boolean enable = true;
            if (TextUtils.isEmpty(pair.first) || TextUtils.isEmpty(pair.second)) {
              enable = false;
            }
            if (!enable) {
              JPLog.d("preload", "preload stop error!");
            }
            return enable;
          }
        })
        .map(new Func1<Pair<String, String>, MapBean>() {
          @Override public MapBean call(Pair<String, String> pair) {
            JPLog.d("preload", "preload data");
            // The item goes to cache subscribers before the blocking fetch below, which runs on
            // the io scheduler.
            mPreLoadCacheSubject.onNext(pair.second);
            // If the fetch throws, the error action runs, and it only completes the cache stream.
            // No MapBean is emitted in that case.
            MapBean mapBean = ZheKouListNet.getZheKouList(pair.first, 1, 0, 0);
            mapBean.put("item", pair.second);
            return mapBean;
          }
        })
        .subscribe(new Action1<MapBean>() {
          @Override public void call(MapBean mapBean) {
            JPLog.d("preload", "emit mapbean");
            // The cache stream completes before the MapBean is emitted, so cache listeners see
            // their end first.
            mPreLoadCacheSubject.onCompleted();
            mPreLoadMapBeanSubject.onNext(mapBean);
          }
        }, new Action1<Throwable>() {
          @Override public void call(Throwable throwable) {
            mPreLoadCacheSubject.onCompleted();
          }
        });
  }

  private Subscription mPreLoadSubscription;
  String classify = "";

  /**
   * Only the first sub-tab of the first menu is used. A null menu is skipped silently, and an
   * empty list throws and is only logged. onCompleted follows at once, so each init allows one
   * preload. Later onNext calls on the completed subject are ignored.
   */
  public void preLoad() {
    JPLog.d("preload", "try preload");
    new Thread(new Runnable() {
      @Override public void run() {
        AppMenu appMenu = (AppMenu) CacheManager.get("APP_MENU");
        if (appMenu != null) {
          try {
            String url = appMenu.getMenulist().get(0).getSubtab().get(0).getLink();
            classify = appMenu.getMenulist().get(0).getSubtab().get(0).getItem();
            TabRefreshManager.getManager().addNeedRefreshTab(classify);
            mPreLoadSubject.onNext(Pair.create(url, classify));
            mPreLoadSubject.onCompleted();
          } catch (Exception e) {
            JPLog.d("preload", "preload error:" + e.getMessage());
          }
        }
      }
    }).start();
  }

  public boolean isLoadedCache() {
    return loadedCache;
  }

  public void loadedCache() {
    loadedCache = true;
  }

  public void completePreLoadCache() {
    mPreLoadCacheSubject.onCompleted();
  }

  /**
   * After this, preLoad emits nothing until init builds new subjects.
   */
  public void completePreLoad() {
    mPreLoadCacheSubject.onCompleted();
    mPreLoadMapBeanSubject.onCompleted();
    mPreLoadSubject.onCompleted();
    mHasDonePreLoad = true;

    if (mPreLoadSubscription != null) {
      mPreLoadSubscription.unsubscribe();
      mPreLoadSubscription = null;
    }
  }

  public void recordStartTime() {
    this.mStartTime = System.currentTimeMillis();
  }

  public long getStartTime() {
    return mStartTime;
  }

  public boolean hasDonePreLoad() {
    return mHasDonePreLoad;
  }

  /**
   * The subject is created lazily so a screen can subscribe before init. init replaces it
   * unconditionally, which leaves earlier subscribers on the old subject.
   */
  public Observable<MapBean> subscribleFastMapBean() {
    if (mPreLoadMapBeanSubject == null) {
      mPreLoadMapBeanSubject = PublishSubject.create();
    }
    return mPreLoadMapBeanSubject.asObservable();
  }

  public Observable<String> subscribleLoadCache() {
    if (mPreLoadCacheSubject == null) {
      mPreLoadCacheSubject = PublishSubject.create();
    }
    return mPreLoadCacheSubject.asObservable();
  }
}
