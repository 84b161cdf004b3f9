/*
 * Collects an after-sales application (refund type, reason, an optional note and up to five proof
 * pictures) and submits it to the server. The intent extras read in initData drive setupViews,
 * where flags on rb decide which fields are marked required, whether example pictures and a step
 * view appear, and the submit button's label. Each picked or taken photo goes through
 * onActivityResult, doPhoto and uploadImage. uploadCallBack then appends the local entry to items
 * and the returned server path to images, so the two lists stay index-aligned. submitApply
 * validates the input, applyRefund fills sab and sends it, and applyCallBack opens either the
 * pickup screen or the refund info screen and closes this one. A single task field holds the
 * latest request for the apply, rules and upload calls.
 */
package com.pelvolin.aftersales;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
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

import com.pelvolin.aftersales.adapter.ImageBucketAdapter;
import com.pelvolin.aftersales.bean.AftersalesApplyBean;
import com.pelvolin.aftersales.bean.AftersalesDialogBean;
import com.pelvolin.aftersales.bean.AftersalesRefdetailBean;
import com.pelvolin.aftersales.bean.AftersalesRefundReasonNewBean;
import com.pelvolin.aftersales.bean.AftersalesRefundReasonStepTwoBean;
import com.pelvolin.aftersales.bean.ImageItem;
import com.pelvolin.bean.MapBean;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.common.util.click.SingleClickEvent;
import com.pelvolin.aftersales.common.gui.TitleBar;
import com.pelvolin.aftersales.manager.AftersalesRefundManager;
import com.pelvolin.aftersales.manager.core.CallBack;
import com.pelvolin.aftersales.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.aftersales.ui.Controller;
import com.pelvolin.aftersales.ui.manager.ContentCallBack;
import com.pelvolin.aftersales.util.AftersalesDialog;
import com.pelvolin.aftersales.util.AftersalesUtils;
import com.pelvolin.aftersales.util.ControllerUtil;
import com.pelvolin.aftersales.util.JPPublishUtils;
import com.pelvolin.aftersales.util.SellDialogUtils;
import com.pelvolin.aftersales.util.SellUtils;
import com.pelvolin.aftersales.util.Utils;
import com.pelvolin.aftersales.util.imageLoader.GlideImageManager;
import com.pelvolin.aftersales.util.imageLoader.ImageOptions;
import com.pelvolin.aftersales.view.AftersalesCouponGroupView;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.aftersales.view.CustomerStepView;
import com.pelvolin.view.JPGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TitleBar.TitleItemClickLinstener routes the right-hand title text to disposeTitleBarBtn, and
 * OnDeleteRefreshListener lets the picture grid's adapter call refresh(pos, item) when the user
 * removes a picture.
 */
public class AftersalesRefundActivity extends SwipeBackActivity implements TitleBar.TitleItemClickLinstener, ImageBucketAdapter.OnDeleteRefreshListener {
    private ContentLayout contentLayout;

    private TextView apply_type_txt;
    private TextView apply_reason_txt;
    private AftersalesCouponGroupView couponGroup;
    private EditText explainEdit;
    private JPGridView grid;
    private TextView apply_text;

    private ImageBucketAdapter adapter;
    /**
     * Local picture entries shown in the grid, in the same order as images. Both lists grow
     * together in uploadCallBack and shrink together in showDelDialog and refresh, so index i in
     * one matches index i in the other.
     */
    private List<ImageItem> items = new ArrayList<ImageItem>();
    /**
     * Holds the delete-confirmation dialog built in showDelDialog, so that dialog's own buttons
     * can check and dismiss it.
     */
    private Dialog dialog;
    /**
     * For the camera, this is set by doTakePhoto before the camera opens, and doPhoto later reads
     * it. For the gallery, doPhoto overwrites it with the URI from the result intent.
     */
    private Uri photoUri;
    /**
     * The picture whose upload is in flight. It is created in onActivityResult and added to items
     * only when the upload response carries a path.
     */
    private ImageItem item;

    private CallBack<MapBean> applyCallBack;
    private CallBack<MapBean> callBack;
    private CallBack<MapBean> uploadCallBack;

