/*
 * Decides which category tabs reload when the user type changes, spotting a change by comparing
 * MD5 hashes of the user-type string. Tabs are marked with addNeedRefreshTab. When a change is
 * seen, a marked tab whose fragment is registered refreshes at once. Any other marked tab is
 * queued and refreshes when its fragment registers. One shared instance holds all state, and
 * clearData resets it.
 */
package com.pelvolin.ui.start.manager;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.util.JPLog;
import com.pelvolin.ui.goodslist.gui.category.JPSortListFragment;
import com.pelvolin.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类别页面刷新管理器.
 */
public class TabRefreshManager {

  private static final String TAG = "tabrefreshmanager";

  private Map<String, JPSortListFragment> mTabFragmentMap = new HashMap<>();
  private List<String> mNeedRefreshTabs = new ArrayList<>();
  private List<String> mWaitRefreshTabs = new ArrayList<>();

  private String mUserTypeMd5;

  private static final TabRefreshManager sManager = new TabRefreshManager();

  static {
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  public static TabRefreshManager getManager() {
    return sManager;
  }

  public void addNeedRefreshTab(String tab) {
    if (!mNeedRefreshTabs.contains(tab)) {
      JPLog.d(TAG, "add targetTab: " + tab);
      mNeedRefreshTabs.add(tab);
    }
  }

  /**
   * The first call after clearData only stores the hash. For example, A then A does nothing, while
   * A then B refreshes or queues every marked tab.
   */
  public void needRefreshNewTab(String newMd5) {

    String thisMd5 = Utils.getInstance().toMd5(newMd5);
    if (mUserTypeMd5 != null && !mUserTypeMd5.equals(thisMd5)) {
      JPLog.d(TAG, "md5 changed before:" + mUserTypeMd5 + " this:" + thisMd5);
      for (String tab : mNeedRefreshTabs) {
        JPSortListFragment fragment = mTabFragmentMap.get(tab);
        if (fragment != null) {
          JPLog.d(TAG, "user TypeChanged tab refresh:" + tab);
          fragment.refreshOnUserTypeChange();
        } else {
          JPLog.d(TAG, "user TypeChanged save wait event:" + tab);
          mWaitRefreshTabs.add(tab);
        }
      }
    }

    mUserTypeMd5 = thisMd5;
  }

  public void registerTabFragment(String tab, JPSortListFragment jpSortListFragment) {
    // Only marked tabs are tracked. The first fragment registered for a tab is kept until it is
    // unregistered.
    if (mNeedRefreshTabs.contains(tab) && !mTabFragmentMap.containsKey(tab)) {
      mTabFragmentMap.put(tab, jpSortListFragment);
      if (mWaitRefreshTabs.contains(tab)) {
        JPLog.d(TAG, "register and wait event refresh:" + tab);
        jpSortListFragment.refreshOnUserTypeChange();
        mWaitRefreshTabs.remove(tab);
      }
    }
  }

  /**
   * The tab stays marked, so a later user-type change queues it again.
   */
  public void unregisterTabFragment(String item) {
    mTabFragmentMap.remove(item);
  }

  public void clearData() {
    mTabFragmentMap.clear();
    mNeedRefreshTabs.clear();
    mWaitRefreshTabs.clear();
    mUserTypeMd5 = null;
  }
}
