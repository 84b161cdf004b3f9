/*
 * Lets the user rate an order's goods and attach camera photos, then submit the rating. onCreate
 * reads the order number, builds the views and hands the number to EvaluateApplyPresent, which
 * loads the data and calls back through the IEvaluateApplyView methods here to fill the form,
 * enable the submit button and switch content layers. A photo goes through three steps:
 * checkPermission remembers the goods index and opens the camera, onActivityResult turns the saved
 * URI into a file path, and the presenter uploads it under that index. While the presenter's
 * isUpload flag is set, submit is refused and leaving asks for confirmation. The activity
 * registers with EvaluateRefreshManager in onCreate and unregisters in onDestroy.
 */
package com.pelvolin.ui.order.evaluate.gui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.ib.Logger;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.im.permissions.Permission;
import com.pelvolin.im.permissions.RXPermissionManager;
import com.base.ib.statist.PageStatistics;
import com.base.ib.utils.ImagePicker;
import com.base.ib.utils.PageStatManager;
import com.base.ib.utils.ToastUtils;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.order.evaluate.bean.EvaluateMessage;
import com.pelvolin.ui.order.evaluate.bean.ImgItemBean;
import com.pelvolin.ui.order.evaluate.bean.OrderEvaluateBean;
import com.pelvolin.ui.order.evaluate.bean.OrderGoodsEvaluateBean;
import com.pelvolin.ui.order.evaluate.iview.IEvaluateApplyView;
import com.pelvolin.ui.order.evaluate.manager.EvaluateApplyPresent;
import com.pelvolin.ui.order.evaluate.manager.EvaluateRefreshManager;
import com.pelvolin.ui.order.evaluate.view.EvaluateView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

import rx.functions.Action1;

/**
 * 申请评价
 */
public class EvaluateApplyActivity extends SwipeBackActivity implements View.OnClickListener, IEvaluateApplyView {


    private JPBaseTitle title;
    private ContentLayout content_layout;
    private EvaluateView evaluateView;
    private TextView submit_star;

    /**
     * Created in onCreate after initViews, so listeners set up in initViews can use it only
     * because they fire later, after onCreate has finished.
     */
    private EvaluateApplyPresent evaluateApplyPresent;
    private String order_no;
    /**
     * Set by takePhoto in checkPermission and read back in doPhoto once the camera returns.
     */
    private Uri photoUri;

    /**
     * Index of the goods item the pending camera shot belongs to; one shot at a time, overwritten
     * by each checkPermission call.
     */
    private int index;

    private String page_name = "page_temai_evaluate";

