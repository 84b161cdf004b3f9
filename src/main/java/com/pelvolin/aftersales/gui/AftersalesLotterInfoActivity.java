/*
 * Shows a paged list of negotiation records for the record identified by boid, and lets the user
 * attach images and submit a new note sent with sgid and boid. onCreate reads the two extras,
 * wires the views and three callbacks, then requests page 1. The list callback fills or extends
 * the adapter and advances page, while pull-to-refresh, reload and scroll-to-end all go through
 * getData. Picked or captured photos come back through onActivityResult, are resolved to a file
 * path through MediaStore and uploaded; on success the local item and the returned server path are
 * appended to items and images in step. Every network call shares the single task field, so a new
 * request starts only after the previous one has finished and is otherwise silently skipped.
 */
package com.pelvolin.aftersales.gui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.bean.ImageItem;
import com.pelvolin.aftersales.bean.JPLotterInfo;
import com.pelvolin.ui.common.callback.BaseCallback;
import com.pelvolin.ui.common.callback.ContentCallback;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.aftersales.gui.adapter.JPLotterInfoAdapter;
import com.pelvolin.aftersales.manager.AftersalesRefundManager;
import com.pelvolin.im.permissions.Permission;
import com.pelvolin.im.permissions.RXPermissionManager;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.aftersales.statist.JPStatistParams;
import com.pelvolin.aftersales.tools.dialog.AftersalesDialogTools;
import com.pelvolin.aftersales.tools.dialog.bean.AftersalesDialogBean;
import com.pelvolin.aftersales.util.AftersalesUtils;
import com.pelvolin.aftersales.util.JPPublishUtils;
import com.pelvolin.aftersales.util.Utils;
import com.pelvolin.aftersales.util.db.AftersalesDbUtils;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.RefreshListView;
import com.pelvolin.ui.common.util.click.SingleClickEvent;
import com.pelvolin.view.listview.PullToRefreshLayout;
import com.pelvolin.lib.Callback;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Acts as its own reload, pull-to-refresh and load-more listener; initViews registers it for all
 * three, and each one ends in getData.
 */
public class AftersalesLotterInfoActivity extends SwipeBackActivity implements ContentLayout.OnReloadListener, PullToRefreshLayout.OnRefreshListener, RefreshListView.OnLoadListener{

    /**
     * Passed to the statistics helpers when the page starts and ends.
     */
    private String page_name = "page_temai_returnrecord";

    private RefreshListView mListView;
    private PullToRefreshLayout mPullToRefreshLayout;
    private ContentLayout contentLayout;
    /**
     * Set once a page comes back short or empty, which stops onLoad from requesting further pages
     * until a reset.
     */
    private boolean endlist;
    /**
     * Number of the next page to request: reset to 1 by getData and advanced after each non-empty
     * successful page.
     */
    private int page = 1;

    private Callback<MapBean> callback, refundCommentCallback;

    private String sgid, boid;

    /**
     * Shared by list, upload and comment requests, so only one of them can be in flight at a time.
     */
    private MyAsyncTask<Void, Void, MapBean> task;

    private LinearLayout mainly;
    private JPLotterInfoAdapter mAdapter;

    /**
     * The extra keys must match the ones initData reads back.
     */
    public static void startLotterInfoAct(Context context, String sgid, String boid){
        Intent intent = new Intent(context, AftersalesLotterInfoActivity.class);
        intent.putExtra("sgid", sgid);
        intent.putExtra("boid", boid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aftersales_lotter_info_activity);
        initData();
        // initViews must run before initCallback because ContentCallback is built with
        // contentLayout, which is null until the view is found.
        initViews();
        initCallback();
        initUploadCallBack();
        initRefundCommentCallback();
        // Runs last because it needs both callback and contentLayout.
        getData(true, true);
    }

