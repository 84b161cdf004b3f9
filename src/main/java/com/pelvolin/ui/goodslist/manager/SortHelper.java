/*
 * Helpers for the filter/sort tab bar of a goods list. They parse the "msort" JSON array into
 * SelectSortBean options, turn options into a per-option state array, and add the options' values
 * into one integer sort code. They also report a statistics event for the option whose state
 * changed. States used here: 0 means off, 1 means on for an option without arrows, 2 means arrow
 * option on value1, and 3 means arrow option on value2. A state array is aligned index by index
 * with the bean list.
 */
package com.pelvolin.ui.goodslist.manager;

import android.content.Context;
import android.view.View;

import com.pelvolin.util.JPLog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.SelectSortBean;
import com.pelvolin.ui.goodslist.view.SelectSortTabView;
import com.pelvolin.ui.statist.StatisticAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @title 筛选排序条目组件辅助类
 */
public class SortHelper {

    /**
     * 记录用户的筛选数据
     * @param mSort
     * @param cacheSortFiledList
     */
    public static void setCachedSort(int mSort, List<Integer> cacheSortFiledList) {
        // The list must be non-null; it is modified in place, and a value already present is not
        // added again.
        if (!isCachedSort(mSort, cacheSortFiledList)) {
            cacheSortFiledList.add(mSort);
        }
    }

    /**
     * 判断当前筛选值是否已被记录过
     * @param mSort
     * @param cacheSortFiledList
     * @return
     */
    public static boolean isCachedSort(int mSort, List<Integer> cacheSortFiledList) {
        for (Integer sortFiled : cacheSortFiledList) {
            // The Integer is unboxed for the comparison, so a null element in the list throws
            // NullPointerException.
            if (sortFiled == mSort) {
                return true;
            }
        }
        return false;
    }


    /**
     * 解析返回的筛选数据
     *
     * @param json
     * @return
     */
    public static List<SelectSortBean> parseMsort(JSONObject json) {
        // Returns null both for a null object and for a missing or non-array "msort". An empty
        // array gives an empty list.
        if (json == null) {
            return null;
        }
        JSONArray msort = json.optJSONArray("msort");
        if (msort == null) {
            return null;
        }
        List<SelectSortBean> ret = new ArrayList<SelectSortBean>();
        for (int i = 0; i < msort.length(); i++) {
            // optJSONObject yields null for a non-object entry, and that null is passed to the
            // SelectSortBean constructor as is.
            JSONObject one = msort.optJSONObject(i);
            ret.add(new SelectSortBean(one));
        }
        return ret;
    }

    /**
     * Sums the default values. For example, option A with selectDefault 1, type 1, valueDefault 2,
     * value1 4 and value2 8 adds 8, and option B with selectDefault 1, type 0 and value1 1 adds 1,
     * giving 9. This matches sumMsort applied to initStatesFromDefault, because valueDefault 1
     * maps to state 2 (value1) and any other value maps to state 3 (value2).
     */
    public static int initMsort(List<SelectSortBean> selectSortBeanList) {
        int mSort = 0;
        if (selectSortBeanList == null) {
            return mSort;
        }
        for (SelectSortBean bean : selectSortBeanList) {
            if (bean.getSelectDefault() == 1) {//是否有默认选项
                if (bean.getType() == 1) {//有上下箭头，按默认方向取值
                    int l = bean.getValueDefault() == 1 ? bean.getValue1() : bean.getValue2();
                    mSort += l;
                } else {//无上下箭头，只取第一个值
                    mSort += bean.getValue1();
                }
            }
        }
        return mSort;
    }

    /**
     * 根据当前所有的筛选选项state，累加出   筛选数据
     * @param states
     * @param selectSortBeanList
     * @return
     */
    public static int sumMsort(int[] states, List<SelectSortBean> selectSortBeanList) {
        int mSort = 0;
        if (selectSortBeanList == null) {
            return mSort;
        }
        // Iterates over states, not the list, so states longer than the list throws
        // IndexOutOfBoundsException. States 1 and 2 add value1, 3 adds value2, and 0 or any other
        // value adds nothing.
        for (int i = 0; i < states.length; i++) {
            if (states[i] == 1 || states[i] == 2) {
                mSort += selectSortBeanList.get(i).getValue1();
            } else if (states[i] == 3) {
                mSort += selectSortBeanList.get(i).getValue2();
            }
        }
        return mSort;
    }

