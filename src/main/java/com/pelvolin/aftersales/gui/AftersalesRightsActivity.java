/*
 * Lets the user file an after-sales rights claim with a required message and optional photos.
 * onCreate reads the order ids and an optional HTML notice from the launching intent, then wires
 * up the views and builds two response callbacks. Tapping the add tile in the grid offers the
 * gallery or, after the camera permission is granted, the camera. The result is turned into a file
 * path through MediaStore, checked by extension, and uploaded. A successful upload appends the
 * picture to items and the server path to images, in step. Submitting sends images with the
 * trimmed message, and success opens the refund info screen and finishes.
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
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.bean.ImageItem;
import com.pelvolin.ui.common.callback.BaseCallback;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.aftersales.AftersalesRefundInfoActivity;
import com.pelvolin.aftersales.gui.adapter.ImageBucketAdapter;
import com.pelvolin.aftersales.manager.AftersalesRefundManager;
import com.pelvolin.im.permissions.RXPermissionManager;
import com.pelvolin.aftersales.tools.dialog.AftersalesDialogTools;
import com.pelvolin.aftersales.tools.dialog.bean.AftersalesDialogBean;
import com.pelvolin.aftersales.util.AftersalesUtils;
import com.pelvolin.aftersales.util.JPPublishUtils;
import com.pelvolin.aftersales.util.Utils;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.JPGridView;
import com.pelvolin.ui.common.util.click.SingleClickEvent;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Screen state lives in fields shared by the view listeners, the dialogs, onActivityResult and the
 * two callbacks. A single task field keeps uploads and submission to one request at a time.
 */
public class AftersalesRightsActivity extends SwipeBackActivity {
    private JPGridView grid;
    private TextView apply_text;
    private EditText explain_edit;
    private LinearLayout csan;
    private TextView sell_customer_service_explain;
    private TextView maxLenTxt;
    private TextView cusSerInterApplyNoticeTxt;
    private String cusSerInterApplyNotice;

    /**
     * Both come from intent extras and stay null if absent; they are passed to every manager call
     * and to the refund info screen.
     */
    private String sgid;
    private String boid;
    ContentLayout contentLayout;

    private ImageBucketAdapter adapter;
    /**
     * Pictures shown in the grid, kept index-aligned with images so a grid position can remove the
     * matching server path.
     */
    private List<ImageItem> items = new ArrayList<>();
    /**
     * Picture awaiting upload: set in onActivityResult and added to items by uploadCallBack only
     * on success.
     */
    private ImageItem item;

    /* CONSULT_DOC_PICTURE：相册  */
    public static final int CONSULT_DOC_PICTURE = 0X02;
    public static final int SELECT_GALLERY_PICTURE = 0X04;

    /**
     * Holds the camera output URI returned by doTakePhoto or the gallery URI from the result
     * intent; doPhoto queries whichever was stored last.
     */
    private Uri photoUri;
    private String capturePath = null;