    private void initRefundCommentCallback() {
        refundCommentCallback = new BaseCallback() {
            @Override
            public void handleResponse(String code, MapBean response) {
                contentLayout.hideViewLayer(IContentLayout.LAYER_LOADING);
                // Re-enables the submit button on every response, success or not, undoing the
                // disable done in refundComment.
                mAdapter.lotter_info.edit_view.apply_text.setEnabled(true);

                if ("1000".equals(code)) {
                    // Posting defers clearing and reloading until this handler has returned, so
                    // getData can see the comment task as finished.
                    contentLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            clearData();
                            getData(true, true);
                        }
                    });
                } else {
                    showMsg();
                }
            }
        };
    }

    private void initCallback() {
        callback = new ContentCallback(contentLayout) {
            @Override
            public void handleResponse(String code, MapBean response) {
                contentLayout.hideViewLayer(IContentLayout.LAYER_LOADING);
                mPullToRefreshLayout.onRefreshComplete();
                // The response is examined only when handleCode() returns false.
                if (!handleCode()) {
                                if ("1000".equals(code)) {

                                    contentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
                                   //刷新小红点
                                    sendRefreshReceiver();

                                    List<JPLotterInfo> lists = (List<JPLotterInfo>) response.get("data");
                                    // Replaced on each successful response; only page 1 hands it
                                    // to the adapter, through initListViews.
                                    availableMap = (Map<String, String>) response.get("available");
                                    //缓存最新的id
                                    int consult_max_id = response.getInt("consult_max_id");
                                    // Stores the newest consult id for this boid in the local
                                    // database.
                                    AftersalesDbUtils.getInstance().insertConsult(boid , consult_max_id);

                                    if (!Utils.getInstance().isEmpty(lists)) {
                                        mListView.setVisibility(View.VISIBLE);
                                        // Page 1, whether first load or a reset refresh, replaces
                                        // the list; later pages append.
                                        if (page == 1) {
                                            initListViews(lists);
                                        }else if (page > 1){
                                            addMoreList(lists);
                                        }
                                        // A short page is treated as the last one, e.g. 7 items
                                        // set endlist and page becomes 2, but onLoad will not
                                        // request it; exactly 10 items leaves endlist false, so
                                        // another page is tried.
                                        if (lists.size() < 10) {
                                            endlist = true;
                                        }

                                        page++;
                                        setSwitchLayer(false);
                                    }else{
                                        handleEmpty();  //返回的数据为空，显示空页面
                                    }
                                }else if ("2002".equals(code)) {
                                    // Code 2002 is handled the same as an empty page.
                                    handleEmpty();  //返回的数据为空，显示空页面
                                }else {
                                    handleError();
                                }

                    // Runs for every code once handleCode() is false, so the list shows its end
                    // state after empty and error results too.
                    if (endlist){
                        mListView.isEnd();
                    }
                }
            }

            @Override
            public void handleEmpty() {
                // Setting endlist before the base handling ensures load-more stops once an empty
                // result is shown.
                endlist = true;
                super.handleEmpty();
            }
        };
    }

    private void initUploadCallBack(){
        uploadCallBack = new BaseCallback() {

            @Override
            public void handleResponse(String code, MapBean response) {
                contentLayout.hideViewLayer(IContentLayout.LAYER_LOADING);
                // On success the pending item set by onActivityResult is added; the image adapter
                // is refreshed even when no path was returned.
                if ("1000".equals(code)) {
                    // The item is listed only on success and only together with a non-empty
                    // returned path, so items and images stay the same length.
                    JSONObject json = (JSONObject) response.get("data");
                    if (json != null) {
                        JSONArray array = json.optJSONArray("path");
                        if (array != null && array.length() > 0) {
                            String path = array.optString(0);
                            if (!TextUtils.isEmpty(path)) {
                                items.add(item);
                                images.add(path);
                            }
                        }
                    }

                    mAdapter.lotter_info.edit_view.refreshAdapter(items);

                } else if (!TextUtils.isEmpty(response.getMsg())) {
                    Utils.getInstance().showShort(response.getMsg(), AftersalesLotterInfoActivity.this);
                } else {
                    Utils.getInstance().showShort("你的网络好像不给力，请稍候再试", AftersalesLotterInfoActivity.this);
                }
            }
        };
    }

    private void initData(){
        Intent intent = getIntent();
        sgid = intent.getStringExtra("sgid");
        boid = intent.getStringExtra("boid");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onPageStart() {
        super.onPageStart();
        // Marks this page as active for statistics under page_name.
        JPStatistParams.getInstance().setPageInfo(true , page_name , "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        JPStatistParams.getInstance().setPageInfo(true , page_name , "");
        // Reports the page between setting the page info and marking it inactive, so the report is
        // taken while the page is still active.
        StatisticAgent.onPage(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false, page_name, "");
    }

    private void initViews() {
        getTitleBar().showCenterText("协商记录");
        contentLayout = (ContentLayout)findViewById(R.id.content_layout);
        mPullToRefreshLayout = (PullToRefreshLayout)findViewById(R.id.mPullToRefreshLayout);
        mListView = (RefreshListView)findViewById(R.id.jp_list);
        // Links the pull layout to the list so it can track the list's scroll position.
        mPullToRefreshLayout.setScroller(mListView);
        mPullToRefreshLayout.setOnRefreshListener(this);
        contentLayout.setOnReloadListener(this);
        mListView.setOnLoadListener(this);
        // Clears any end-of-list state before the first load.
        mListView.unEnd();
    }

    public AdapterView.OnItemClickListener getOnItemClickListener(){
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter's item id tells tiles apart: 0 is the add-image tile and 1 an
                // existing image; any other id is ignored.
                long type = adapterView.getItemIdAtPosition(position);
                if(type == 0L){
                    //添加图片
                    showUCDialog();
                }else if (type == 1L){
                    //删除图片
                    final ImageItem item = (ImageItem) adapterView.getItemAtPosition(position);
                    showDelDialog(item , position);
                }
            }
        };
    }

    public void showDelDialog(final ImageItem item , final int pos){

        AftersalesDialogBean db = new AftersalesDialogBean("确定要删除此图片吗？", "取消", "删除");
        db.setDialogInterface(new AftersalesDialogBean.DialogInterface() {
            @Override
            public void clickDialogLeftBtn() {

            }

            @Override
            public void clickDialogRightBtn() {
                // The item's index is used in both lists because the upload callback appends to
                // them in pairs, so the same index refers to the same image.
                int index = items.indexOf(item);
                if (index >= 0) {
                    items.remove(index);
                    images.remove(index);
                }
                mAdapter.lotter_info.edit_view.adapter.refresh(items);
            }
        });
        AftersalesDialogTools.getMsgAlertDialog(this, db);
    }

    /**
     * Set either from doTakePhoto in checkPermission or from the gallery result in doPhoto, then
     * queried by doPhoto.
     */
    private Uri photoUri;

    private void showUCDialog(){
        AftersalesDialogBean db = new AftersalesDialogBean();
        db.setDialogInterface(new AftersalesDialogBean.DialogInterface() {
            @Override
            public void clickDialogLeftBtn() {
                //从图库选择
                new JPPublishUtils(AftersalesLotterInfoActivity.this).doPickPhotoFromGallery();
            }

            @Override
            public void clickDialogRightBtn() {
                //拍照
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    checkPermission();
                } else {
                    Utils.getInstance().showShort("没有SD卡", AftersalesLotterInfoActivity.this);
                }
            }
        });
        AftersalesDialogTools.getUCDialog(this, db);
    }

    private void checkPermission() {
        RXPermissionManager.getInstance(this)
                .requestForPermission(Manifest.permission.CAMERA)
                .subscribe(new Action1<List<Permission>>() {
                    @Override
                    public void call(List<Permission> permissions) {

                        // Only the first element is checked because a single permission is
                        // requested; a denial without a rationale shows nothing.
                        if (permissions.get(0).granted) {
                            photoUri = new JPPublishUtils(AftersalesLotterInfoActivity.this).doTakePhoto();
                        } else if (permissions.get(0).shouldShowRequestPermissionRationale) {
                            Utils.getInstance().showShort("未取得您的使用权限,请在应用权限中打开权限", AftersalesLotterInfoActivity.this);
                        }
                    }
                });
    }

    /**
     * reset restarts from page 1 and clears endlist; isShowProgress controls only the loading
     * layer. The whole call is skipped while another request runs.
     */
    private void getData(boolean isShowProgress , boolean reset){
        if (MyAsyncTask.isFinish(task)) {
            if (isShowProgress) {
                contentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
            }
            if(reset){
                page = 1;
                endlist = false;
            }
            task = AftersalesRefundManager.refundLotterInfo(boid, String.valueOf(page), callback);
        }
    }

    Map<String, String> availableMap = new HashMap<>();

    /**
     * The first call creates the adapter and wires the submit and image click handlers; later
     * calls only refresh it. Code that reads mAdapter.lotter_info needs this adapter to exist,
     * which happens only after a non-empty first page.
     */
    private void initListViews(List<JPLotterInfo> lists) {
        if (mAdapter == null) {
            mAdapter = new JPLotterInfoAdapter(this, lists, availableMap);
            mAdapter.setClickEvent(mSingleClickEvent);
            mAdapter.setOnItemClickListener(getOnItemClickListener());
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.refreshAdapter(lists, availableMap);
        }
    }

    public void sendRefreshReceiver() {
        AftersalesUtils.sendARefreshLotterInfoRedReceiver(this);
    }

    /**
     * Appends each record, then notifies once, so the list redraws a single time.
     */
    private void addMoreList(List<JPLotterInfo> list) {
        if(mAdapter != null) {
            for (int i = 0; i < list.size(); i++) {
                this.mAdapter.addMore(list.get(i));
            }
            this.mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // If a request is still running, getData below will skip, so the pull indicator is ended
        // here; otherwise the list callback ends it.
        if (!MyAsyncTask.isFinish(task)) {
            mPullToRefreshLayout.onRefreshComplete();
        }
        getData(false, true);
    }

    @Override
    public void onLoad() {
        if (!endlist) {
            getData(false , false);
        }else {
            mListView.isEnd();
        }
    }

    /**
     * Request code for gallery results, checked in onActivityResult alongside
     * JPPublishUtils.TAKE_PHOTE.
     */
    public static final int CONSULT_DOC_PICTURE = 2;

    private Callback<MapBean> uploadCallBack;

    private String capturePath = null;

    /**
     * The image waiting for its upload result; uploadCallBack adds it to items on success.
     */
    private ImageItem item;

    /**
     * items and images are parallel: index i holds the local item and the server path of the same
     * image.
     */
    private List<ImageItem> items = new ArrayList<>();
    private List<String> images = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results for the gallery or camera request codes are handled.
        if (resultCode == RESULT_OK && (requestCode == CONSULT_DOC_PICTURE || requestCode == JPPublishUtils.TAKE_PHOTE)) {
            String picUrl = doPhoto(requestCode, data);
            if(!TextUtils.isEmpty(picUrl)){
                File picFile = new File(picUrl);
                // An item is created and uploaded only when the resolved file exists on disk.
                if (picFile != null && picFile.exists()) {
                    item = new ImageItem();
                    item.imagePath = picUrl;
                    uploadImage(item.imagePath, picFile.getName());
                } else {
                    Toast.makeText(AftersalesLotterInfoActivity.this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                }
            }else{
                Toast.makeText(AftersalesLotterInfoActivity.this, "选择图片文件出错", Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    private String doPhoto(int requestCode, Intent data) {
        String picUrl = null;
        String picPath = null;
        // Gallery results carry the image URI in the intent; camera results reuse photoUri from
        // doTakePhoto.
        if (requestCode == CONSULT_DOC_PICTURE) {
            if (data == null) {
                Toast.makeText(AftersalesLotterInfoActivity.this, "选择图片文件出错", Toast.LENGTH_LONG)
                        .show();
                return null;
            }

            photoUri = data.getData();
            if (photoUri == null) {
                Toast.makeText(AftersalesLotterInfoActivity.this, "选择图片文件出错", Toast.LENGTH_LONG)
                        .show();
                return null;
            }
        }

        try {
            String[] pojo = { MediaStore.Images.Media.DATA };
            // Reads the file path from the DATA column of the first row; any exception leaves
            // picUrl null.
            Cursor cursor = managedQuery(photoUri, pojo, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                picUrl = cursor.getString(columnIndex);
                // Cursors from managedQuery are managed by the activity, so this only closes them
                // manually below API 14.
                if(Build.VERSION.SDK_INT < 14){
                    cursor.close();
                }
            }
        } catch (Exception e) {
        }

        picPath = picUrl;
        // Accepts only the listed extensions in lower or upper case, e.g. a.jpg or a.JPG pass
        // while a.Jpg or a.webp are rejected with a toast and null.
        if(picPath == null || !picPath.endsWith(".png") && !picPath.endsWith(".PNG") &&
                !picPath.endsWith(".jpg") && !picPath.endsWith(".JPG") &&
                !picPath.endsWith(".jpeg") && !picPath.endsWith(".JPEG") &&
                !picPath.endsWith(".gif") && !picPath.endsWith(".GIF")){
            Toast.makeText(AftersalesLotterInfoActivity.this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
            picPath = null;
        }
        return picPath;
    }

    /**
     * Set on the adapter as the submit handler: hides the keyboard, then sends the note.
     */
    SingleClickEvent mSingleClickEvent = new SingleClickEvent() {
        @Override
        public void singleClick(View v) {
            //协商
            hideSofeInput(mAdapter.lotter_info.edit_view.explain_edit);
            refundComment();
        }
    };

    public void refundComment(){
        // The submit button is disabled only when the request starts, and only refundCommentCallback
        // enables it again.
        String notes = mAdapter.lotter_info.edit_view.explain_edit.getText().toString().trim();
        if (MyAsyncTask.isFinish(task)){
            mAdapter.lotter_info.edit_view.apply_text.setEnabled(false);
            contentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
            // Sends the server paths in images, not the local items, together with the trimmed
            // note.
            task = AftersalesRefundManager.refundComment(images , sgid, boid , "1" , notes , refundCommentCallback);
        }
    }

    protected void clearData() {
        // Empties the note and both parallel lists together so they stay aligned, then redraws the
        // image grid.
        mAdapter.lotter_info.edit_view.explain_edit.setText("");
        if (items != null) {
            items.clear();
        }
        if (images != null) {
            images.clear();
        }
        if (mAdapter.lotter_info.edit_view.adapter != null) {
            mAdapter.lotter_info.edit_view.adapter.refresh(items);
        }
        refresh(items);
    }

    /**隐藏输入法**/
    public void hideSofeInput(EditText v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only while the input method is active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    public void refresh(List<ImageItem> items) {
        // Replaces only the items reference and leaves images unchanged, so callers must keep the
        // two aligned.
        this.items = items;
    }

    private void uploadImage(String imagePath, String fileName) {
        // Skipped while another request runs; in that case item stays set but nothing is uploaded.
        if (MyAsyncTask.isFinish(task)) {
            contentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
            task = AftersalesRefundManager.uploadImage(AftersalesLotterInfoActivity.this, imagePath, fileName, uploadCallBack);
        }
    }

    @Override
    public void onReload() {
        // Triggered from the content layout's reload action; reloads from page 1 with the loading
        // layer shown.
        getData(true , true);
    }
}