    /**
     * The string is stored under the "content" extra, which initData reads back as the order
     * number.
     */
    public static void startStarAct(Context mContext, String content){
        Intent intent = new Intent(mContext, EvaluateApplyActivity.class);
        intent.putExtra("content",content);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.star_activity);
        initData();
        initViews();
        // initData must run first because the presenter is built with order_no.
        evaluateApplyPresent = new EvaluateApplyPresent(this,order_no);
        evaluateApplyPresent.loadEvaluateApply(true);
        EvaluateRefreshManager.getInstance().register(this);
    }

    private void initData() {
        order_no = getIntent().getStringExtra("content");
    }

    private void initViews() {
        title = findViewById(R.id.title);
        title.showCenterText("评价晒图");

        content_layout = findViewById(R.id.content_layout);
        content_layout.setOnReloadListener(new ContentLayout.ReloadListener() {
            @Override
            public void onReload() {
                evaluateApplyPresent.loadEvaluateApply(true);
            }
        });

        evaluateView = findViewById(R.id.evaluateView);

        submit_star = findViewById(R.id.submit_star);
        // Stays disabled until the presenter calls setEnabled(true).
        submit_star.setEnabled(false);

        submit_star.setOnClickListener(this);
        title.setBackBtnClick(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.submit_star){
            // Submitting during an upload only shows a toast, so no evaluation goes out with
            // images still pending.
            if (evaluateApplyPresent.isUpload) {
                ToastUtils.showShort("图片正在上传中，请稍后尝试");
            } else {
                evaluateApplyPresent.evaluateApply();
            }
        }else if(v.getId() == R.id.jp_title_back){
            goBack();
        }
    }

    @Override
    public void buildEvaluateView(OrderEvaluateBean orderEvaluateBean) {
        evaluateView.builderView(evaluateApplyPresent,orderEvaluateBean);
    }

    @Override
    public void setEnabled(boolean enabled){
        submit_star.setEnabled(enabled);
    }

    @Override
    public void checkPermission(final OrderGoodsEvaluateBean orderGoodsEvaluateBean){

        // Stored before the asynchronous permission request, because the photo result arrives
        // later in onActivityResult with no goods information.
        index = orderGoodsEvaluateBean.getIndex();

        RXPermissionManager.getInstance(EvaluateApplyActivity.this)
                .requestForPermission(new String[]{Manifest.permission.CAMERA})
                .subscribe(new Action1<List<Permission>>() {
                    @Override
                    public void call(List<Permission> permissions) {
                        // Only the first result is read, since exactly one permission, CAMERA, was
                        // requested. When it is denied and no rationale applies, nothing is shown.
                        if (permissions.get(0).granted) {

                            photoUri = new ImagePicker(EvaluateApplyActivity.this).takePhoto();

                        } else if (permissions.get(0).shouldShowRequestPermissionRationale) {

                            ToastUtils.showShort("未取得您的使用权限,请在应用权限中打开权限");

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtils.showShort("调用相机失败");
                    }
                });
    }

    @Override
    public void updateEvaluateGoodsView(OrderGoodsEvaluateBean orderGoodsEvaluateBean) {
        evaluateView.updateEvaluateGoodsView(orderGoodsEvaluateBean);
    }

    @Override
    public void setNowContentViewLayer(int id) {
        content_layout.setViewLayer(id);
    }

    @Override
    public Activity getDependType() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return content_layout;
    }

    /**
     * Messages without a goods bean are dropped; the upload uses the index carried by the bean,
     * not the index field.
     */
    @Subscriber(tag = "uploadEvaluateImage")
    public void uploadEvaluateImage(EvaluateMessage message){
        if(message != null && message.getOrderGoodsEvaluateBean() != null){
            evaluateApplyPresent.uploadEvaluateImage(message.getOrderGoodsEvaluateBean().getIndex(),
                    message.getImgItemBeanList());
        }
    }

    @Subscriber(tag = "updateEvaluateImage")
    public void updateEvaluateImage(EvaluateMessage message){
        if(message != null){
            evaluateApplyPresent.updateEvaluateImage(message.getOrderGoodsEvaluateBean());
        }
    }

    /**
     * Reads the DATA column for photoUri and returns that path only if its extension is accepted,
     * otherwise "". For example "/a/IMG.JPG" lowercases to end in ".jpg" and is returned
     * unchanged, while "/a/b.heic" on SDK 27 becomes "".
     */
    private String doPhoto(int requestCode, Intent data) {
        String picPath = null;
        try {
            String[] pojo = {MediaStore.MediaColumns.DATA};
            Cursor cursor = managedQuery(photoUri, pojo, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                cursor.moveToFirst();
                picPath = cursor.getString(column_index);
                // From API 14 the cursor is left open, since a cursor from managedQuery is managed
                // by the activity.
                if (Build.VERSION.SDK_INT < 14) {
                    cursor.close();
                }
            } else {
                picPath = null;
            }
        } catch (Exception e) {
            // 查询失败时保留已取得的路径
        }
        Logger.d("photo_debug", "doPhoto# picPath=" + picPath);
        // A null path becomes "", so callers can test the result with TextUtils.isEmpty.
        if (null == picPath) {
            picPath = "";
        } else if (picPath.toLowerCase().endsWith(".png") || picPath.toLowerCase().endsWith(".jpg") || picPath.toLowerCase().endsWith(".jpeg") || picPath.toLowerCase().endsWith(".gif")) {
            // png/jpg/jpeg/gif 文件直接返回
        } else if (Build.VERSION.SDK_INT >= 28 && (picPath.toLowerCase().endsWith(".heic") || picPath.toLowerCase().endsWith(".heif"))) {
            // Android 9 及以上也接受 heic/heif 文件
        } else {
            picPath = "";
        }
        return picPath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            // Only successful results with request code 1 or 2 are handled; any other result is
            // ignored without a message.
            if ((requestCode == 2) || (requestCode == 1)) {
                String picPath = doPhoto(requestCode, data);
                if(!TextUtils.isEmpty(picPath)){
                    File file = new File(picPath);
                    // A path that is accepted but no longer exists on disk gets the same error
                    // toast as an empty path.
                    if (file == null || !file.exists()) {
                        ToastUtils.showShort("选择图片文件出错");
                    } else {
                        List<ImgItemBean> imgItemBeanList= new ArrayList<>();
                        imgItemBeanList.add(new ImgItemBean(picPath));
                        // Uploads the single picture under the index remembered by
                        // checkPermission.
                        evaluateApplyPresent.uploadEvaluateImage(index,imgItemBeanList);
                    }
                }else{
                    ToastUtils.showShort("选择图片文件出错");
                }
            }
        }
    }
    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageStatManager.getInstance().trackPage(true, page_name, order_no);
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // On leaving, the page is tracked with true, its duration is reported from the inherited
        // starttime and endtime, and then it is tracked with false, in that order.
        PageStatManager.getInstance().trackPage(true, page_name, order_no);
        PageStatistics.reportPageDuration(starttime, endtime);
        PageStatManager.getInstance().trackPage(false, page_name, order_no);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Used by both the hardware back key and the title back button, so both get the same upload
     * check.
     */
    public void goBack(){
        if(evaluateApplyPresent.isUpload){
            showUploadExitDialog();
        }else{
            finish();
        }
    }

    private void showUploadExitDialog(){
        CustomDialog.AlertDialogBuilder builder=new CustomDialog.AlertDialogBuilder(this);
        // Not cancelable, so the user has to pick one of the two buttons.
        builder.setCancelable(false);
        builder.setMessage("图片正在上传中，是否退出");
        builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(dialog != null){
                    dialog.dismiss();
                }
                // Confirming closes the screen even though the upload is still running.
                finish();
            }
        });
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(dialog != null){
                    dialog.dismiss();
                }
            }
        });
        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        // Null check because the presenter only exists once onCreate has reached its construction.
        if(evaluateApplyPresent != null){
            evaluateApplyPresent.removeHandle();
        }
        EvaluateRefreshManager.getInstance().unregister(this);
        super.onDestroy();
    }

}
