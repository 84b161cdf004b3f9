/*
 * Runs the screen where a user applies for after-sales service on an order item. It reads the
 * order and item ids, the refund type and two serialized reason beans from the launching Intent,
 * then shows the reason, amount, flow steps, coupons and a sample image. The user can write a note
 * and attach proof photos. Each photo comes back through onActivityResult, is resolved to a file
 * path by doPhoto and is uploaded; a "1000" reply appends the local ImageItem to items and the
 * server path to images together, and refresh removes from both. submitApply checks the note and
 * proof flags read from rb, builderSellApplyBean copies the state into sab, and applyRefund sends
 * it. The apply, upload and detailed-rules requests all share the one task field.
 */
package com.pelvolin.aftersales.gui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvolin.aftersales.ui.Controller;
import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.bean.AftersalesApplyBean;
import com.pelvolin.aftersales.bean.AftersalesRefdetailBean;
import com.pelvolin.aftersales.bean.AftersalesRefundReasonNewBean;
import com.pelvolin.aftersales.bean.AftersalesRefundReasonStepTwoBean;
import com.pelvolin.aftersales.bean.ImageItem;
import com.pelvolin.ui.common.callback.BaseCallback;
import com.pelvolin.ui.common.callback.ContentCallback;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.fragment.TitleBar;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.aftersales.AftersalesRefundInfoActivity;
import com.pelvolin.aftersales.gui.adapter.ImageBucketAdapter;
import com.pelvolin.aftersales.manager.AftersalesRefundManager;
import com.pelvolin.im.permissions.Permission;
import com.pelvolin.im.permissions.RXPermissionManager;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.aftersales.statist.JPStatistParams;
import com.pelvolin.aftersales.tools.dialog.AftersalesDialogTools;
import com.pelvolin.aftersales.tools.dialog.bean.AftersalesDialogBean;
import com.pelvolin.aftersales.util.AftersalesUtils;
import com.pelvolin.aftersales.util.ControllerUtil;
import com.pelvolin.aftersales.util.JPPublishUtils;
import com.pelvolin.aftersales.util.SellUtils;
import com.pelvolin.aftersales.util.Utils;
import com.pelvolin.aftersales.util.imageLoader.GlideImageManager;
import com.pelvolin.aftersales.util.imageLoader.ImageOptions;
import com.pelvolin.aftersales.view.AftersalesCouponGroupView;
import com.pelvolin.aftersales.view.AftersalesRefundStepView;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.JPGridView;
import com.pelvolin.ui.common.util.click.SingleClickEvent;
import com.pelvolin.lib.Callback;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Hosts the title bar callback (disposeTitleBarBtn) and the grid's delete callback (refresh), and
 * is passed as the click listener for the note field, the sample image and the detailed-rules
 * link.
 */
public class AftersalesRefundActivity extends SwipeBackActivity implements TitleBar.TitleItemClickLinstener ,ImageBucketAdapter.OnDeleteRefreshListener{

    private EditText explainEdit;//填写售后说明内容
    private TextView maxLenTxt; //记录填写售后说明内容的总字数
    private TextView apply_text; //提交申请/下一步

    private AftersalesRefundReasonNewBean rrb;//退货原因的实体类
    private AftersalesApplyBean sab; //申请售后的实体类

    private TextView apply_type_txt, apply_reason_txt; //退款方式 退款原因

    //GridView的东西
    private JPGridView grid;
    /**
     * Holds the picture whose upload is in progress, created in onActivityResult and appended to
     * items by uploadCallBack only when the server returns a path.
     */
    private ImageItem item;
    /**
     * Set either by the camera helper in checkPermission or from the gallery result in doPhoto,
     * and then queried by doPhoto for the file path.
     */
    private Uri photoUri;
    /**
     * Local pictures shown in the grid. Entries are added in the same order as the server paths in
     * images, so an index in one list matches the same picture in the other.
     */
    private List<ImageItem> items = new ArrayList<ImageItem>();
    private ImageBucketAdapter adapter;
    private TextView sell_upload_documents_txt;

    private RelativeLayout demo_relative;
    private ImageView demo_img;