    private String refrund_type;// 1 仅退款 2 退货退款
    private String boid;
    /**
     * rrb is the chosen reason, whose description, val and null state are used by setupViews,
     * submitApply, builderSellApplyBean and applyCallBack.
     */
    private AftersalesRefundReasonNewBean rrb;
    /**
     * rb carries the per-case switches read throughout: proof required, note required, pickup
     * support, flow steps, refund amount, coupon text, example pictures and help URL.
     */
    private AftersalesRefundReasonStepTwoBean rb;
    private ScrollView scrollView;
    /**
     * sab is created once in initData and refilled by builderSellApplyBean before every apply
     * attempt.
     */
    private AftersalesApplyBean sab;

    private RelativeLayout demo_relative;
    private ImageView demo_img;

    private TextView sell_upload_documents_txt;
    private TextView sell_customer_service_explain;
    private TextView maxLenTxt;

    /**
     * getDetailedRulesData and applyRefund start a new request only when this is null or FINISHED.
     * uploadImage also stores its task here, so an upload still running holds back those two
     * requests.
     */
    private AsyncTask<Void, Void, MapBean> task;

    private CustomerStepView csv;
    private String sgid;
    private TextView sgrealprice;
    private TextView sell_refunddetailedrules;

    private CallBack<MapBean> detailedRulesCallBack;

    private TextView coupon_contents;
    private String goodsNum;

    /**
     * Page key passed to the statistics calls in onResume and onPause.
     */
    private String page_name = "page_temai_returngoods_apply";
    /**
     * 上传后服务端返回的图片地址
     **/
    private List<String> images = new ArrayList<String>();

    /**
     * Writes the extras under the keys that initData reads back; rb and rrb travel as Serializable
     * extras. "push_noti" is not set here, so screens started through this method read it as 0.
     */
    public static void startRefundAct(Context paramAct, String boid, String sgid, String refrund_type, AftersalesRefundReasonStepTwoBean rb, AftersalesRefundReasonNewBean rrb, String goodsNum) {
        Intent intent = new Intent(paramAct, AftersalesRefundActivity.class);
        intent.putExtra("boid", boid);
        intent.putExtra("sgid", sgid);
        intent.putExtra("after-sales_type", refrund_type);
        intent.putExtra("rb", rb);
        intent.putExtra("rrb", rrb);
        intent.putExtra("goodsNum", goodsNum);
        paramAct.startActivity(intent);
    }