    /**
     * Server-side paths of uploaded pictures, one per successful upload with a non-empty path,
     * sent with the claim.
     */
    private List<String> images = new ArrayList<String>();
    com.pelvolin.lib.Callback<MapBean> callback;
    private com.pelvolin.lib.Callback<MapBean> uploadCallBack;
    /**
     * Last request started; MyAsyncTask.isFinish(task) must be true before a new upload or
     * submission is launched.
     */
    private MyAsyncTask<Void, Void, MapBean> task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aftersales_rights_activity);
        getTitleBar().showCenterText(R.string.sell_start_rights);
        // initData must run before initViews, which reads cusSerInterApplyNotice to decide whether
        // the notice box is shown.
        initData();
        initViews();
        initCallback();
    }

    private void initCallback() {
        callback = new BaseCallback() {
            @Override
            public void handleResponse(String code, MapBean response) {
                // Re-enabled on every response so a failed submission can be retried.
                apply_text.setEnabled(true);
                contentLayout.hideViewLayer(IContentLayout.LAYER_LOADING);
                // Only the code "1000" counts as success, here and in the upload callback.
                if ("1000".equals(code)) {
                    AftersalesRefundInfoActivity.startAftersalesRefundInfoActivity(AftersalesRightsActivity.this, boid, sgid, 0);
                    finish();
                } else {
                    showMsg();
                }
            }
        };

        uploadCallBack = new BaseCallback() {
            @Override
            public void handleResponse(String code, MapBean response) {
                contentLayout.hideViewLayer(IContentLayout.LAYER_LOADING);

                if ("1000".equals(code)) {
                    // The picture is shown even when the response carries no usable path.
                    items.add(item);

                    // Expects data as a JSONObject whose "path" array holds the uploaded location;
                    // only its first entry is used.
                    JSONObject json = (JSONObject) response.get("data");
                    if (json != null) {
                        JSONArray array = json.optJSONArray("path");
                        if(array != null && array.length() > 0) {
                            String path = array.optString(0);
                            if(!TextUtils.isEmpty(path)){
                                images.add(path);
                            }
                        }
                    }

                    refreshAdapter();
                } else {
                    // On failure the pending item is not added; the server message is shown, or a
                    // generic network toast when it is empty.
                    String mMsg = response.getMsg();
                    if (!TextUtils.isEmpty(mMsg)) {
                        Utils.getInstance().showShort(mMsg, AftersalesRightsActivity.this);
                    } else {
                        Utils.getInstance().showShort("您的网络好像不给力请稍候再试", AftersalesRightsActivity.this);
                    }
                }
            }
        };
    }

    /**
     * 初始化数据
     */
    private void initData() {
        if (getIntent() != null) {
            sgid = getIntent().getStringExtra("sgid");
            boid = getIntent().getStringExtra("boid");
            cusSerInterApplyNotice =  getIntent().getStringExtra("cusSerInterApplyNotice");
        }
    }

    /*
     * 初始化view
     */
    private void initViews() {
        explain_edit = (EditText) findViewById(R.id.explain_edit);
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        maxLenTxt = (TextView) findViewById(R.id.max_length);
        apply_text = (TextView) findViewById(R.id.apply_text);
        // Submission stays disabled until the message box has at least one character.
        apply_text.setEnabled(false);

        apply_text.setOnClickListener(new SingleClickEvent() {
            @Override
            public void singleClick(View v) {
                // Disabled at once so a second tap cannot start another submission before the
                // callback re-enables it.
                apply_text.setEnabled(false);
                hideSofeInput(explain_edit);
                refundComment();
            }
        });

        csan = (LinearLayout) findViewById(R.id.csan);
        cusSerInterApplyNoticeTxt = (TextView) findViewById(R.id.cusSerInterApplyNotice);
        // The notice is rendered as HTML and its container is hidden when no notice was passed.
        if (!TextUtils.isEmpty(cusSerInterApplyNotice)) {
            csan.setVisibility(View.VISIBLE);
            cusSerInterApplyNoticeTxt.setText(Html.fromHtml(cusSerInterApplyNotice));
        } else {
            csan.setVisibility(View.GONE);
        }

        sell_customer_service_explain = (TextView) findViewById(R.id.sell_customer_service_explain);
        String mStr="留言 (必填)";
        SpannableString ss = new SpannableString(mStr);
        // The span starts at index 3 of the 7-character label (two characters plus a space come
        // first), so only the bracketed "required" part is greyed and shrunk to 12dp.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_grey)), 3, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(12, true), 3, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sell_customer_service_explain.setText(ss);

        grid = (JPGridView) findViewById(R.id.grid);

        // The first call creates the adapter over the still-empty items list.
        refreshAdapter();

        explain_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                if (arg0 != null) {
                    String reason = arg0.toString();
                    // The count includes whitespace, so a message of only spaces enables
                    // submission, while refundComment sends the trimmed text.
                    int length = reason.length();

                    // The character count fills the format string for the length hint, e.g. 12
                    // typed characters give that string with 12 inserted.
                    String reasonformat = String.format(getString(R.string.sell_max_reason_length_format), length);
                    if (length > 0) {
                        apply_text.setEnabled(true);
                    } else {
                        apply_text.setEnabled(false);
                    }
                    maxLenTxt.setText(reasonformat);
                } else {
                    apply_text.setEnabled(false);
                }
            }
        });
        setupListener();
    }

    /**
     * 小图标监听器
     */
    public void setupListener() {
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item id picks the action: 0 opens the photo source chooser, 1 asks to delete
                // the tapped picture.
                long type = parent.getItemIdAtPosition(position);
                if (type == 0) {
                    showUCDialog();
                } else if (type == 1) {
                    ImageItem item = (ImageItem) parent.getItemAtPosition(position);
                    showDelDialog(item, position);
                }
            }
        });
    }

    public void showDelDialog(final ImageItem item,final int position){

        AftersalesDialogBean db = new AftersalesDialogBean("确定要删除此图片吗？","确定","取消");
        db.setDialogInterface(new AftersalesDialogBean.DialogInterface() {
            @Override
            public void clickDialogLeftBtn() {
                // items loses the tapped object and images the entry at the same grid position,
                // relying on both lists staying aligned.
                items.remove(item);
                images.remove(position);
                adapter.refresh(items);
            }

            @Override
            public void clickDialogRightBtn() {
            }
        });
        AftersalesDialogTools.getMsgAlertDialog(AftersalesRightsActivity.this, db);
    }
    
    /**
     * 切换到 thisAct
     *
     * @param cusSerInterApplyNotice
     */
    public static void startRightsAct(Context paramAct, String cusSerInterApplyNotice, String sgid, String boid) {
        Intent intent = new Intent(paramAct, AftersalesRightsActivity.class);
        intent.putExtra("cusSerInterApplyNotice", cusSerInterApplyNotice);
        intent.putExtra("sgid", sgid);
        intent.putExtra("boid", boid);
        paramAct.startActivity(intent);
    }

    private void showUCDialog(){
        AftersalesDialogBean db = new AftersalesDialogBean();
        db.setDialogInterface(new AftersalesDialogBean.DialogInterface() {
            @Override
            public void clickDialogLeftBtn() {
                // Left button picks from the gallery; right button goes to the camera.
                new JPPublishUtils(AftersalesRightsActivity.this).doPickPhotoFromGallery();
            }

            @Override
            public void clickDialogRightBtn() {
                // The camera path is only offered when external storage is mounted; otherwise a
                // "no SD card" toast is shown.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    checkPermission();
                } else {
                    Utils.getInstance().showShort("没有SD卡", AftersalesRightsActivity.this);
                }
            }
        });
        AftersalesDialogTools.getUCDialog(this, db);
    }

    private void checkPermission(){
        // 调用获取摄像头权限
        RXPermissionManager.getInstance(this).requestForPermission(Manifest.permission.CAMERA).subscribe(new Action1<List<com.pelvolin.im.permissions.Permission>>() {
            @Override
            public void call(List<com.pelvolin.im.permissions.Permission> permissions) {
                // Only one permission is requested, so only the first result is checked. A denial
                // with no rationale to show produces no message.
                if (permissions.get(0).granted) {
                    // The URI is kept so doPhoto can resolve the captured file when the camera
                    // returns.
                    photoUri = new JPPublishUtils(AftersalesRightsActivity.this).doTakePhoto();
                } else if (permissions.get(0).shouldShowRequestPermissionRationale) {
                    Utils.getInstance().showShort("未取得您的使用权限,请在应用权限中打开权限", AftersalesRightsActivity.this);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful gallery or camera results are handled; cancelled or other requests fall
        // through with no action.
        if (resultCode == RESULT_OK && (requestCode == CONSULT_DOC_PICTURE || requestCode == JPPublishUtils.TAKE_PHOTE)){
            String picUrl = doPhoto(requestCode, data);
            if (!TextUtils.isEmpty(picUrl)) {
                File picFile = new File(picUrl);
                if (picFile != null && picFile.exists()) {
                    item = new ImageItem();
                    item.imagePath = picUrl;
                    // The file's own name is sent alongside its full path.
                    uploadImage(item.imagePath, picFile.getName());
                } else {
                    Toast.makeText(AftersalesRightsActivity.this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(AftersalesRightsActivity.this, "选择图片文件出错", Toast.LENGTH_LONG).show();
            }
        }
    }

    private String doPhoto(int requestCode, Intent data) {
        String picPath = null;
        // For gallery picks the URI comes from the result intent. For camera shots the photoUri
        // stored by checkPermission is used as is.
        if (requestCode == CONSULT_DOC_PICTURE) {
            if (data == null) {
                Toast.makeText(AftersalesRightsActivity.this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                return null;
            }
            photoUri = data.getData();
            if (photoUri == null) {
                Toast.makeText(AftersalesRightsActivity.this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                return null;
            }
        }

        String[] pojo = {MediaStore.Images.Media.DATA};

        try {
            // Looks up the file path in the MediaStore DATA column. Any exception is swallowed and
            // leaves picPath null, which then fails the extension check below.
            Cursor cursor = managedQuery(photoUri, pojo, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                picPath = cursor.getString(columnIndex);
                // Below API 14 the cursor is closed here; on later versions it is left to the
                // activity, which manages cursors obtained through managedQuery.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    cursor.close();
            }
        } catch (Exception e) {
        }

        // Accepts png, jpg, jpeg or gif, written either all lower case or all upper case; for
        // example "a.Jpg" is rejected with a toast and null is returned.
        if (picPath == null || (!picPath.endsWith(".png") && !picPath.endsWith(".PNG") && !picPath.endsWith(".jpg") && !picPath.endsWith(".JPG")
                && !picPath.endsWith(".jpeg") && !picPath.endsWith(".JPEG") && !picPath.endsWith(".gif") && !picPath.endsWith(".GIF"))) {
            Toast.makeText(AftersalesRightsActivity.this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
            return null;
        }

        return picPath;
    }

    /**
     * Builds the adapter lazily on first use and afterwards only passes it the current list.
     */
    public void refreshAdapter(){
        if(adapter == null){
            adapter = new ImageBucketAdapter(this, items);
            grid.setAdapter(adapter);
        }else{
            adapter.refresh(items);
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideSofeInput(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is only dismissed when the input method reports itself active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    public void refresh(List<ImageItem> items){
        // Replaces the list reference without touching the adapter.
        this.items = items;
    }

    /**
     * Returns false as soon as some item has a non-empty imagePath equal to mItem's. It returns
     * true otherwise, including when mItem is null or the list is null or empty; for example a
     * list holding "/a.jpg" and an mItem with "/a.jpg" gives false.
     */
    public boolean containsItem(List<ImageItem> items, ImageItem mItem){
        boolean containItem = true;
        if(mItem != null && items != null && !items.isEmpty()){
            for (ImageItem item : items){
                if(item != null && !TextUtils.isEmpty(item.imagePath) && item.imagePath.equals(mItem.imagePath)){
                    containItem = false;
                    break;    
                }    
            }    
        }
        return containItem;
    }

    public void refundComment() {
        apply_text.setEnabled(false);

        String notes = explain_edit.getText().toString().trim();
        // Submission only starts when no upload or earlier submission is running. "2" is passed as
        // given, with the image paths and the trimmed message.
        if (MyAsyncTask.isFinish(task)) {
            contentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
            task = AftersalesRefundManager.refundComment(images, sgid, boid, "2", notes, callback);
        }
    }

    public void sendRefreshReceiver() {
        AftersalesUtils.sendAftersalesChangeReceiver(this);
    }

    /**
     * Empties items in place, so the adapter and the field keep sharing the same list object.
     */
    protected void clearData(){
        explain_edit.setText("");
        if(items != null){
            items.clear();
        }
        if(adapter != null){
            adapter.refresh(items);
        }
        this.refresh(items);
    }

    private void uploadImage(String imagePath, String fileName) {
        // Uses the same gate as submission, so an image picked while another request is running is
        // not uploaded.
        if (MyAsyncTask.isFinish(task)) {
            contentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
            task = AftersalesRefundManager.uploadImage(this, imagePath, fileName, uploadCallBack);
        }
    }
}