    public static SelectSortTabView createSortTabView(List<SelectSortBean> selectSortBeanList, Context context) {
        // The root of R.layout.sort_tabs must be a SelectSortTabView, or the cast throws
        // ClassCastException.
        SelectSortTabView view = (SelectSortTabView) View.inflate(context, R.layout.sort_tabs, null);
        view.setData(selectSortBeanList);
        return view;

    }

    /**
     * 用默认数据初始化 选中情况，用于还原
     *
     * @param selectSortBeanList
     * @return
     */
    public static int[] initStatesFromDefault(List<SelectSortBean> selectSortBeanList) {
        // Returns null for a null list; otherwise returns one state per option, in list order.
        int[] states = null;
        if (selectSortBeanList != null) {
            states = new int[selectSortBeanList.size()];
            int index = 0;
            for (SelectSortBean bean : selectSortBeanList) {
                if (bean.getSelectDefault() == 1) {
                    // 有默认选项
                    if (bean.getType() == 1) {// 有上下箭头
                        states[index] = bean.getValueDefault() == 1 ? 2 : 3;
                    } else {
                        states[index] = 1;
                    }
                } else {
                    states[index] = 0;
                }
                index++;
            }
        }
        return states;
    }

    public static void updateStateFromNew(int[] oldStates, int[] newStates) {
        // Copies values into oldStates in place. If either array is null or the lengths differ, it
        // silently does nothing.
        if (oldStates != null && newStates != null && oldStates.length == newStates.length) {
            for (int i = 0; i < oldStates.length; i++) {
                oldStates[i] = newStates[i];
            }
        }
    }

    /**
     * 埋点统计排序event，按第一个状态发生变化的选项上报
     *
     * @param newStates
     */
    public static void statisticSortEvent(int[] newStates, int[] oldStates, List<SelectSortBean> selectSortBeanList) {

        // All three must agree in length, since the loops below index states and beans by the same
        // i.
        if (selectSortBeanList == null || (newStates == null || oldStates == null || newStates.length != oldStates.length) || newStates.length != selectSortBeanList.size()) {
            JPLog.d("sorthelper", "can't statistic because newValues is not sync with old one or beanList.size()");
            return;
        }

        for (int i = 0; i < newStates.length; i++) {
            // Only the first option whose state changed to a reportable value is sent. Type 3
            // reports "1" for state 1 and "0" otherwise. Type 2 reports "" only when the new state
            // is non-zero. Other types report "1" for state 2 and "0" for state 3. A change to 0
            // on type 2 or other types is skipped and the scan continues.
            if (newStates[i] != oldStates[i]) {//状态发生变化
                if (selectSortBeanList.get(i).getType() == 3) {
                    StatisticAgent.onEvent(selectSortBeanList.get(i).getActivityName(), newStates[i] == 1 ? "1" : "0");
                    return;
                } else if (selectSortBeanList.get(i).getType() == 2) {
                    if (newStates[i] != 0) {
                        StatisticAgent.onEvent(selectSortBeanList.get(i).getActivityName(), "");
                        return;
                    }
                } else {
                    if (newStates[i] != 0) {
                        StatisticAgent.onEvent(selectSortBeanList.get(i).getActivityName(), newStates[i] == 2 ? "1" : "0");
                        return;
                    }

                }
            }
        }

        // 没有上报过时，对所有type为2的选项上报
        for (int i = 0; i < newStates.length; i++) {
            if (selectSortBeanList.get(i).getType() == 2) {
                StatisticAgent.onEvent(selectSortBeanList.get(i).getActivityName(), "");
            }
        }
    }
}
