/*
 * Lets the user edit an existing after-sales refund application and resubmit it. onCreate reads
 * sgid and boid from the intent, binds views, builds three ContentCallbacks, then loads the
 * application with refundApplyInfo; a "1000" response fills the type, note, reason and picture
 * grid. The user can pick a reason from a dialog, edit the note, and add pictures from the gallery
 * or camera, each uploaded at once with its returned path appended, or delete them through the
 * grid adapter. Submitting checks the reason's need_proof rules, sends the reason value, note and
 * comma-joined paths with refundSaveApply, and on "1000" broadcasts a change, opens the refund
 * info screen and finishes.
 */
package com.pelvolin.aftersales.gui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvolin.aftersales.ui.Controller;
import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.bean.AftersalesApplyInfoBean;
import com.pelvolin.aftersales.bean.AftersalesRefundReasonBean;
import com.pelvolin.ui.common.callback.ContentCallback;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.fragment.TitleBar;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.aftersales.AftersalesRefundInfoActivity;
import com.pelvolin.aftersales.gui.adapter.ImageGalleryAdapter;
import com.pelvolin.aftersales.manager.AftersalesRefundManager;
import com.pelvolin.im.permissions.Permission;
import com.pelvolin.im.permissions.RXPermissionManager;
import com.pelvolin.aftersales.tools.dialog.AftersalesDialog;
import com.pelvolin.aftersales.tools.dialog.AftersalesDialogTools;
import com.pelvolin.aftersales.tools.dialog.bean.AftersalesDialogBean;
import com.pelvolin.aftersales.util.AftersalesUtils;
import com.pelvolin.aftersales.util.JPPublishUtils;
import com.pelvolin.aftersales.util.Utils;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.JPGridView;
import com.pelvolin.ui.common.util.click.SingleClickEvent;
import com.pelvolin.lib.Callback;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Serves as the title bar listener, as the click listener for the reason row and note field, and
 * as the delete listener that ImageGalleryAdapter calls back through refresh.
 */
