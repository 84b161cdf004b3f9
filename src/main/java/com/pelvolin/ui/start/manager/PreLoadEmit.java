package com.pelvolin.ui.start.manager;

import android.text.TextUtils;
import android.util.Pair;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.b_2;
import com.pelvolin.util.JPLog;
import com.pelvolin.ui.goodslist.a.be;
import com.pelvolin.ui.start.bean.AppMenu;

import rx.a.f;
import rx.g;
import rx.subjects.a_2;

public enum PreLoadEmit {
  INSTANCE;

  a_2<String> mPreLoadCacheSubject;
  a_2<Pair<String, String>> mPreLoadSubject;
  a_2<MapBean> mPreLoadMapBeanSubject;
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
    // Flags and subjects are rebuilt on every call, so subscribers taken before this stay on the
    // old subjects.
    mPreLoadMapBeanSubject = a_2.f();
    mPreLoadCacheSubject = a_2.f();
    mPreLoadSubject = a_2.f();
    mPreLoadSubscription = mPreLoadSubject.b()
        .a(rx.e.a_2.a())
        .b(new f<Pair<String, String>, Boolean>() {
          @Override public Boolean call(Pair<String, String> pair) {
            boolean enable = true;
            // A pair missing its url or its classify is dropped here with a log line, and nothing
            // is built for it.
            if (TextUtils.isEmpty(pair.first) || TextUtils.isEmpty(pair.second)) {
              enable = false;
            }
            if (!enable) {
              JPLog.d("preload", "preload stop error!");
            }
            return enable;
          }
        })
        .d(new f<Pair<String, String>, MapBean>() {
          @Override public MapBean call(Pair<String, String> pair) {
            JPLog.d("preload", "preload data");
            // The classify reaches cache subscribers before the MapBean is built.
            mPreLoadCacheSubject.a_(pair.second);
            MapBean mapBean = be.a(pair.first, 1, 0, 0);
            mapBean.put("item", pair.second);
            return mapBean;
          }
        })
        .a(new rx.a.b_2<MapBean>() {
          @Override public void call(MapBean mapBean) {
            JPLog.d("preload", "emit mapbean");
            // Cache subscribers are completed before the MapBean is emitted, and the error handler
            // completes them too.
            mPreLoadCacheSubject.l_();
            mPreLoadMapBeanSubject.a_(mapBean);
          }
        }, new rx.a.b_2<Throwable>() {
          @Override public void call(Throwable throwable) {
            mPreLoadCacheSubject.l_();
          }
        });
  }

  private g mPreLoadSubscription;
  String classify = "";

  public void preLoad() {
    JPLog.d("preload", "try preload");
    // Runs on a new thread. A missing menu, subtab or index throws, is logged, and emits nothing.
    new Thread(new Runnable() {
      @Override public void run() {
        AppMenu appMenu = (AppMenu) b_2.b("APP_MENU");
        if (appMenu != null) {
          try {
            String url = appMenu.getMenulist().get(0).getSubtab().get(0).getLink();
            classify = appMenu.getMenulist().get(0).getSubtab().get(0).getItem();
            // Registered before emitting, so a later user-type change refreshes this tab.
            TabRefreshManager.getManager().addNeedRefreshTab(classify);
            mPreLoadSubject.a_(Pair.create(url, classify));
            // Completed after one pair, so each init allows a single preload.
            mPreLoadSubject.l_();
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
    mPreLoadCacheSubject.l_();
  }

  public void completePreLoad() {
    mPreLoadCacheSubject.l_();
    mPreLoadMapBeanSubject.l_();
    mPreLoadSubject.l_();
    mHasDonePreLoad = true;

    // The null check makes a repeated call skip the unsubscribe.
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

  public rx.a_2<MapBean> subscribleFastMapBean() {
    // Created lazily when requested before init. init then replaces it.
    if (mPreLoadMapBeanSubject == null) {
      mPreLoadMapBeanSubject = a_2.f();
    }
    return mPreLoadMapBeanSubject.b();
  }

  public rx.a_2<String> subscribleLoadCache() {
    if (mPreLoadCacheSubject == null) {
      mPreLoadCacheSubject = a_2.f();
    }
    return mPreLoadCacheSubject.b();
  }
}
