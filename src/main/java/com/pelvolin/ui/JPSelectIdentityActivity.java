/*
 * Lets the user choose how to verify identity: by bound phone, by consignee name or by order
 * product picture. initData builds a fixed list of three IdentityBean rows before the adapter
 * exists. requestCheckIdentity then fetches the is_mobile, is_name and is_order flags; on
 * returnCode "1000", the name and picture rows take those flags and the list is redrawn. A tap is
 * handled by row position: the phone row closes this screen, and the name and picture rows open
 * their check screens only when the matching flag is "1". A UserBean event closes the screen, and
 * onDestroy cancels the request.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.pelvolin.adapter.JPSelectIdentityAdapter;
import com.pelvolin.bean.IdentityBean;
import com.pelvolin.bean.MapBean;
import com.pelvolin.bean.UserBean;
import com.pelvolin.manager.LoginManager;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.util.Utils;
import com.pelvolin.view.JPListView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * @Description: 选择验证方式
 */
public class JPSelectIdentityActivity extends BaseActivity {

    private JPListView     listView;
    private View           loading;
    private Context        mContext;
    private UserBean       userBean;
    private String         page_name = "page_verification_total";
    /**
     * Row order is fixed: index 0 is phone, 1 is name, 2 is picture. changeModeState and
     * onItemClick both address rows by these positions, so reordering initData breaks both.
     */
    private List<IdentityBean> list = new ArrayList<IdentityBean>();
    private JPSelectIdentityAdapter adapter;
    private MyAsyncTask<Void, Void, MapBean> task;
    private BaseCallBack                     mCallback;
    private String is_mobile;
    /**
     * is_name and is_order stay null until a "1000" response arrives; until then, taps on those
     * rows do nothing.
     */
    private String is_name;
    private String is_order;
    /**
     * Stays "0" when the extra is missing or its uid is empty; it is used only for page
     * statistics.
     */
    private String uid="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_select_identity);
        // Registering lets updateLoginUI receive UserBean events; onDestroy unregisters.
        LoginRefreshManager.getInstance().register(this);
        getTitleBar().showCenterText("身份验证");
        mContext = this;

        userBean = (UserBean) getIntent().getSerializableExtra("userBean");
        if(userBean!=null&&!TextUtils.isEmpty(userBean.getUid())){
            uid=userBean.getUid();
        }
        // initView must come first, because it creates the adapter that changeModeState notifies
        // and finds the loading view that checkDeviceMode shows.
        initView();
        checkDeviceMode();
    }

    /**
     * 选择验证方式
     */
    public static void startSelectIdentityAct(Activity paramAct, UserBean userBean) {
        Intent _intent = new Intent(paramAct, JPSelectIdentityActivity.class);
        _intent.putExtra("userBean", userBean);
        paramAct.startActivity(_intent);
    }

    private void initView() {
        // Rows are added before the adapter is created, so all three are drawn from the start.
        initData();
        listView = (JPListView) findViewById(R.id.jp_identify_list);
        listView.setDivider(null);
        loading = (View) findViewById(R.id.loading);


        listView.setOnItemClickListener(onItemClickListener);
        adapter = new JPSelectIdentityAdapter(this,list);
        listView.setAdapter(adapter);
    }
    
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            switch (position) {
                case 0://手机验证

                    // The phone row only closes this screen; it does not check is_mobile.
                    finish();
                    break;
                case 1://姓名验证
                    // Only the value "1" opens the name check; null, empty or any other value
                    // ignores the tap.
                    if(!TextUtils.isEmpty(is_name)&&"1".equals(is_name)){
                        JPNameCheckActivity.startNameCheckAct(JPSelectIdentityActivity.this,userBean);
                    }
                    break;
                case 2://订单图片
                    if(!TextUtils.isEmpty(is_order)&&"1".equals(is_order)){
                        JPOrderCheckActivity.startOrderCheckAct(JPSelectIdentityActivity.this,userBean);
                    }
                    break;

                default:
                    break;
            }

            
        }
    };

    @Subscriber
    public void updateLoginUI(UserBean user) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPStatistParams.getInstance().setPageInfo(true, page_name, uid);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPStatistParams.getInstance().setPageInfo(true, page_name, uid);
        JPStatistical.getInstance().pageStatic(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false, page_name, uid);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginRefreshManager.getInstance().unRegister(this);
        cancleTask();
    }

    private void initData() {
        IdentityBean bean = new IdentityBean();
        bean.setIcon(R.drawable.jp_mobile_mode_icon);
        bean.setTitle("已绑定手机号");
        bean.setDesc("可通过手机号+短信验证码验证");
        // The phone row starts as "1" and changeModeState never changes it; the other two rows
        // start as "2" until the server flags replace them.
        bean.setIsExist("1");
        list.add(bean);
        IdentityBean bean1 = new IdentityBean();
        bean1.setIcon(R.drawable.jp_name_mode_icon);
        bean1.setTitle("收货人姓名");
        bean1.setDesc("收货地址联系人验证");
        bean1.setIsExist("2");
        list.add(bean1);
        IdentityBean bean2 = new IdentityBean();
        bean2.setIcon(R.drawable.jp_image_mode_icon);
        bean2.setTitle("订单商品图片");
        bean2.setDesc("订单商品图片验证");
        bean2.setIsExist("2");
        list.add(bean2);
    }


    private void changeModeState(){
        for (int i = 0; i < list.size(); i++) {
            IdentityBean bean = list.get(i);
            // 手机验证项(i == 0)状态不变
            if (i == 1) {
                // Row 1 takes is_name and row 2 takes is_order; the adapter is notified once,
                // after the loop.
                bean.setIsExist(is_name);
            } else if (i == 2) {
                bean.setIsExist(is_order);
            }

        }
        adapter.notifyDataSetChanged();

    }


    private void checkDeviceMode() {
        // A call while the previous request is still pending or running does nothing.
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            loading.setVisibility(View.VISIBLE);
             mCallback = new BaseCallBack() {
                @Override
                public void handleResponse(String returnCode, MapBean result) {
                    loading.setVisibility(View.GONE);
                    // handle comes from BaseActivity; when it returns true, only a network toast
                    // is shown and the rows keep their current flags.
                    if (handle(returnCode, result)) {
                        Utils.getInstance().showShort("你的网络好像不太给力\n请稍后再试", mContext);
                    } else {
                        String msg = result.getMsg();
                        if ("1000".equals(returnCode)) {//成功处理

                            // The flags are read as strings; is_name and is_order are copied onto
                            // rows and checked again in onItemClick.
                            is_mobile=result.getString("is_mobile");
                            is_name=result.getString("is_name");
                            is_order=result.getString("is_order");

                             changeModeState();
                        } else {
                            Utils.getInstance().showShort(msg, mContext);
                        }
                    }
                }
            };
            // The returned task is kept for the guard above and for cancleTask.
            task = LoginManager.getInstance().requestCheckIdentity(userBean, mCallback);
        }
    }

    private void cancleTask() {
        // Hides the loading view if it is still visible, then cancels and drops the pending
        // request.
        if (loading != null && loading.isShown()) {
            loading.setVisibility(View.GONE);
        }
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }
}