    private AftersalesRefundStepView csv;
    private TextView sgrealprice;
    private TextView sell_refunddetailedrules;
    private TextView coupon_contents;

    private AftersalesRefundReasonStepTwoBean rb;

    private TextView sell_customer_service_explain;

    /**
     * boid and sgid identify the order and the item, and refrund_type holds the "after-sales_type"
     * extra, which is only ever compared with "1" or "2".
     */
    private String boid, sgid,goodsNum,refrund_type;

    /**
     * Page name passed to JPStatistParams in onPageStart and onPageEnd.
     */
    private String page_name = "page_temai_returngoods_apply";

    /**
     * Server paths returned by the upload call. This list goes into sab and is what
     * CheckUploadDocument tests for emptiness.
     */
    private List<String> images = new ArrayList<String>();

    /**
     * Read from the "push_noti" extra. startRefundAct never sets it, so launches through that
     * helper read 0; a value above 0 turns off swipe-back and makes back open the main activity.
     */
    private int push_noti = 0;

    private Callback<MapBean> applyCallBack,uploadCallBack,detailedRulesCallBack;
    /**
     * One task slot shared by the apply, upload and detailed-rules requests. Each of them checks
     * this task's state before starting a new request.
     */
    private MyAsyncTask<Void, Void, MapBean> task;
    private ContentLayout contentLayout;
    private AftersalesCouponGroupView couponGroup;
    private ScrollView scrollView;

    /**
     * The extra keys must match the ones initData reads. The refund type travels under
     * "after-sales_type", and both beans must be Serializable, since they are read back with
     * getSerializableExtra.
     */
    public static void startRefundAct(Context paramAct,String boid,String sgid,String refrund_type,AftersalesRefundReasonStepTwoBean rb,AftersalesRefundReasonNewBean rrb,String goodsNum) {
        Intent intent = new Intent(paramAct, AftersalesRefundActivity.class);
        intent.putExtra("boid", boid);
        intent.putExtra("sgid", sgid);
        intent.putExtra("after-sales_type",refrund_type);
        intent.putExtra("rb", rb);
        intent.putExtra("rrb", rrb);
        intent.putExtra("goodsNum", goodsNum);
        paramAct.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first because setupViews dereferences rb and rrb without a null check.
        initData();
        setContentView(R.layout.aftersales_refund_activity);
        setupViews();
        // The callbacks are built after setupViews because applyCallBack is constructed with
        // contentLayout, which is only assigned in setupViews.
        initApplyCallBack();
        initUploadCallBack();
        initDetailedrulesCallBack();
    }

    private void initData() {
        if (getIntent() != null) {
            boid = getIntent().getStringExtra("boid");
            sgid = getIntent().getStringExtra("sgid");
            goodsNum = getIntent().getStringExtra("goodsNum");
            refrund_type = getIntent().getStringExtra("after-sales_type");
            rb = (AftersalesRefundReasonStepTwoBean) getIntent().getSerializableExtra("rb");
            rrb = (AftersalesRefundReasonNewBean) getIntent().getSerializableExtra("rrb");
            push_noti = getIntent().getIntExtra("push_noti", 0);
        }
        // Pairs with onBackPressed: when push_noti is set, swipe-back is turned off, so leaving
        // the screen goes through the back handler.
        if (push_noti > 0) {
            setSwipeBackEnable(false);
        }
        // A single bean is reused for every submit. builderSellApplyBean overwrites all its fields
        // before each request.
        sab = new AftersalesApplyBean();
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
        JPStatistParams.getInstance().setPageInfo(true, page_name, sgid);
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // The page info is first set with true, then StatisticAgent.onPage reports the inherited
        // starttime and endtime, and the info is set with false only after that report.
        JPStatistParams.getInstance().setPageInfo(true, page_name, sgid);
        StatisticAgent.onPage(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false, page_name, sgid);
    }

