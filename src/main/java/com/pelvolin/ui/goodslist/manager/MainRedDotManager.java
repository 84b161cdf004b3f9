/*
 * Decides which red-dot indicators on the main screen are visible. Callers state each dot's wish
 * through setRedDotShow, which recomputes only when that wish changes. upDateRedDotShow never lets
 * both title dots be chosen, with left taking precedence, and picks at most three dots in list
 * order. It then calls the activity only when the left title, right title or yg tab dot changes
 * its visible state. The person, shopping-bag and new-tab dots count toward the limit of three but
 * are not drawn here.
 */
package com.pelvolin.ui.goodslist.manager;

import com.pelvolin.util.JPLog;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;

import java.util.ArrayList;
import java.util.List;

public class MainRedDotManager {

    public static final String FLAG_ENTRY_PERSON = "entry_person";
    public static final String FLAG_ENTRY_SHOPPINGBAG = "entry_shoppingbag";
    public static final String FLAG_TAB_NEW = "tab_new";
    public static final String FLAG_TAB_YG = "tab_yg";
    public static final String FLAG_TITLE_LEFT = "title_left";
    public static final String FLAG_TITLE_RIGHT = "title_right";

    private JPMainActivity mainActivity;

    /**
     * List position is the order used for selection; the priority numbers are stored but not
     * consulted by it.
     */
    private List<RedDot> priorityList;
    /**
     * Fixed at six entries by the constructor.
     */
    private final int size;

    private RedDot leftRd, rightRd;

    public MainRedDotManager(JPMainActivity mainActivity) {
        this.mainActivity = mainActivity;

        priorityList = new ArrayList<>();

        leftRd = new RedDot(FLAG_TITLE_LEFT, 4);
        rightRd = new RedDot(FLAG_TITLE_RIGHT, 3);

        priorityList.add(new RedDot(FLAG_ENTRY_PERSON, 5));
        priorityList.add(new RedDot(FLAG_ENTRY_SHOPPINGBAG, 5));
        priorityList.add(new RedDot(FLAG_TAB_NEW, 5));
        priorityList.add(leftRd);
        priorityList.add(rightRd);
        priorityList.add(new RedDot(FLAG_TAB_YG, 2));

        size = priorityList.size();
    }

    /**
     * flag must be one of the six constants for a matching entry to be found; an unchanged canShow
     * triggers no update.
     */
    public void setRedDotShow(String flag, boolean canShow) {
        RedDot rd = null;
        for (int i = 0; i < size; i++) {
            if (priorityList.get(i).flag.equals(flag)) {
                rd = priorityList.get(i);
                break;
            }
        }

        if (rd.canShow != canShow) {
            rd.canShow = canShow;

            if (JPLog.isLogable)
                JPLog.i("redDot", "准备" + (canShow ? "显示: " : "隐藏: ") + flag);

            upDateRedDotShow();
        }
    }

    public void upDateRedDotShow() {
        // 左右标题红点不同时显示，按优先级最多显示3个红点
        boolean rightRdShow = rightRd.canShow;
        if (leftRd.canShow && rightRd.canShow)
            rightRd.canShow = false;

        int showCount = 0;
        RedDot rd;
        for (int i = 0; i < size; i++) {
            rd = priorityList.get(i);
            // Example: if person, shopping bag and new tab all want to show, they fill the three
            // places, and left, right and yg all get toShow false.
            if (showCount < 3 && rd.canShow) {
                showCount++;
                rd.toShow = true;
            } else {
                rd.toShow = false;
            }
        }

        rightRd.canShow = rightRdShow;

        // isShowing records what the activity was last told, so the activity is called only on a
        // transition.
        for (int i = 0; i < size; i++) {
            rd = priorityList.get(i);
            if (FLAG_ENTRY_PERSON.equals(rd.flag) || FLAG_ENTRY_SHOPPINGBAG.equals(rd.flag) ||
                    FLAG_TAB_NEW.equals(rd.flag)) {
                continue;
            }

            if (FLAG_TITLE_LEFT.equals(rd.flag)) {
                if (rd.toShow) {
                    if (!rd.isShowing) {
                        rd.isShowing = true;
                        mainActivity.setTitleLeftDotShow(true);
                    }
                } else if (rd.isShowing) {
                    rd.isShowing = false;
                    mainActivity.setTitleLeftDotShow(false);
                }
            } else if (FLAG_TITLE_RIGHT.equals(rd.flag)) {
                if (rd.toShow) {
                    if (!rd.isShowing) {
                        rd.isShowing = true;
                        mainActivity.setTitleRightDotShow(true);
                    }
                } else if (rd.isShowing) {
                    rd.isShowing = false;
                    mainActivity.setTitleRightDotShow(false);
                }
            } else if (FLAG_TAB_YG.equals(rd.flag)) {
                if (rd.toShow) {
                    if (!rd.isShowing) {
                        rd.isShowing = true;
                        mainActivity.setTabYGShow(true);
                    }
                } else if (rd.isShowing) {
                    rd.isShowing = false;
                    mainActivity.setTabYGShow(false);
                }
            }
        }
    }

    /**
     * Per-dot state: canShow is the request, toShow is the result of the last selection, and
     * isShowing is the state last applied to the activity.
     */
    class RedDot {
        public String flag;
        public int priority;
        public boolean canShow;
        public boolean toShow;
        public boolean isShowing;

        public RedDot(String flag, int priority) {
            this.flag = flag;
            this.priority = priority;
        }
    }
}