public class AftersalesUpdateRefundActivity extends SwipeBackActivity implements TitleBar.TitleItemClickLinstener,
		View.OnClickListener, ImageGalleryAdapter.OnDeleteRefreshListener {
	
	/**
	 * Holds the latest load, save or upload request; getData and submitApply start a new one only
	 * when MyAsyncTask.isFinish reports this one done.
	 */
	private MyAsyncTask<Void, Void, MapBean> task;
	private String boid;
	private String sgid;
	/**
	 * Application loaded from the server; it stays null until the first "1000" response, and the
	 * reason dialog reads its reason list.
	 */
	private AftersalesApplyInfoBean aaib;
	/**
	 * Currently chosen reason: it starts as aaib.getArrb() and is replaced by a dialog pick; its
	 * need_proof drives checkApply and its getVal is sent on save.
	 */
	private AftersalesRefundReasonBean arrb;
	/**
	 * Reason picker dialog, kept in a field so the list's item click can dismiss it.
	 */
	Dialog dialog;
	
	private ImageGalleryAdapter adapter;
	private Uri              photoUri;
	
	/**
	 * Relative picture paths as sent to the server; imageUrl holds prefix plus path at the same
	 * index for display, and both are always added and removed together so indexes match grid
	 * positions.
	 */
	private List<String> images=new ArrayList<String>();
	private List<String> imageUrl=new ArrayList<String>();
	
	private Callback<MapBean> callback;
	private Callback<MapBean> uploadCallback;
	private Callback<MapBean> applyCallback;	 
	
	ContentLayout mContent;
	TextView refund_type;
	
	TextView refund_reason_txt;
	EditText explain_edit;
	TextView max_length;
	
	JPGridView grid;
	TextView apply_text;
	
	
	/**
	 * Passes both ids as intent extras, which initData reads back under the same keys.
	 */
	public static void startUpdateRefundAct(Context paramAct, String sgid,
			String boid) {
		Intent intent = new Intent(paramAct,
				AftersalesUpdateRefundActivity.class);
		intent.putExtra("sgid", sgid);
		intent.putExtra("boid", boid);
		paramAct.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aftersales_update_refund);
		// initViews must run before the callbacks are built, because each ContentCallback is
		// constructed with mContent, which is null until initViews assigns it; getData runs last
		// since it needs callback.
		initData();
		initViews();
		initCallBack();
		initApplyCallBack();
		initUploadCallBack();
		getData(true);
		getTitleBar().showCenterText("修改申请");
	}
	
	private void initData(){
		boid = getIntent().getStringExtra("boid");
		sgid = getIntent().getStringExtra("sgid");
	}
	
	private void initCallBack() {
		// Re-enables the submit view and hides the loading layer on every response; only code
		// "1000" shows the content and fills the views from the "data" entry.
		callback = new ContentCallback(mContent) {

            @Override
            public void handleResponse(String code, MapBean response) {
            	apply_text.setEnabled(true);
				mContent.hideViewLayer(IContentLayout.LAYER_LOADING);
				if("1000".equals(code)){
					mContent.setViewLayer(IContentLayout.LAYER_CONTENT);
					//进行首次基本数据初始化
					aaib = (AftersalesApplyInfoBean)response.get("data");
					builderViews();
				}else{
					showMsg();
				}
			}

        };
	}
	
	/**
	 * Fills the form from aaib: apply_type "1" or "2" appends a type label and any other value
	 * leaves only the prefix. A note is copied only when non-empty. Each pic entry needs both
	 * nomal and prefix, so prefix "p/" with nomal "x.jpg" adds "x.jpg" to images and "p/x.jpg" to
	 * imageUrl; entries missing either are skipped.
	 */
	private void builderViews(){
		String mRefundType = "售后类型:";
		if("1".equals(aaib.getApply_type())){
			mRefundType = mRefundType + "仅退款";
			refund_type.setText("售后类型:仅退款");
		}else if("2".equals(aaib.getApply_type())){
			mRefundType = mRefundType + "退货退款";		
		}
		refund_type.setText(mRefundType);
		if(!TextUtils.isEmpty(aaib.getNote())){
			explain_edit.setText(aaib.getNote());
		}
		// aaib.getArrb() is dereferenced without a null check, so the loaded application must
		// carry a reason bean.
		arrb = aaib.getArrb();
		if(!TextUtils.isEmpty(arrb.getDesc())){
			refund_reason_txt.setText(arrb.getDesc());
		}else{
			refund_reason_txt.setText("请选择售后原因");
		}
		
		// Both lists are cleared only when the response has pictures, so an empty pics list keeps
		// whatever the lists held.
		if(!Utils.getInstance().isEmpty(aaib.getPics())){
			images.clear();
			imageUrl.clear();
			for(Map<String, String> map:aaib.getPics()){
				String nomal = map.get("nomal");
				String prefix = map.get("prefix");
				if(!TextUtils.isEmpty(nomal) && !TextUtils.isEmpty(prefix)){
					images.add(nomal);
					imageUrl.add(prefix + nomal);
				}
			}
		}
		this.refreshAdapter();
	}
	
	/**
	 * Does nothing while a request is still running; showProgress only decides whether the loading
	 * layer is shown first.
	 */
	private void getData(boolean showProgress){
		if(MyAsyncTask.isFinish(task)){
			if(showProgress)
				mContent.setViewLayer(IContentLayout.LAYER_LOADING);
			task = AftersalesRefundManager.refundApplyInfo(boid, callback);
		}
	}
	
	private void initApplyCallBack() {
		applyCallback = new ContentCallback(mContent) {

            @Override
            public void handleResponse(String code, MapBean response) {
            	apply_text.setEnabled(true);
            	mContent.hideViewLayer(IContentLayout.LAYER_LOADING);
            	// On success the list screens are told to refresh through the broadcast before
            	// this screen is replaced by the refund info screen.
            	if("1000".equals(code)){
            		sendRefreshReceiver();
            		// Uses the boid from the loaded application rather than the intent extra.
            		AftersalesRefundInfoActivity.startAftersalesRefundInfoActivity(AftersalesUpdateRefundActivity.this, aaib.getBoid(), sgid ,0);
            		finish();
				}else{
					showMsg();
				}
			}

        };
	}
	
	public void sendRefreshReceiver(){
		AftersalesUtils.sendAftersalesChangeReceiver(this);
	}
	
	private void initUploadCallBack() {
		// Expects "data" to be a JSONObject with a "path" array and a "prefix" string; only the
		// first path is used, and nothing is added unless both path and prefix are non-empty.
		uploadCallback = new ContentCallback(mContent) {

            @Override
            public void handleResponse(String code, MapBean response) {
            	mContent.hideViewLayer(IContentLayout.LAYER_LOADING);
            	if("1000".equals(code)){
            		JSONObject json = (JSONObject) response.get("data");
            		if(json != null){
            			 
            			JSONArray array = json.optJSONArray("path");
            			
            			String path = null;
            			if(array != null && array.length() > 0){
            				path = array.optString(0);
            			}
            			
            			String prefix = json.optString("prefix"); 
                		
                		if(!TextUtils.isEmpty(path) && !TextUtils.isEmpty(prefix)){
                			images.add(path);
                			imageUrl.add(prefix + path);
                			
                		}
            		}
            		// Runs even when nothing was added, so the grid always reflects the current
            		// lists after a successful upload.
            		refreshAdapter();	
            	}else{
            		// On failure the server message is shown, with a fixed network message when
            		// the response carries none.
            		String mMsg = response.getMsg();
            		if(!TextUtils.isEmpty(mMsg)){
            			Utils.getInstance().showShort(mMsg, AftersalesUpdateRefundActivity.this);
            		}else{
            			Utils.getInstance().showShort("您的网络好像不给力请稍候再试", AftersalesUpdateRefundActivity.this);
            		}
            	}
			}

        };
	}
	
	/****  刷新上传图片列表  */
	public void refreshAdapter(){
		// Creates the adapter lazily on the first refresh, bound to imageUrl; later calls hand it
		// the same list through refresh.
		if(adapter == null){
			adapter = new ImageGalleryAdapter(this, imageUrl);
			adapter.setDeleteListener(this);
			grid.setAdapter(adapter);
		}else{
			adapter.refresh(imageUrl);
		}
	}
	
	
	private void setupListeners(){
		explain_edit.setOnClickListener(this);
		apply_text.setOnClickListener(new SingleClickEvent() {

			@Override
			public void singleClick(View arg0) {
				submitApply();
			}
		});
		
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's item id picks the action: 0 opens the add-picture dialog, 1 opens
				// the gallery viewer at this position with the JSON from getPicLists, and any
				// other id does nothing.
				long type = parent.getItemIdAtPosition(position);
				String pos = String.valueOf(position);
				if (type == 0) {
					showUCDialog();
				} else if (type == 1) {
					Controller.startActivity("com.pelvolin.ui.goodsdetail.gui.JPTemaiDetailGalleryActivity", "index", pos, "show_mode", "0",
							"data", getPicLists());
				}
			}
		});
		explain_edit.addTextChangedListener(new TextWatcher() {
			
			@Override  
		    public void onTextChanged(CharSequence s, int start, int before, int count) {  
		  
		    }  
		  
			@Override  
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
		  
		    }  
		  
			// Updates the counter: an empty text shows the default string, otherwise the format
			// string gets the length, so 12 characters format with 12.
			@Override
			public void afterTextChanged(Editable arg0) {
				if(arg0!=null){
					String reason = arg0.toString();
					String reasonformat=getString(R.string.sell_max_reason_length);
					if(!TextUtils.isEmpty(reason)){
						int length = reason.length();
						reasonformat= String.format(getString(R.string.sell_max_reason_length_format), length);
					}
					
					if(!TextUtils.isEmpty(reasonformat)){
						max_length.setText(reasonformat);
					}
				}
			}  
		}); 
		
		findViewById(R.id.refund_reason).setOnClickListener(this);
	}
	
	/**
	 * Validates first; then, only when no request is running, disables the submit view to block
	 * repeat taps until applyCallback re-enables it.
	 */
	private void submitApply(){
		if(checkApply()){
			String notes = explain_edit.getText().toString();
			String pics = getPics(images);
			
			if(MyAsyncTask.isFinish(task)){
				apply_text.setEnabled(false);
				mContent.showViewLayer(IContentLayout.LAYER_LOADING);
				// Sends the boid from the intent and the reason's numeric value as a string.
				task = AftersalesRefundManager.refundSaveApply(boid, String.valueOf(arrb.getVal()), notes, pics, applyCallback);
			}
		}
	}
	
	/**
	 * need_proof "1" requires both a note and a picture, "2" only a note, "3" only a picture, and
	 * any other value neither; it returns false at the first missing item after a toast.
	 */
	public boolean checkApply(){
		boolean z = false;
		if(arrb == null){
			Utils.getInstance().showShort("请选择售后原因", this);
			return z;
		}
		
		String need_proof = arrb.getNeed_proof();
		if("1".equals(need_proof) || "2".equals(need_proof)){
			String notes = explain_edit.getText().toString();
			if(TextUtils.isEmpty(notes)){
				Utils.getInstance().showShort("请上填写售后说明", this);
				return z;
			}
		}
		
		if("1".equals(need_proof) || "3".equals(need_proof)){
			if(images == null || images.isEmpty()){
				Utils.getInstance().showShort("请上传凭证", this);
				return z;
			}
		}
		z=true;
		return z;
	}
	
	/**
	 * Joins with commas and no trailing comma, so ["a","b","c"] gives "a,b,c" and an empty list
	 * gives "".
	 */
	public String getPics(List<String> images){
		StringBuffer buffer=new StringBuffer();
		int len=images.size();
		for(int i=0;i<len;i++){
			if(i<len-1){
				buffer.append(images.get(i)+",");
			}else{
				buffer.append(images.get(i));
			}
		}
		return buffer.toString();
	}
	
	/**
	 * Builds a JSON array of {"pic_url": prefix + nomal} from imageUrl, the pics now shown in the
	 * grid, for the gallery viewer.
	 */
	public String getPicLists(){
		final StringBuilder builder = new StringBuilder();
		JSONArray jArray = new JSONArray();
		for(String url : imageUrl){
			try {
				JSONObject jObject = new JSONObject();
				jObject.put("pic_url", url);
				jArray.put(jObject);
			} catch (Exception e) {}
		}
		builder.append(jArray.toString());
		return builder.toString();
	}
	
		/**
		 * Ends with setupListeners so listeners are attached only after every view field is
		 * assigned.
		 */
		private void initViews(){
		mContent = (ContentLayout)findViewById(R.id.content_layout);
		
		refund_type = (TextView)findViewById(R.id.refund_type);
		
		refund_reason_txt = (TextView)findViewById(R.id.refund_reason_txt);
		explain_edit = (EditText)findViewById(R.id.explain_edit);
		max_length = (TextView)findViewById(R.id.max_length);
		grid = (JPGridView)findViewById(R.id.grid);
		apply_text = (TextView)findViewById(R.id.apply_text);
		setupListeners();
		
	}

	@Override
	public void disposeTitleBarBtn(int resId) {
		
	}
	
	/**
	 * The right button checks that external storage is mounted before asking for the camera
	 * permission; the left button opens the gallery picker; both results return through
	 * onActivityResult.
	 */
	private void showUCDialog() {
		AftersalesDialogBean db = new AftersalesDialogBean();
		db.setDialogInterface(new AftersalesDialogBean.DialogInterface() {
			
			@Override
			public void clickDialogRightBtn() {
				if (Environment.getExternalStorageState()
						.equals(Environment.MEDIA_MOUNTED)) {
					checkPermission();
				} else {
					Utils.getInstance().showShort("没有SD卡", AftersalesUpdateRefundActivity.this);
				}
			}
			
			@Override
			public void clickDialogLeftBtn() {
				JPPublishUtils jpPublishUtils = new JPPublishUtils(
						AftersalesUpdateRefundActivity.this);
				jpPublishUtils.doPickPhotoFromGallery();
			}
		});
		AftersalesDialogTools.getUCDialog(this, db);
	}
	
	/**
	 * The single requested permission is the camera, so the first list entry is checked. When
	 * granted, the Uri from doTakePhoto is kept in photoUri for doPhoto to query; a denial with
	 * the rationale flag shows a toast, and any other denial does nothing.
	 */
	private void checkPermission(){
		RXPermissionManager.getInstance(this).requestForPermission(Manifest.permission.CAMERA)
		.subscribe(new Action1<List<Permission>>() {
			@Override
			public void call(List<Permission> permissions) {
				if(permissions.get(0).granted){
					JPPublishUtils mJPPublishUtils = new JPPublishUtils(AftersalesUpdateRefundActivity.this);
					photoUri = mJPPublishUtils.doTakePhoto();
				}else if(permissions.get(0).shouldShowRequestPermissionRationale){
					Utils.getInstance().showShort("未取得您的使用权限,请在应用权限中打开权限", AftersalesUpdateRefundActivity.this);
				}
			}
		});
	}


	@Override
	public void refresh(int pos, String imgUrl) {
		try{
			images.remove(pos);
			imageUrl.remove(pos);
			this.refreshAdapter();
		}catch(Exception e){}
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, and only the gallery and camera request codes are
        // handled; the resolved path must exist as a file, whose name is passed to the upload.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == JPPublishUtils.SELECT_GALLERY_PHOTO || requestCode == JPPublishUtils.TAKE_PHOTE) {
        	String picUrl = doPhoto(requestCode, data);
            if (!TextUtils.isEmpty(picUrl)) {
            	File picFile = new File(picUrl);
                if (picFile != null && picFile.exists()) {
                	uploadImage(picUrl, picFile.getName());
                }else{
                	Toast.makeText(AftersalesUpdateRefundActivity.this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                }
            } else {
            	Toast.makeText(AftersalesUpdateRefundActivity.this, "选择图片文件出错", Toast.LENGTH_LONG).show();
            }
        }
    }
	
	/**
	 * Gallery results take the Uri from the intent data; camera results reuse the photoUri stored
	 * by checkPermission. Either way the MediaStore DATA column of the first row gives the file
	 * path.
	 */
	private String doPhoto(int requestCode, Intent data) {
        if (requestCode == JPPublishUtils.SELECT_GALLERY_PHOTO) {
            if (data == null) {
                Toast.makeText(AftersalesUpdateRefundActivity.this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                return null;
            }

            photoUri = data.getData();
            if (photoUri == null) {
                Toast.makeText(AftersalesUpdateRefundActivity.this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                return null;
            }

        }
        String picPath = null;
        try {
            String[] pojo = {MediaStore.Images.Media.DATA};
            Cursor cursor = managedQuery(photoUri, pojo, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                picPath = cursor.getString(columnIndex);
                // The cursor comes from managedQuery, so on API 14 and later it is left to the
                // activity rather than closed here.
                if (Build.VERSION.SDK_INT < 14) {
                    cursor.close();
                }
            }
        } catch (Exception e) {

        }
        // Accepts only png, jpg, jpeg and gif suffixes in all-lower or all-upper case, so "a.Jpg"
        // is rejected; a null path, including one left by a caught exception above, is rejected
        // too and null is returned.
        if (picPath == null || (!picPath.endsWith(".png") && !picPath.endsWith(".PNG") && !picPath.endsWith(".jpg")
                && !picPath.endsWith(".JPG") && !picPath.endsWith(".jpeg") && !picPath.endsWith(".JPEG")
                && !picPath.endsWith(".gif") && !picPath.endsWith(".GIF"))) {
            Toast.makeText(AftersalesUpdateRefundActivity.this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
            picPath = null;
        }
        return picPath;
    }
	
	/**
	 * Shows the loading layer, which uploadCallback hides on any response.
	 */
	private void uploadImage(String imagePath, String fileName){
		mContent.showViewLayer(IContentLayout.LAYER_LOADING);
		task = AftersalesRefundManager.uploadImage(this, imagePath, fileName, uploadCallback);
	}

	/**
	 * Only the reason row is handled here; clicks on the note field reach just the superclass.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if(id==R.id.refund_reason){
			AftersalesDialog.Builder builder = AftersalesDialogTools.getMsgPosListDialog(this, "请选择售后原因");
			View mView = builder.getContentView();
			ListView mList = (ListView)mView.findViewById(R.id.list);
			CsrAdapter adapter = new CsrAdapter(aaib.getReason_list());
			mList.setAdapter(adapter);
			
			mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (dialog != null) {
						dialog.dismiss();
					}
					
					// The chosen bean becomes arrb and is written back into aaib; its description
					// replaces the label only when non-empty.
					arrb = (AftersalesRefundReasonBean)parent.getItemAtPosition(position);
					if(!TextUtils.isEmpty(arrb.getDesc()))
						refund_reason_txt.setText(arrb.getDesc());
					aaib.setArrb(arrb);
				}
			});

			// The dialog is sized to 280 by 270 dp converted to pixels and shows the builder's
			// content view.
			dialog = builder.create();
			dialog.getWindow().setLayout(
							Utils.getInstance().dip2px(AftersalesUpdateRefundActivity.this, 280),
							Utils.getInstance().dip2px(AftersalesUpdateRefundActivity.this, 270));
			dialog.setContentView(mView);
			dialog.show();
		}
		
	}
	
	
	/**
	 * Lists refund reasons for the picker dialog; a null list gives zero rows.
	 */
	class CsrAdapter extends BaseAdapter {

		private List<AftersalesRefundReasonBean> lists;
		private LayoutInflater mInflater;

		public CsrAdapter(List<AftersalesRefundReasonBean> lists) {
			this.lists = lists;
			mInflater = LayoutInflater.from(AftersalesUpdateRefundActivity.this);
		}

		@Override
		public int getCount() {
			return lists == null ? 0 : lists.size();
		}

		@Override
		public Object getItem(int pos) {
			return getItemByPosition(pos);
		}
		
		public AftersalesRefundReasonBean getItemByPosition(int pos) {
			// Returns null for a null or empty list, so getView then leaves the row text
			// unchanged.
			return (lists == null || lists.isEmpty()) ? null : lists.get(pos);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are plain positions, so the dialog's click handler uses getItemAtPosition
			// for the bean.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ReasonHolder holder = null;
			// Inflates a row only when none is recycled, caching its views in a ReasonHolder tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.aftersales_reason_list_item_dialog,
						null);
				holder = new ReasonHolder();
				holder.reason = (TextView) convertView
						.findViewById(R.id.reason);
				holder.reason_item_line = convertView
						.findViewById(R.id.line);
				convertView.setTag(holder);
			} else {
				holder = (ReasonHolder) convertView.getTag();
			}
			
			AftersalesRefundReasonBean mReasonBean = this.getItemByPosition(position);
			if(mReasonBean != null && !TextUtils.isEmpty(mReasonBean.getDesc()))
				holder.reason.setText(mReasonBean.getDesc());

			// Hides the divider on the last row, so with 3 reasons only position 2 has none.
			if (position == lists.size() - 1) {
				holder.reason_item_line.setVisibility(View.GONE);
			} else {
				holder.reason_item_line.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		class ReasonHolder {
			private TextView reason;
			private View reason_item_line;
		}
	}
	
}