    /**
     * Greater than zero only when set by the launching intent. In that case initData turns off
     * swipe-back, and onBackPressed opens the main activity before leaving.
     */
    private int push_noti = 0;// 是否是推送跳转

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before setupViews, because setupViews dereferences rb and rrb from the
        // intent.
        initData();
        setContentView(R.layout.aftersales_refund_activity);
        setupViews();
        // The three callbacks are created after setupViews because each ContentCallBack is handed
        // contentLayout, which stays null until setupViews assigns it.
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
        if (push_noti > 0) {//来自于push跳转，设置不可滑动删除
            setSwipeBackEnable(false);
        }
        // A single bean is reused for every submit; builderSellApplyBean overwrites all its fields
        // each time.
        sab = new AftersalesApplyBean();
    }

    protected void onResume() {
        super.onResume();
        JPStatistParams.getInstance().setPageInfo(true, page_name, sgid);
    }

    protected void onPause() {
        super.onPause();
        // The page is marked active again just before pageStatic reports, then marked inactive
        // until onResume.
        JPStatistParams.getInstance().setPageInfo(true, page_name, sgid);
        JPStatistical.getInstance().pageStatic(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false, page_name, sgid);
    }


    private void setupViews() {
        getTitleBar().showCenterText("申请售后");
        getTitleBar().setRightText("帮助", null, getResources().getColor(R.color.common_grey_4a));
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
            }
        });

        apply_type_txt = (TextView) findViewById(R.id.apply_type_txt);
        // getRefundType maps "2" to the return-and-refund label; "1", null or anything else shows
        // the refund-only label.
        SellUtils.setupText(apply_type_txt, getRefundType());

        apply_reason_txt = (TextView) findViewById(R.id.apply_reason_txt);
        SellUtils.setupText(apply_reason_txt, rrb.getDesc());

        apply_text = (TextView) findViewById(R.id.apply_text);

        couponGroup = (AftersalesCouponGroupView) findViewById(R.id.coupons);
        setupCouponGroup();

        explainEdit = (EditText) findViewById(R.id.explain_edit);
        maxLenTxt = (TextView) findViewById(R.id.max_length);
        grid = (JPGridView) findViewById(R.id.grid);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        String  default_txt = getString(R.string.sell_customer_info_default_hint);

        String   hint = Utils.getInstance().toDBC(default_txt);

        sell_upload_documents_txt = (TextView) findViewById(R.id.sell_upload_documents_txt);
        // Must run after sell_upload_documents_txt is found, since it writes into that view using
        // rb's proof flag.
        setRefundUploadText();

        sell_customer_service_explain = (TextView) findViewById(R.id.sell_customer_service_explain);
        setRefrundExplainText();

        explainEdit.setHint(hint);

        // Any exception from the overscroll setting is swallowed, so setup carries on either way.
        try {
            Utils.getInstance().setOverScrollMode(scrollView);
        } catch (Exception e) {
        }
        // On this first call adapter is still null, so refreshAdapter creates the adapter over the
        // empty items list and attaches it to the grid.
        refreshAdapter();

        demo_relative = (RelativeLayout) findViewById(R.id.demo_relative);
        demo_img = (ImageView) findViewById(R.id.demo_img);
        csv = (CustomerStepView) findViewById(R.id.csv);
        // The step view is filled and shown only when rb has at least one flow entry; a null or
        // empty list hides it.
        if (rb.getFlowView() != null && rb.getFlowView().size() > 0) {
            csv.addStepView(rb.getFlowView());
            csv.setVisibility(View.VISIBLE);
        } else {
            csv.setVisibility(View.GONE);
        }
        sgrealprice = (TextView) findViewById(R.id.sgrealprice);

        String sprice = rb.getRefundMoney();
        // The amount is shown with a currency sign, for example "12.50" becomes "¥12.50". A null
        // or empty amount hides the view.
        if (!TextUtils.isEmpty(sprice)) {
            sgrealprice.setVisibility(View.VISIBLE);
            sgrealprice.setText("¥" + sprice);
        } else {
            sgrealprice.setVisibility(View.GONE);
        }

        sell_refunddetailedrules = (TextView) findViewById(R.id.sell_refunddetailedrules);
        sell_refunddetailedrules.setOnClickListener(this);

        coupon_contents = (TextView) findViewById(R.id.coupon_contents);
        if (!TextUtils.isEmpty(rb.getCoupon_contents())) {
            coupon_contents.setText(rb.getCoupon_contents());
            coupon_contents.setVisibility(View.VISIBLE);
        } else {
            coupon_contents.setVisibility(View.GONE);
        }
        // 提交下一页
        if (rb.getIsSupportPickUp() == 1) {
            // With pickup supported, a successful apply leads to the pickup screen (see
            // applyCallBack), so the button reads as a next step rather than a final submit.
            apply_text.setText("下一步");
        } else {
            apply_text.setText("提交申请");
        }

        // Runs before setupListener so the example-picture area is already shown or hidden when
        // its click listener is attached.
        updateDemo();
        setupListener();
    }

    private void setupCouponGroup() {
        couponGroup.setupViews(rb.getScbs());
    }

    public void setupListener() {

        explainEdit.setOnClickListener(this);

        // Tapping submit only validates and sends. applyRefund disables this button while the
        // request runs, and applyCallBack enables it again on any response.
        apply_text.setOnClickListener(new SingleClickEvent() {

            @Override
            public void singleClick(View view) {
                submitApply();
            }
        });

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> av, View v, int position, long id) {
                // The adapter's item id picks the action: id 0 opens the source-choice dialog, id
                // 1 opens the full-screen gallery at this position, and any other id does nothing.
                long tag = av.getItemIdAtPosition(position);
                String pos = String.valueOf(position);
                if (tag == 0) {

                    showUCDialog();
                } else if (tag == 1) {

                    // The gallery activity is started by class name with key/value extras; "data"
                    // is the JSON built by getPicLists from the local file paths.
                    Controller.startActivity("com.pelvolin.sell.JPTemaiDetailGalleryActivity", "index", pos, "show_mode", "0", "data", getPicLists(items));

                }
            }
        });

        demo_relative.setOnClickListener(this);

        explainEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Updates the counter label under the note. An empty note shows the plain label;
                // otherwise the format string gets the length, so a 12-character note fills in 12.
                // length() counts UTF-16 chars.
                if (editable != null) {
                    String reason = editable.toString();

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

        // The example area opens the gallery at index 0 over every example URL in rb; the rules
        // link loads the rules and shows them in a popup.
        if (R.id.demo_relative == v.getId()) {

            Controller.startActivity("com.pelvolin.sell.JPTemaiDetailGalleryActivity", "index", "0", "show_mode", "0", "data", getPicList(rb.getLists()));
            JPStatistical.getInstance().actionStatist("click_temai_returngoods_example", sgid);

        } else if (R.id.sell_refunddetailedrules == v.getId()) {
            // 退款细则
            JPStatistical.getInstance().actionStatist("click_temai_returngoods_detailes", sgid);

            getDetailedRulesData();
        }

    }

    /**
     * 退款细则请求
     */
    private void getDetailedRulesData() {

        // Starts a rules request only if no request is in flight; otherwise the tap is ignored and
        // no loading layer appears.
        if ((task == null) || (AsyncTask.Status.FINISHED.equals(task.getStatus()))) {
            contentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
            task = AftersalesRefundManager.refundRefdetail(detailedRulesCallBack);
        }
    }

    /**
     * 示例图片
     */
    public String getPicList(List<String> list) {
        // Builds a JSON array of objects keyed "pic_url", for example ["a.jpg", "", "b.jpg"] gives
        // [{"pic_url":"a.jpg"},{"pic_url":"b.jpg"}]. Empty and null URLs are skipped, and an empty
        // list gives "[]".
        StringBuilder pictures = new StringBuilder();
        JSONArray array = new JSONArray();
        JSONObject jObject;
        for (String picUrl : list) {
            if (!TextUtils.isEmpty(picUrl)) {

                jObject = new JSONObject();
                try {
                    jObject.put("pic_url", picUrl);
                } catch (JSONException e) {

                    e.printStackTrace();
                }

                array.put(jObject);
            }
        }

        pictures.append(array.toString());
        return pictures.toString();
    }

    /*已选择的本地图片List*/
    public String getPicLists(List<ImageItem> list) {
        StringBuilder pictures = new StringBuilder();
        JSONArray array = new JSONArray();
        JSONObject jObject;
        for (ImageItem imageItem : list) {

            if (imageItem != null && !TextUtils.isEmpty(imageItem.imagePath)) {

                jObject = new JSONObject();

                try {
                    jObject.put("pic_url", "file://" + imageItem.imagePath);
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
     * 申请售后 获取 售后类型
     */
    private void submitApply() {

        // Only types "1" and "2" go on; any other value makes the tap do nothing. The checks run
        // in order (reason present, note, proof) and the first failure shows a toast and stops.
        if ("1".equals(refrund_type) || "2".equals(refrund_type)) {
            // 仅退款(1)退货退款(2)来判断客户填写的信息
            if (rrb == null) {
                Utils.getInstance().showShort(R.string.sell_please_input_refund_reason, this);
                return;
            }

            // Trimmed, so a note of only spaces counts as empty when the note is required.
            String info = explainEdit.getText().toString().trim();

            if (!CheckExplain(rrb, info))
                return;

            if (!CheckUploadDocument())
                return;

            applyRefund();
        }

    }

    public boolean checkUploadDocument() {

        // Only the value 1 makes proof required; any other value lets the proof check pass.
        return rb.getIsProofRequired() == 1;
    }

    /**
     * 校验必传凭证是否已上传
     *
     * @return true 通过 false 未上传
     */
    public boolean CheckUploadDocument() {
        /**
         * 需要上传图片
         */
        if (checkUploadDocument()) {
            // Counts server paths, not local entries, so a picture whose upload has not returned a
            // path does not satisfy the proof requirement.
            if (images == null || images.isEmpty()) {
                Utils.getInstance().showShort("请上传凭证", this);
                return false;
            }

        }

        return true;
    }

    /**
     * 校验必填的售后说明是否已填写
     *
     * @return true 通过 false 未填写
     */
    public boolean CheckExplain(AftersalesRefundReasonNewBean rrb, String explain) {
        // The decision rests only on rb's note flag and the given text; with the flag off, any
        // text, even empty, passes.
        if (checkExplain()) {

            if (TextUtils.isEmpty(explain)) {
                Utils.getInstance().showShort("请填写售后说明", this);
                return false;
            }

        }

        return true;
    }


    private void showUCDialog() {

        // Caps the grid at five uploaded pictures; at five or more a toast is shown and no picker
        // opens.
        if (items != null && items.size() >= 5) {
            Utils.getInstance().showShort("图片数量已达到上限", this);


            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.aftersales_upload_documents_dailog, null);

        // A local dialog, separate from the dialog field that the delete confirmation uses.
        final Dialog dialog = SellDialogUtils.getInstance().showUCDialog(this, view);

        view.findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The gallery result comes back through onActivityResult with
                // SELECT_GALLERY_PHOTO, and doPhoto reads its URI from the result intent.
                new JPPublishUtils(AftersalesRefundActivity.this).doPickPhotoFromGallery();

            }
        });
        view.findViewById(R.id.photograph).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                // The camera is offered only when external storage is mounted. The returned URI is
                // kept because doPhoto reads the photo's location from photoUri, not from the
                // result intent.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    photoUri = new JPPublishUtils(AftersalesRefundActivity.this).doTakePhoto();

                } else {
                    Utils.getInstance().showShort("没有SD卡", AftersalesRefundActivity.this);
                }
            }
        });

        dialog.show();
    }


    /**
     * 是否填写售后说明
     *
     * @return true 需要 false 不需要 说明
     */
    public boolean checkExplain() {

        return rb.getIsNoteRequired() == 1;
    }


    protected void updateDemo() {
        // Only the first example picture is shown as a thumbnail; the full list opens when the
        // area is tapped.
        if (rb.getLists() == null || rb.getLists().isEmpty()) {

            demo_relative.setVisibility(View.GONE);
        } else {
            String imgUrl = rb.getLists().get(0);
            GlideImageManager.getInstance().displayImage(this, imgUrl, ImageOptions.LOAD_DEFULT, demo_img);
            demo_relative.setVisibility(View.VISIBLE);

        }
    }

    public void refreshAdapter() {
        // The first call creates the adapter and registers this activity as its delete listener;
        // later calls hand the current items list to the existing adapter.
        if (adapter == null) {
            adapter = new ImageBucketAdapter(this, items);
            adapter.setDeleteListener(this);
            grid.setAdapter(adapter);
        } else {
            adapter.refresh(items);
        }
    }


    /**
     * 调用系统图库或拍照后的操作
     */
    private String doPhoto(int requestCode, Intent data) {
        // Resolves a picked or taken image to a file path through the MediaStore DATA column. A
        // gallery result without data or URI toasts and returns null early; for the camera, the
        // URI saved in photoUri is used.
        String picPath = null;

        if (requestCode == JPPublishUtils.SELECT_GALLERY_PHOTO) {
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

            // managedQuery ties the cursor to this activity. If it is empty or the query throws,
            // the catch leaves picPath null.
            Cursor cursor = managedQuery(photoUri, pojo, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                picPath = cursor.getString(columnIndex);
                if (Build.VERSION.SDK_INT < 14)

                    cursor.close();
            }

        } catch (Exception e) {

        }

        // Only png, jpg, jpeg and gif in all-lowercase or all-uppercase pass. For example, "a.JPG"
        // is kept, while "a.Jpg" or a null path shows a toast and returns null.
        if (picPath == null
                || !(picPath.endsWith(".png") || picPath.endsWith(".PNG")
                || picPath.endsWith(".jpg") || picPath.endsWith(".JPG")
                || picPath.endsWith(".jpeg") || picPath.endsWith(".JPEG")
                || picPath.endsWith(".gif") || picPath.endsWith(".GIF"))) {
            Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
            picPath = null;
        }


        return picPath;
    }

    /**
     * 申请售后请求回调
     */
    private void initApplyCallBack() {
        // Every response re-enables submit and hides loading. On "1000" the boid from the response
        // (or "" if absent) is used, refresh broadcasts go out, the next screen opens and this one
        // finishes; any other code goes to showMsg.
        applyCallBack = new ContentCallBack<MapBean>(contentLayout) {
            public void handleResponse(String code, MapBean response) {
                apply_text.setEnabled(true);
                contentLayout.hideViewLayer(IContentLayout.LAYER_LOADING);
                if ("1000".equals(code)) {

                    // 返回boid
                    String boid = "";
                    if (response != null && !TextUtils.isEmpty(response.getString("boid"))) {
                        boid = response.getString("boid");
                    }
                    sendRefreshReceiver();

                    if (1 == rb.getIsSupportPickUp()) {
                        // The pickup screen receives the reason's val as a string along with the
                        // type.
                        AftersalesPickupActivity.startPickupAct(AftersalesRefundActivity.this, boid, sgid, String.valueOf(rrb.getVal()), refrund_type);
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

    public void applyRefund() {

        // The keyboard is hidden and sab refilled on every call. If a request is still running,
        // nothing is sent, the button stays enabled and no loading layer appears.
        hideSofeInput(explainEdit);
        builderSellApplyBean();
        if ((task == null) || (AsyncTask.Status.FINISHED.equals(task.getStatus()))) {
            apply_text.setEnabled(false);
            contentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
            task = AftersalesRefundManager.refundApply(sab, applyCallBack);
        }
    }


    public void builderSellApplyBean() {

        // -1 is sent as the reason id if rrb is null.
        int val = -1;
        if (rrb != null) {
            val = rrb.getVal();
        }

        // Notes are trimmed before sending. CheckExplain looks at the same trimmed text.
        String notes = explainEdit.getText().toString().trim();

        sab.setImages(images);
        sab.setBoid(boid);
        sab.setSgid(sgid);
        sab.setReasonid(String.valueOf(val));
        sab.setNotes(notes);
        sab.setType(refrund_type);
        sab.setNum(goodsNum);

    }

    /**
     * 上传图片回调
     */
    private void initUploadCallBack() {
        uploadCallBack = new ContentCallBack<MapBean>(contentLayout) {
            public void handleResponse(String code, MapBean response) {
                contentLayout.hideViewLayer(IContentLayout.LAYER_LOADING);
                if ("1000".equals(code)) {

                    // item is the field set in onActivityResult just before the upload started, so
                    // it must still point at that picture when this response arrives. A picture
                    // appears in the grid only after the server accepts it and returns its path.

                    JSONObject json = (JSONObject) response.get("data");
                    // The server path is taken from the first element of the "path" array. A
                    // missing object, an empty array or an empty string adds nothing, though the
                    // grid is still refreshed.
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

                    refreshAdapter();

                } else {
                    // On failure the server's message is shown, or a default network message when
                    // it is empty.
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
     * 退款细则 回调
     */
    private void initDetailedrulesCallBack() {
        detailedRulesCallBack = new ContentCallBack<MapBean>(contentLayout) {
            public void handleResponse(String code, MapBean response) {

                contentLayout.hideViewLayer(IContentLayout.LAYER_LOADING);

                if ("1000".equals(code)) {
                    // On "1000" the response's data entry is read as the list of rule rows that
                    // fills the popup.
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

    private void uploadImage(String imagePath, String fileName) {
        // Stores into the shared task field with no status check, so a pending upload blocks the
        // guarded apply and rules requests until it finishes.
        contentLayout.showViewLayer(IContentLayout.LAYER_LOADING);

        task = AftersalesRefundManager.uploadImage(this, imagePath, fileName, uploadCallBack);
    }

    /**
     * 隐藏键盘
     */
    public void hideSofeInput(EditText v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() is true only when some view is active in the input method. The keyboard is
        // hidden through the window token of the given view.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }


    public void setRefrundExplainText() {

        String explain = "售后说明";
        // When a note is required, the label gets a "(必填)" suffix, the same marker used on the
        // proof label.
        if (checkExplain()) {
            StringBuilder builder = new StringBuilder();
            builder.append(explain).append(" (必填)");
            explain = builder.toString();
        }
        sell_customer_service_explain.setText(explain);

    }

    public void setRefundUploadText() {
        String upload = "上传凭证";
        if (checkUploadDocument()) {
            StringBuilder builder = new StringBuilder();
            builder.append(upload).append(" (必填)");
            upload = builder.toString();
        }
        sell_upload_documents_txt.setText(upload);
    }

    public String getRefundType() {
        String type = "仅退款";
        // Only "2" switches the label; every other value, including null, keeps the refund-only
        // text.
        if ("2".equals(refrund_type)) {//退货退款
            type = "退货退款";
        }

        return type;
    }

    public void showDelDialog(final ImageItem item, final int pos) {

        AftersalesDialogBean db = new AftersalesDialogBean("确定要删除此图片吗？", "删除", "取消");
        db.setNegBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        db.setPosBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                items.remove(item);
                images.remove(pos);
                adapter.refresh(items);

            }
        });

        dialog = AftersalesDialog.getMsgAlertDialog(this, db);

    }

    /**
     * 发送刷新
     */
    public void sendRefreshReceiver() {
        // Sends both the after-sales change broadcast and the finish broadcast before this screen
        // navigates away.
        AftersalesUtils.sendAftersalesChangeReceiver(this);
        AftersalesUtils.sendFinishActivityReceiver();
    }

    @Override
    public void disposeTitleBarBtn(int resId) {
        // Only the right-hand title text ("帮助", set in setupViews) is handled; it opens rb's help
        // URL in a web view.
        if (resId == R.id.jp_title_right_text) {//帮助页
            ControllerUtil.startWebViewActivity(rb.getHelpurl(), 0, false, -1);
        }
    }

    @Override
    public void onBackPressed() {
        // When opened from a notification, the main activity is started first so that leaving this
        // screen lands inside the app.
        if (push_noti > 0) {
            ControllerUtil.startMainActivity();
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful gallery or camera results are handled; cancels and other request codes
        // are ignored.
        if (resultCode == RESULT_OK && (requestCode == JPPublishUtils.SELECT_GALLERY_PHOTO || requestCode == JPPublishUtils.TAKE_PHOTE)) {

            String picUrl = doPhoto(requestCode, data);

            if (!TextUtils.isEmpty(picUrl)) {
                File picFile = new File(picUrl);

                if (picFile != null && picFile.exists()) {

                    // The pending entry is stored in the field before the upload starts, because
                    // uploadCallBack adds that same object to items when the path arrives.
                    item = new ImageItem();
                    item.imagePath = picUrl;
                    uploadImage(item.imagePath, picFile.getName());
                } else {
                    // Reached when the resolved path no longer points to an existing file.
                    Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                }
            } else {

                Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
            }

        }
    }

    public void showRefDetailDialog(List<AftersalesRefdetailBean> srbs) {

        // Called from detailedRulesCallBack with the rule rows from the server.
        initPopWindow(srbs);


    }


    private void initPopWindow(List<AftersalesRefdetailBean> sdb) {
        // Builds a bottom popup listing the rule rows. Tapping the background or the close icon
        // plays the close animation on the content area, and the popup is dismissed only when that
        // animation ends.
        View popView = LayoutInflater.from(this).inflate(R.layout.aftersales_refdetail_pop, null);
        ListView list = (ListView) popView.findViewById(R.id.list);

        PopAdapter adpater = new PopAdapter(sdb, this);
        list.setAdapter(adpater);


        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable lets the outside-touch setting in showPop take effect on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        ImageView close_pop = (ImageView) popView.findViewById(R.id.close_pop);

        final View bgView = popView.findViewById(R.id.jp_share_bg);
        final LinearLayout shareContent = (LinearLayout) popView.findViewById(R.id.jp_share_content);

        /*弹出与关闭动画*/
        Animation openAnim = AnimationUtils.loadAnimation(this, R.anim.umeng_socialize_shareboard_animation_in);
        // setFillAfter keeps each animation's last frame, so the content does not jump back before
        // the popup is dismissed.
        openAnim.setFillAfter(true);
        final Animation closeAnim = AnimationUtils.loadAnimation(this, R.anim.umeng_socialize_shareboard_animation_out);
        closeAnim.setFillAfter(true);
        closeAnim.setAnimationListener(new Animation.AnimationListener() {  //设置关闭动画的监听器
            @Override
            public void onAnimationStart(Animation animation) {
                // The dimmed background is hidden as soon as closing starts, while the content is
                // still sliding out.
                bgView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) { //动画结束后关闭popupwindow
                // Posting defers the dismissal to a later pass of the main looper instead of
                // dismissing inside the animation callback.
                new Handler().post(new Runnable() {
                    public void run() {
                        popupWindow.dismiss();
                    }
                });
            }
        });

        bgView.setOnClickListener(new View.OnClickListener() {  //设置点击事件
            @Override
            public void onClick(View view) {
                shareContent.clearAnimation();              //清除分享页面的动画
                shareContent.startAnimation(closeAnim);     //播放关闭动画
            }
        });
        close_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContent.clearAnimation();              //清除分享页面的动画
                shareContent.startAnimation(closeAnim);     //播放关闭动画
            }
        });


        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareContent.clearAnimation();              //清除分享页面的动画
                shareContent.startAnimation(closeAnim);     //播放关闭动画
            }
        });
        showPop(popupWindow);
    }

    public void showPop(PopupWindow popupWindow) {
        // Anchored to contentLayout's window at the bottom with full width. Focus and outside
        // touch are set after showing, and update() applies them to the visible popup.
        popupWindow.showAtLocation(contentLayout, Gravity.BOTTOM, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }


    /**
     * Lists the rule rows as title and content pairs, reusing row views through a PopHolder stored
     * in each view's tag. A null list gives zero rows.
     */
    class PopAdapter extends BaseAdapter {
        LayoutInflater mInflater;

        List<AftersalesRefdetailBean> sdb;

        PopAdapter(List<AftersalesRefdetailBean> sdb, Context mContext) {
            this.mInflater = LayoutInflater.from(mContext);
            this.sdb = sdb;
        }

        @Override
        public int getCount() {
            return sdb == null ? 0 : sdb.size();
        }

        @Override
        public Object getItem(int i) {
            return sdb == null ? null : sdb.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are the positions.
            return i;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup viewGroup) {
            PopHolder holder;
            if (convertView == null) {
                // A new row is inflated only when there is no recycled view; otherwise the holder
                // comes back from the tag, saving findViewById calls.
                convertView = mInflater.inflate(R.layout.aftersales_refdetail_pop_item, null);
                holder = new PopHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                convertView.setTag(holder);

            } else {
                holder = (PopHolder) convertView.getTag();

            }
            AftersalesRefdetailBean srb = sdb.get(pos);
            if (srb != null) {

                if (!TextUtils.isEmpty(srb.getTitle())) {
                    holder.title.setText(srb.getTitle());
                }

                if (!TextUtils.isEmpty(srb.getContent())) {
                    holder.content.setText(srb.getContent());
                }
            }
            return convertView;
        }

        class PopHolder {

            TextView title;
            TextView content;
        }
    }

    @Override
    public void refresh(int pos, ImageItem item) {

        items.remove(item);
        images.remove(pos);
        adapter.refresh(items);
    }

}