    // 初始化界面
    private void setupViews() {
        getTitleBar().showCenterText("申请售后");
        // The right text is handled in disposeTitleBarBtn, which matches it by
        // R.id.jp_title_right_text.
        getTitleBar().setRightText("帮助",null,getResources().getColor(R.color.common_grey_4a));
        contentLayout=(ContentLayout)findViewById(R.id.content_layout);
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
            }
        });
        apply_type_txt = (TextView) findViewById(R.id.apply_type_txt);
        // getRefundType gives the returns label for "2" and the refund-only label for anything
        // else.
        SellUtils.setupText(apply_type_txt,getRefundType());
        apply_reason_txt = (TextView) findViewById(R.id.apply_reason_txt);
        SellUtils.setupText(apply_reason_txt,rrb.getDesc());
        apply_text = (TextView) findViewById(R.id.apply_text);
        couponGroup =(AftersalesCouponGroupView)findViewById(R.id.coupons);
        setupCouponGroup();
        explainEdit = (EditText) findViewById(R.id.explain_edit);
        maxLenTxt = (TextView) findViewById(R.id.max_length);
        grid = (JPGridView) findViewById(R.id.grid);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        String explainstr = getString(R.string.sell_customer_info_default_hint);
        String hintstr = Utils.getInstance().toDBC(explainstr);

        //申请售后上传凭证的内容
        sell_upload_documents_txt = (TextView) findViewById(R.id.sell_upload_documents_txt);
        // Both labels depend on the required flags from rb, so rb must already be loaded here.
        setRefundUploadText();
        //申请售后售后说明的内容
        sell_customer_service_explain = (TextView) findViewById(R.id.sell_customer_service_explain);
        setRefrundExplainText();

        explainEdit.setHint(hintstr);
        // Any exception from the over-scroll setup is swallowed, so the rest of the views are
        // still set up.
        try {
            Utils.getInstance().setOverScrollMode(scrollView);
        } catch (Exception e) {
        }
        // The first call creates the adapter over the still-empty items list; later calls only
        // refresh it.
        refreshAdapter();
        demo_relative = (RelativeLayout) findViewById(R.id.demo_relative);
        demo_img = (ImageView) findViewById(R.id.demo_img);
        csv = (AftersalesRefundStepView) findViewById(R.id.csv);
        // The step view is shown only when getFlowView returns a non-null, non-empty list.
        if (rb.getFlowView() != null && rb.getFlowView().size() > 0) {
            csv.addStepView(rb.getFlowView());
            csv.setVisibility(View.VISIBLE);
        } else {
            csv.setVisibility(View.GONE);
        }

        sgrealprice = (TextView) findViewById(R.id.sgrealprice);
        // The amount is shown with a yuan sign in front, so "12.50" is displayed as "¥12.50". A
        // null or empty amount hides the view.
        String sprice = rb.getRefundMoney();
        if(!TextUtils.isEmpty(sprice)) {
            sgrealprice.setVisibility(View.VISIBLE);
           sgrealprice.setText("¥"+sprice);
        } else {
            sgrealprice.setVisibility(View.GONE);
        }

        sell_refunddetailedrules = (TextView)findViewById(R.id.sell_refunddetailedrules);
        sell_refunddetailedrules.setOnClickListener(this);
        coupon_contents = (TextView)findViewById(R.id.coupon_contents);
        if(!TextUtils.isEmpty(rb.getCoupon_contents())) {
            coupon_contents.setText(rb.getCoupon_contents());
            coupon_contents.setVisibility(View.VISIBLE);
        } else {
            coupon_contents.setVisibility(View.GONE);
        }
        // The same getIsSupportPickUp() == 1 test in applyCallBack decides whether a successful
        // submit leads to the pickup screen, so the button reads "next" in that case and "submit"
        // otherwise.
        if(rb.getIsSupportPickUp() == 1) {
            apply_text.setText("下一步");
        } else {
            apply_text.setText("提交申请");
        }
        updateDemo();
        setupListener();
    }

    private void setupCouponGroup() {
        couponGroup.setupViews(rb.getScbs());
    }

    public void setupListener() {
        explainEdit.setOnClickListener(this);
        // The submit button starts the whole check-then-send chain through submitApply.
        apply_text.setOnClickListener(new SingleClickEvent() {
            @Override
            public void singleClick(View arg0) {
                submitApply();
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The branch uses the id the adapter reports for the tapped cell, not its
                // position. The position is still passed as the gallery's start index, and the
                // gallery data is built from the local file paths in items.
                long mId = parent.getItemIdAtPosition(position);
                String positionStr = String.valueOf(position);
                // 0: 添加图片, 1: 查看已上传图片
                if (mId == 0L) {
                    showUCDialog();
                } else if (mId == 1L) {
                    Controller.startActivity("com.pelvolin.ui.goodsdetail.gui.JPTemaiDetailGalleryActivity",
                            "index", positionStr, "show_mode", "0", "data", getPicLists(items));
                }
            }
        });
        demo_relative.setOnClickListener(this);
        explainEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Counts the untrimmed text. Empty text keeps the plain sell_max_reason_length
                // string; otherwise the format string is filled with the length, so typing "abc"
                // fills it with 3.
                if (arg0 != null) {
                    String reason = arg0.toString();
                    String reasonformat = getString(R.string.sell_max_reason_length);
                    if (!TextUtils.isEmpty(reason)) {
                        int length = reason.length();
                        reasonformat = String.format(getString(R.string.sell_max_reason_length_format), length);
                    }
                    if (!TextUtils.isEmpty(reasonformat)) {
                        maxLenTxt.setText(reasonformat);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Opens the gallery at index 0 over rb.getLists(). demo_relative is only visible when that
        // list is non-empty, which updateDemo ensures.
        if (R.id.demo_relative == v.getId()) {
            Controller.startActivity("com.pelvolin.ui.goodsdetail.gui.JPTemaiDetailGalleryActivity",
                    "index", "0", "show_mode", "0",
                    "data", getPicList(rb.getLists()));
            StatisticAgent.onEvent("click_temai_returngoods_example",sgid);
        } else if(R.id.sell_refunddetailedrules == v.getId()) {
            StatisticAgent.onEvent("click_temai_returngoods_detailes",sgid);
            getDetailedRulesData() ;
        }
    }

    private void getDetailedRulesData() {
        // The loading layer is shown only when a new request is actually started;
        // detailedRulesCallBack hides it again.
        if (MyAsyncTask.isFinish(task)) {
            contentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
            task = AftersalesRefundManager.refundRefdetail(detailedRulesCallBack);
        }
    }

    /**
     * Builds a JSON array of {"pic_url": url} objects and skips empty strings, so ["a", ""]
     * becomes [{"pic_url":"a"}]. A null list throws, because the for-each dereferences it.
     */
    public String getPicList(List<String> list) {
        StringBuilder pictures = new StringBuilder();
        JSONArray array = new JSONArray();
        for (String tmp : list
                ) {
            if (!TextUtils.isEmpty(tmp)) {
                JSONObject jObject = new JSONObject();
                try {
                    jObject.put("pic_url", tmp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(jObject);
            }
        }
        pictures.append(array.toString());
        return pictures.toString();
    }

    public String getPicLists(List<ImageItem> list) {
        StringBuilder pictures = new StringBuilder();
        JSONArray array = new JSONArray();
        for (ImageItem tmp : list
                ) {
            if (tmp != null && !TextUtils.isEmpty(tmp.imagePath)) {
                JSONObject jObject = new JSONObject();
                try {
                    jObject.put("pic_url", "file://" + tmp.imagePath);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(jObject);
            }
        }
        pictures.append(array.toString());
        return pictures.toString();
    }

    /**
     * Only refund types "1" and "2" go on; any other value returns without feedback. Because of
     * the && short-circuit, a failed note check stops the proof check, so at most one toast is
     * shown per tap.
     */
    private void submitApply() {
        if("1".equals(refrund_type) || "2".equals(refrund_type)){
            if(rrb == null){
                Utils.getInstance().showShort(R.string.sell_please_input_refund_reason, this);
            }else{
                // The trim makes a note of only spaces count as empty in CheckExplain.
                String info = explainEdit.getText().toString().trim();
                if(CheckExplain(rrb,info) && CheckUploadDocument()){
                    applyRefund();
                }
            }
        }
    }

    /**
     * A flag test with no side effects. CheckUploadDocument below adds the toast and the check on
     * images.
     */
    public boolean checkUploadDocument() {
        return rb.getIsProofRequired() == 1;
    }

    /**
     * Passes whenever proof is not required. When it is required, it needs at least one uploaded
     * server path in images, not just a picture picked locally.
     */
    public boolean CheckUploadDocument(){
        boolean check = true;
        if (checkUploadDocument()) {
            if (images == null || images.isEmpty()) {
                Utils.getInstance().showShort("请上传凭证", this);
                check = false;
            }
        }
        return check;
    }

    /**
     * The outcome depends only on checkExplain() and the explain text passed in.
     */
    public boolean CheckExplain(AftersalesRefundReasonNewBean rrb, String explain) {
        boolean check = true;
        if (checkExplain()) {
            if (TextUtils.isEmpty(explain)) {
                Utils.getInstance().showShort("请填写售后说明", this);
                check = false;
            }
        }
        return check;
    }

    /**
     * The left button picks a photo from the gallery. The right button goes to the camera, but
     * only when external storage is mounted, since checkPermission continues into taking a photo.
     */
    private void showUCDialog() {
        AftersalesDialogBean db=new AftersalesDialogBean();
        db.setDialogInterface(new AftersalesDialogBean.DialogInterface() {
            @Override
            public void clickDialogLeftBtn() {
                new JPPublishUtils(AftersalesRefundActivity.this).doPickPhotoFromGallery();
            }

            @Override
            public void clickDialogRightBtn() {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))   {
                    checkPermission();
                } else {
                    Utils.getInstance().showShort("没有SD卡", AftersalesRefundActivity.this);
                }
            }
        });
        AftersalesDialogTools.getUCDialog(this, db);
    }

    /**
     * Only CAMERA is requested, so only the first entry of the result is read. If the permission
     * is granted, the Uri returned by doTakePhoto is stored for doPhoto. If it is denied, a hint
     * is shown only when shouldShowRequestPermissionRationale is set; otherwise nothing happens.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermission() {
        RXPermissionManager.getInstance(this).requestForPermission(Manifest.permission.CAMERA).subscribe(new Action1<List<Permission>>() {
            @Override
            public void call(List<Permission> permissions) {
                if(permissions.get(0).granted){
                    photoUri = new JPPublishUtils(AftersalesRefundActivity.this).doTakePhoto();
                }else if(permissions.get(0).shouldShowRequestPermissionRationale){
                    Utils.getInstance().showShort("未取得您的使用权限,请在应用权限中打开权限", AftersalesRefundActivity.this);
                }
            }
        });
    }

    public boolean checkExplain() {
        return rb.getIsNoteRequired() == 1;
    }

    /**
     * Only the first URL in rb.getLists() is loaded into the thumbnail. A null or empty list hides
     * the whole sample block.
     */
    protected void updateDemo() {
        if (rb.getLists() != null && !rb.getLists().isEmpty()) {
            String imgUrl = rb.getLists().get(0);
            GlideImageManager.getInstance().displayImage(this, imgUrl, ImageOptions.LOAD_DEFULT, demo_img);
            demo_relative.setVisibility(View.VISIBLE);
        } else {
            demo_relative.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新GridView的表格
     */
    public void refreshAdapter() {
        // The adapter keeps the same items list, and later calls pass that list to refresh after
        // items has changed.
        if (adapter == null) {
            adapter = new ImageBucketAdapter(this, items);
            adapter.setDeleteListener(this);
            grid.setAdapter(adapter);
        } else {
            adapter.refresh(items);
        }
    }

    /**
     * Turns a picker result into a file path, or returns null after showing a toast. For a gallery
     * pick the Uri comes from data; for the camera it comes from the photoUri stored earlier. The
     * DATA column of the first row is read, and any exception leaves the path null.
     */
    private String doPhoto(int requestCode, Intent data) {
        String picPath = null;
        if (requestCode == JPPublishUtils.SELECT_GALLERY_PHOTO) {  //从相册取图片
            if (data == null) {
                Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                return null;
            }
            photoUri = data.getData();
            if (photoUri == null) {
                Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                return null;
            }
        }
        try {
            String[] pojo = {MediaStore.Images.Media.DATA};
            Cursor cursor = managedQuery(photoUri, pojo, null, null,
                    null);
            if (cursor != null) {
                int columnIndex = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                picPath = cursor.getString(columnIndex);
                // Below API 14 the cursor is closed here; otherwise it is left to the activity,
                // which managedQuery registers it with.
                if (Build.VERSION.SDK_INT < 14) {
                    cursor.close();
                }
            }
        } catch (Exception e) {

        }
        // Only all-lower or all-upper image extensions pass: "a.jpeg" and "a.GIF" are accepted,
        // but "a.Jpg" or "a.webp" is rejected with a toast and null.
        if (picPath == null || !(picPath.endsWith(".png") || picPath.endsWith(".PNG") ||
                picPath.endsWith(".jpg") || picPath.endsWith(".JPG") || picPath.endsWith(".jpeg")
                || picPath.endsWith(".JPEG") || picPath.endsWith(".gif") || picPath.endsWith(".GIF"))) {
            Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
            picPath = null;
        }
        return picPath;
    }

    private void initApplyCallBack() {
        // The button is re-enabled on every reply, since applyRefund disabled it. On "1000" the
        // returned boid, or "" if none, is passed on, broadcasts are sent, and the next screen
        // depends on getIsSupportPickUp. The activity then finishes.
        applyCallBack = new ContentCallback(contentLayout) {
            @Override
            public void handleResponse(String webtag, MapBean info) {
                apply_text.setEnabled(true);
                contentLayout.hideViewLayer(IContentLayout.LAYER_LOADING);
                if ("1000".equals(webtag)) {
                    String boid = "";
                    if (info != null && !TextUtils.isEmpty(info.getString("boid"))) {
                        boid = info.getString("boid");
                    }
                    sendRefreshReceiver();
                    if (1 == rb.getIsSupportPickUp()) {
                        // The pickup screen receives the reason id taken from rrb.getVal() as a
                        // string, together with the refund type.
                        AftersalesPickupActivity.startPickupAct(AftersalesRefundActivity.this, boid, sgid, String.valueOf(rrb.getVal()),refrund_type);
                    } else {
                        AftersalesRefundInfoActivity.startAftersalesRefundInfoActivity(AftersalesRefundActivity.this, boid, sgid, 0);
                    }
                    finish();
                } else {
                    showMsg();
                }
            }
        };
    }

    /**
     * The keyboard is hidden and sab is rebuilt even when the task is still busy. The button is
     * disabled and the loading layer shown only when a request is actually sent.
     */
    public void applyRefund() {
        hideSofeInput(explainEdit);
        builderSellApplyBean();
        if (task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
            apply_text.setEnabled(false);
            contentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
            task = AftersalesRefundManager.refundApply(sab, applyCallBack);
        }
    }

    /**
     * The reason id is "-1" when rrb is null. Notes are trimmed here, as is the text the
     * required-note check in submitApply looks at.
     */
    public void builderSellApplyBean() {
        int val = -1;
        if (rrb != null) {
            val = rrb.getVal();
        }
        String notes = explainEdit.getText().toString().trim();
        sab.setImages(images);
        sab.setBoid(boid);
        sab.setSgid(sgid);
        sab.setReasonid(String.valueOf(val));
        sab.setNotes(notes);
        sab.setType(refrund_type);
        sab.setNum(goodsNum);
    }

    @SuppressWarnings("unchecked")
    private void initUploadCallBack() {
        // On "1000" only the first entry of data.path is used; if it is non-empty, item and the
        // path are appended together, keeping the two lists aligned. The grid is refreshed even
        // when nothing was added. On any other webtag the server message is shown, or a fallback
        // network message if it is empty.
        uploadCallBack = new BaseCallback() {
            @Override
            public void handleResponse(String webtag, MapBean info) {
                contentLayout.hideViewLayer(IContentLayout.LAYER_LOADING);
                if ("1000".equals(webtag)) {
                    JSONObject j = (JSONObject) info.get("data");
                    if (j != null) {
                        JSONArray object = j.optJSONArray("path");
                        if (object != null && object.length() > 0) {
                            String path = object.optString(0);
                            if (!TextUtils.isEmpty(path)) {
                                items.add(item);
                                images.add(path);
                            }
                        }
                    }
                    refreshAdapter();
                } else {
                    String mMsg = info.getMsg();
                    if (!TextUtils.isEmpty(mMsg)) {
                        Utils.getInstance().showShort(mMsg, AftersalesRefundActivity.this);
                    } else {
                        Utils.getInstance().showShort("您的网络好像不给力请稍候再试", AftersalesRefundActivity.this);
                    }
                }
            }
        };
    }

    private void initDetailedrulesCallBack() {
        // The data entry is cast straight to a list of AftersalesRefdetailBean and shown in the
        // bottom popup. Other webtags show the server message or a fallback.
        detailedRulesCallBack = new BaseCallback() {
            @Override
            public void handleResponse(String webtag, MapBean response) {
                contentLayout.hideViewLayer(IContentLayout.LAYER_LOADING);
                if ("1000".equals(webtag)) {
                    List<AftersalesRefdetailBean> srbs = (List<AftersalesRefdetailBean>) response.get("data");
                    showRefDetailDialog(srbs);
                } else {
                    String mMsg = response.getMsg();
                    if (!TextUtils.isEmpty(mMsg)) {
                        Utils.getInstance().showShort(mMsg, AftersalesRefundActivity.this);
                    } else {
                        Utils.getInstance().showShort("您的网络好像不给力请稍候再试", AftersalesRefundActivity.this);
                    }
                }
            }
        };
    }

    /**
     * The loading layer is hidden by uploadCallBack. In onActivityResult, item is only assigned
     * after the same isFinish check passes, which ties the item the callback appends to this
     * upload.
     */
    private void uploadImage(final String imagePath, final String fileName) {
        if (MyAsyncTask.isFinish(task)) {
            contentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
            task = AftersalesRefundManager.uploadImage(this, imagePath, fileName, uploadCallBack);
        }
    }

    /**
     * Hides the keyboard only when InputMethodManager reports itself active, using the window
     * token of the given field.
     */
    public void hideSofeInput(EditText v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    public void setRefrundExplainText() {
        // The " (必填)" suffix is added when checkExplain() is true, which is the same flag that
        // makes CheckExplain reject an empty note.
        String explain = "售后说明";
        if (checkExplain()) {
            explain += " (必填)";
        }
        sell_customer_service_explain.setText(explain);
    }

    public void setRefundUploadText() {
        String upload = "上传凭证";
        if (checkUploadDocument()) {
            upload += " (必填)";
        }
        sell_upload_documents_txt.setText(upload);
    }

    /**
     * Any value other than "2", including null, gives the refund-only label.
     */
    public String getRefundType() {
        String type="仅退款";
        if("2".equals(refrund_type)){
            type="退货退款";
        }
        return type;
    }

    /**
     * Sends both notifications before applyCallBack leaves this screen.
     */
    public void sendRefreshReceiver() {
        AftersalesUtils.sendAftersalesChangeReceiver(this);
        AftersalesUtils.sendFinishActivityReceiver();
    }

    @Override
    public void disposeTitleBarBtn(int viewId) {
        // Only the right text opens the help page, using the URL from rb.getHelpurl().
        if (viewId == R.id.jp_title_right_text) {
            ControllerUtil.startWebViewActivity(rb.getHelpurl(), 0, false,-1);
        }
    }

    @Override
    public void onBackPressed() {
        // For launches marked with push_noti the main activity is started first, and then the
        // default back handling finishes this one.
        if (push_noti > 0) {
            ControllerUtil.startMainActivity();
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results from the gallery or camera request codes are handled. The path
        // from doPhoto must also point to an existing file before an upload starts.
        if (resultCode == RESULT_OK && (requestCode == JPPublishUtils.SELECT_GALLERY_PHOTO || requestCode == JPPublishUtils.TAKE_PHOTE)) {
            String picUrl = doPhoto(requestCode, data);
            if (!TextUtils.isEmpty(picUrl)) {
                File picFile = new File(picUrl);
                if (picFile != null && picFile.exists()) {
                    // If a request is still running, the picture is dropped without a message and
                    // item keeps its previous value.
                    if (MyAsyncTask.isFinish(task)) {
                        item = new ImageItem();
                        item.imagePath = picUrl;
                        uploadImage(item.imagePath, picFile.getName());
                    }
                } else {
                    Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void showRefDetailDialog(List<AftersalesRefdetailBean> srbs){
        initPopWindow(srbs);
    }

    /**
     * Inflates the rules popup, fills its list through PopAdapter and sets up the closing
     * animation. Tapping the close icon or the background plays closeAnim on the content panel,
     * and the popup is dismissed when that animation ends.
     */
    private void initPopWindow(List<AftersalesRefdetailBean> sdb) {
        View popView = LayoutInflater.from(this).inflate(R.layout.aftersales_refdetail_pop, null);

        ListView list = (ListView)popView.findViewById(R.id.list);
        PopAdapter adpater = new PopAdapter(sdb,this);
        list.setAdapter(adpater);

        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background together with setOutsideTouchable in showPop lets touches outside
        // close the popup on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        ImageView close_pop = (ImageView)popView.findViewById(R.id.close_pop);

        final View bgView = popView.findViewById(R.id.jp_share_bg);
        final LinearLayout shareContent = (LinearLayout) popView.findViewById(R.id.jp_share_content);
        Animation openAnim = AnimationUtils.loadAnimation(this, R.anim.umeng_socialize_shareboard_animation_in);
        openAnim.setFillAfter(true);
        final Animation closeAnim = AnimationUtils.loadAnimation(this, R.anim.umeng_socialize_shareboard_animation_out);
        closeAnim.setFillAfter(true);
        closeAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bgView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The dismiss is posted to the current thread's queue instead of being run inside
                // the animation callback, so it happens after the callback returns.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        popupWindow.dismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        bgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareContent.clearAnimation();
                shareContent.startAnimation(closeAnim);
            }
        });

        close_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContent.clearAnimation();
                shareContent.startAnimation(closeAnim);
            }
        });
        bgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareContent.clearAnimation();
                shareContent.startAnimation(closeAnim);
            }
        });
        showPop(popupWindow);
    }

    public void showPop(PopupWindow popupWindow){
        // Shown at the bottom, anchored to contentLayout. Focusability and outside touch are set
        // after showing, so update() is called to apply them.
        popupWindow.showAtLocation(contentLayout, Gravity.BOTTOM, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    @Override
    public void refresh(int position, ImageItem item) {
        items.remove(item);
        images.remove(position);
        adapter.refresh(items);
    }

    /**
     * Feeds the rules popup list. A null list gives a count of 0, and the id of each row is its
     * position.
     */
    class PopAdapter extends BaseAdapter {
        List<AftersalesRefdetailBean> sdb;

        LayoutInflater mInflater;

        PopAdapter(List<AftersalesRefdetailBean> sdb, Context mContext){
            mInflater = LayoutInflater.from(mContext);
            this.sdb = sdb;
        }

        @Override
        public int getCount() {
            return sdb == null ? 0 : sdb.size();
        }

        @Override
        public Object getItem(int arg0) {
            return  sdb == null ? null : sdb.get(arg0);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            // Uses the holder pattern: new rows are inflated and tagged with a PopHolder, and
            // recycled rows reuse the tagged holder. A title or content that is empty leaves that
            // TextView's current text in place.
            PopHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.aftersales_refdetail_pop_item, null);
                holder = new PopHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                convertView.setTag(holder);
            } else {
                holder = (PopHolder) convertView.getTag();
            }
            AftersalesRefdetailBean srb = sdb.get(position);
            if(srb != null) {
                if(!TextUtils.isEmpty(srb.getTitle())){
                    holder.title.setText(srb.getTitle());
                }
                if(!TextUtils.isEmpty(srb.getContent())) {
                    holder.content.setText(srb.getContent());
                }
            }
            return convertView;
        }

        /**
         * Caches the two TextViews of a row so recycled rows skip findViewById.
         */
        class PopHolder {
            TextView title, content;
        }
    }
}
