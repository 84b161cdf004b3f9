package com.pelvolin.ui.manager;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.base.ib.utils.TimeUtils;
import com.pelvolin.ui.Controller;
import com.pelvolin.util.UserPrefs;

/**
 * Base of the app's fragments. A page starts when the fragment is resumed and shown to the user
 * (a pager's current page), and ends when it pauses or is swiped away; starttime and endtime are
 * set before subclasses' own onResume, onPause and setUserVisibleHint code runs after super.
 */
public class BaseFragment extends Fragment {

    public String TAG = getClass().getSimpleName();
    public String starttime = "", endtime = "";
    /**
     * Whether the pull-to-refresh header shows the picture from the configuration.
     */
    public boolean isShowRefreshHeaderIconFromNet;
    /** The activity the fragment is attached to. */
    protected Activity context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = getActivity();
    }

    /** The fragment's layout, inflated by subclasses in onCreateView. */
    protected View view;

    /**
     * Implemented by activities that host a bottom bar fragment; gets the id of the clicked view.
     */
    public interface BottomItemClickLinstener {
        void disposeBottomBarBtn(int resId);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            onPageStart();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            onPageEnd();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        boolean wasVisible = getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed() && wasVisible != isVisibleToUser) {
            if (isVisibleToUser) {
                onPageStart();
            } else {
                onPageEnd();
            }
        }
    }

    protected void onPageStart() {
        starttime = TimeUtils.getCurrentTime();
    }

    protected void onPageEnd() {
        endtime = TimeUtils.getCurrentTime();
    }

    /**
     * 判断用户的登录状态，未登录时打开登录页
     */
    public boolean isLogin() {
        boolean isLogin = UserPrefs.getInstance(getActivity().getApplicationContext()).isLogin();
        if (!isLogin) {
            Controller.startActivity("com.pelvolin.ui.login.gui.JPUserLoginActivity");
        }
        return isLogin;
    }

    /**
     * 按筛选条件重新请求数据，由列表页重写
     */
    public void request(int type) {
    }

    /**
     * 登录状态变化后重新请求数据，由列表页重写
     */
    public void doRequest() {
    }
}
