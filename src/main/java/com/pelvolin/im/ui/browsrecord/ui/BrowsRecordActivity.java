/*
 * Shows a list of goods records that another package supplies over broadcasts. The screen is
 * started with a package name, which init reads and onCreate then uses to register a receiver for
 * "<package>.action.Response". Only after that does it broadcast "<package>.action.Request" to
 * that package with type "BrowsRecord". The reply's "data" list is stored in browsList, and
 * showData turns it into one BrowsRecordItemView per entry, switching the ContentLayout between
 * its loading, empty and content layers. Reloading sends the request again, and onDestroy
 * unregisters the receiver.
 */
package com.pelvolin.im.ui.browsrecord.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvolin.im.IMGoodsBean;
import com.pelvolin.im.R;
import com.pelvolin.im.ui.browsrecord.view.BrowsRecordItemView;
import com.pelvolin.im.ui.swipebacklayout.IMSwipeBackActivity;
import com.pelvolin.im.util.Utils;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.view.ContentLayout;

import java.util.Collections;
import java.util.List;

public class BrowsRecordActivity extends IMSwipeBackActivity implements ContentLayout.OnReloadListener{
    /**
     * Suffixes appended to packagename to build both action strings; for a packagename of "x.y"
     * the reply action is "x.y.action.Response".
     */
    private static String ACTION_REQUEST = ".action.Request";
    private static String ACTION_RESPONSE = ".action.Response";
    private LinearLayout brows_record_list;
    /**
     * Last list received from the reply broadcast; showData reverses it in place.
     */
    private List<IMGoodsBean> browsList;
    private ContentLayout mContentLayout;
    private ScrollView brows_record_scrollview;
    /**
     * Read from the launching intent in init; it both names the actions and is the only package
     * the request is delivered to.
     */
    private String packagename;

    /**
     * The "packagename" extra is required, since every action string and the running-app check
     * depend on it.
     */
    public static void startBrowsRecordAct(Activity paramAct,String packagename) {
        Intent intent = new Intent(paramAct, BrowsRecordActivity.class);
        intent.putExtra("packagename",packagename);
        paramAct.startActivity(intent);
    }

    /**
     * 接收 浏览记录 数据
     */
    private BroadcastReceiver browsRecordDataBroadcastReceiver = new BroadcastReceiver() {

        // The "data" extra is expected to be a parcelable list of IMGoodsBean; any other action is
        // ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("》》","im=---------"+intent.getAction());
            if(intent == null)
                return;
            if((packagename+ACTION_RESPONSE).equals(intent.getAction())){
                browsList = intent.getParcelableArrayListExtra("data");
                showData();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brows_record);

        getTitleBar().showCenterText(R.string.brows_record_title);

        // Must run before registerReceiver because the filter's action is built from packagename,
        // which init reads; registered earlier, the filter would be "null.action.Response".
        init();

        // From API 33 the receiver is registered as not exported, which the platform limits to
        // broadcasts from the same app; older versions use the plain form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(browsRecordDataBroadcastReceiver, new IntentFilter(packagename+ACTION_RESPONSE), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(browsRecordDataBroadcastReceiver, new IntentFilter(packagename+ACTION_RESPONSE));
        }

        // The request goes out only after the receiver is registered, so a fast reply is not
        // missed.
        sendBroadcastReceiverGetData();
    }

    public void init(){
        brows_record_list = (LinearLayout) findViewById(R.id.brows_record_list);
        mContentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        mContentLayout.setOnReloadListener(this);
        brows_record_scrollview = (ScrollView) findViewById(R.id.brows_record_scrollview);
        Utils.getInstance().setOverScrollMode(brows_record_scrollview);

        TextView tv_main = (TextView) mContentLayout.getEmptyView().findViewById(R.id.tv_main);
        tv_main.setText(R.string.empty_browsrecord_text);
        Drawable drawable1 = getResources().getDrawable(R.drawable.icon_nobrowsrecord);
        // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's own
        // minimum size.
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        tv_main.setCompoundDrawables(null, drawable1, null, null);
        mContentLayout.getEmptyTipsView().setVisibility(View.GONE);

        packagename = getIntent().getStringExtra("packagename");
    }


    /**
     * When the source package has a running task, this shows the loading layer and sends the
     * request; otherwise it shows the empty layer and hides the retry button, because asking a
     * package that is not running gets no reply. The retry button is made visible in the running
     * case so that an empty reply can still be retried.
     */
    public void sendBroadcastReceiverGetData(){
        if(isAppRunnig()){
            mContentLayout.setViewLayer(IContentLayout.LAYER_LOADING);
            Intent mIntent = new Intent(packagename+ACTION_REQUEST);
            mIntent.setPackage(packagename);
            mIntent.putExtra("type","BrowsRecord");
            sendBroadcast(mIntent);
            Log.i("》》",packagename+ACTION_REQUEST);
            mContentLayout.getEmptyView().findViewById(R.id.refresh_try_again).setVisibility(View.VISIBLE);
        }else{
            mContentLayout.setViewLayer(IContentLayout.LAYER_EMPTY);
            mContentLayout.getEmptyView().findViewById(R.id.refresh_try_again).setVisibility(View.GONE);
        }
    }

    /**
     * 显示数据
     */
    public void showData(){
        // A null or empty reply list shows the empty layer and leaves any earlier item views in
        // place behind it.
        if(Utils.getInstance().isEmpty(browsList)){
            mContentLayout.setViewLayer(IContentLayout.LAYER_EMPTY);

        }else{
            mContentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
            // Earlier rows are cleared first so a reload does not append duplicates.
            brows_record_list.removeAllViews();
            // The received order is reversed, so a reply of [A, B, C] is shown top to bottom as C,
            // B, A.
            Collections.reverse(browsList);
            for (int i = 0; i < browsList.size(); i++) {
                BrowsRecordItemView itemView = new BrowsRecordItemView(this);
                itemView.setData(browsList.get(i));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each row gets a 10dp gap below it, converted to pixels for the current screen
                // density.
                params.bottomMargin = Utils.getInstance().dip2px(this,10.0F);
                brows_record_list.addView(itemView,params);
            }
        }
    }

    @Override
    public void onReload() {
        sendBroadcastReceiverGetData();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(browsRecordDataBroadcastReceiver);
    }

    /**
     * Returns true when the top or base activity of any of up to 100 running tasks belongs to
     * packagename; a null or empty packagename returns false without scanning.
     */
    private boolean isAppRunnig(){
        boolean isAppRunning = false;
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        if(!TextUtils.isEmpty(packagename)) {
            for (ActivityManager.RunningTaskInfo info : list) {
                if (info.topActivity.getPackageName().equals(packagename) || info.baseActivity.getPackageName().equals(packagename)) {
                    isAppRunning = true;
                    break;
                }
            }
        }
        return isAppRunning;
    }
}
