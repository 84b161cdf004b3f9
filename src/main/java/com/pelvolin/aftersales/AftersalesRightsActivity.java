/*
 * Runs the screen for raising a rights claim on an after-sales order: the user types a required
 * message, attaches up to five evidence images and submits. initData reads the extras set by
 * startRightsAct, then the views and the two network callbacks are built, in that order. doPhoto
 * resolves each picked or captured photo to a file path, and the photo is uploaded at once. Only a
 * "1000" reply adds it both to items, which feeds the grid, and to images, which holds the server
 * paths. refundComment sends images with the trimmed message, and a "1000" reply opens the refund
 * info screen and finishes this one.
 */
package com.pelvolin.aftersales;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvolin.aftersales.adapter.ImageBucketAdapter;
import com.pelvolin.aftersales.bean.ImageItem;
import com.pelvolin.bean.MapBean;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.common.util.click.SingleClickEvent;
import com.pelvolin.aftersales.manager.AftersalesRefundManager;
import com.pelvolin.aftersales.manager.core.CallBack;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.aftersales.ui.manager.BaseCallBack;
import com.pelvolin.aftersales.ui.manager.ContentCallBack;
import com.pelvolin.aftersales.util.AftersalesCustomDialog;
import com.pelvolin.aftersales.util.AftersalesUtils;
import com.pelvolin.aftersales.util.JPPublishUtils;
import com.pelvolin.aftersales.util.SellDialogUtils;
import com.pelvolin.aftersales.util.Utils;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.JPGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  发起维权：填写留言并上传凭证
 * 
 *
 */
public class AftersalesRightsActivity extends SwipeBackActivity {

	/**
	 * 定义去相册 的 请求code
	 */
	public static final int CONSULT_DOC_PICTURE = 0X02;
	/**
	 * 选择相册图片
	 */
	public static final int SELECT_GALLERY_PICTURE = 0X04;

	private EditText explain_edit;
	private JPGridView grid;
	private TextView apply_text;
	ContentLayout contentLayout;
	private TextView maxLenTxt;

	/**
	 * Images shown in the grid. An entry is added only after its upload succeeds, so its size is
	 * the count checked against the five-image limit.
	 */
	private List<ImageItem> items = new ArrayList<ImageItem>();
	private ImageBucketAdapter adapter;

	private String type;
	private String boid;// 售后id
	private String sgid;// 商品id

	private TextView sell_customer_service_explain;

	/**
	 * Uri that doPhoto reads. It is set by doTakePhoto before the camera opens, or by the gallery
	 * result's data.
	 */
	private Uri photoUri;

	/**
	 * 图片的保存路径
	 */
	private String capturePath = null;
	/**
	 * Server paths returned by uploads. showDelDialog removes entries from it by grid position.
	 */
	private List<String> images = new ArrayList<String>();
	/**
	 * Image awaiting upload. It is set in onActivityResult and added to items by uploadCallBack,
	 * so it holds the latest pick until that reply arrives.
	 */
	private ImageItem item;
	
	/**
	 * Last started upload or submit task. refundComment starts a submit only when this is null or
	 * FINISHED.
	 */
	private AsyncTask<Void, Void, MapBean> task;
	
	CallBack<MapBean> callback;
	private CallBack<MapBean> uploadCallBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.aftersales_rights_activity);

		getTitleBar().showCenterText(R.string.sell_start_rights);
		initData();
		initViews();
		// Runs after initViews because uploadCallBack is built with contentLayout, which is only
		// assigned in initViews.
		initCallback();
	}

	private void initCallback(){
		callback = new BaseCallBack(){

			@Override
			public void handleResponse(String code, MapBean response) {
				// The button was disabled on click and is enabled again on any reply, so a failed
				// submit can be retried.
				apply_text.setEnabled(true);
				contentLayout.hideViewLayer(IContentLayout.LAYER_LOADING);
				if ("1000".equals(code)) {// 提交成功
					sendRefreshReceiver();
					// Opens the refund info screen for the same boid and sgid before this screen
					// closes.
					AftersalesRefundInfoActivity.startAftersalesRefundInfoActivity(AftersalesRightsActivity.this, boid, sgid, 0);
					finish();
				} else {
					showMsg();
				}
			}
			
		};
		uploadCallBack = new ContentCallBack(contentLayout){

			@Override
			public void handleResponse(String code, MapBean response) {
				contentLayout.hideViewLayer(IContentLayout.LAYER_LOADING);
				if ("1000".equals(code)) {
					// The image joins the grid only on success, so a failed upload leaves no entry
					// and does not count toward the limit.
					items.add(item);
					JSONObject json = (JSONObject) response.get("data");
					if (json != null) {
						// Only the first entry of data.path is stored. When it is missing or
						// empty, images is left unchanged.
						JSONArray array = json.optJSONArray("path");
						if(array != null && array.length() > 0){
							String path = array.optString(0);
							if (!TextUtils.isEmpty(path)) {
								images.add(path);
							}
						}
					}
					refreshAdapter();
				} else {
					// Shows the server message when one is given, otherwise a generic network
					// message.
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
	 * 获取传递过来的参数
	 */
	private void initData() {
		if (getIntent() != null) {
			// The keys match the extras that startRightsAct puts on the intent.
			type = getIntent().getStringExtra("type");
			sgid = getIntent().getStringExtra("sgid");
			boid = getIntent().getStringExtra("boid");
		}
	}

	private void initViews() {
		explain_edit = (EditText) findViewById(R.id.explain_edit);
		contentLayout = (ContentLayout) findViewById(R.id.content_layout);
		maxLenTxt = (TextView) findViewById(R.id.max_length);

		apply_text = (TextView) findViewById(R.id.apply_text);
		// Submitting stays off until the message has at least one character. afterTextChanged
		// keeps the button in step after that.
		apply_text.setEnabled(false);
		apply_text.setOnClickListener(new SingleClickEvent(){
			@Override
			public void singleClick(View v) {
				// Disabled at once so a second tap cannot send the claim twice while the request
				// runs.
				apply_text.setEnabled(false);
				hideSofeInput(explain_edit);
				refundComment();
			}
		});

		sell_customer_service_explain = (TextView) findViewById(R.id.sell_customer_service_explain);
		SpannableString spanText = new SpannableString("留言 (必填)");
		// In "留言 (必填)" index 3 is the opening bracket, so characters 3 to 7, the "(必填)" part, are
		// grey and 12 dp while the label keeps the default style.
		spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_grey)), 3,
				spanText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spanText.setSpan(new AbsoluteSizeSpan(12, true), 3, spanText.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		sell_customer_service_explain.setText(spanText);

		grid = (JPGridView) findViewById(R.id.grid);
		// Binds the adapter to the still empty list so the grid is ready before any upload.
		refreshAdapter();

		explain_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null) {
					String reason = s.toString();
					int length = reason.length();
					// The count is the raw length including spaces, e.g. "ab " gives 3.
					// refundComment trims before sending.
					String reasonformat = (String) String.format(getString(R.string.sell_max_reason_length_format), length);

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

	public void setupListener() {
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Here the adapter's item id encodes the kind of cell rather than a row id.
				long type = parent.getItemIdAtPosition(position);
				// 0: 添加图片项, 1: 已选图片项
				if (type == 0L) {
					showUCDialog();
				} else if (type == 1L) {
					ImageItem item = (ImageItem) parent.getItemAtPosition(position);
					showDelDialog(item, position);
				}
			}
		});
	}

	/**
	 * 显示的删除照片dialog
	 * 
	 * @param item
	 * @param position
	 */
	public void showDelDialog(final ImageItem item, final int position) {
		AftersalesCustomDialog.Builder build = new AftersalesCustomDialog.Builder(this);
		build.setMessage("确定要删除此图片吗？").setTitleVisible(false);
		build.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		build.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (dialog != null) {
					dialog.dismiss();
				}
				// Removes the image from items by identity and the server path from images by grid
				// position, then redraws the grid.
				items.remove(item);
				images.remove(position);
				adapter.refresh(items);
			}
		});
		build.create().show();
	}

	/**
	 * Launches this screen. Note the argument order sgid, boid, type.
	 */
	public static void startRightsAct(Context paramAct, String sgid, String boid, String type) {
		Intent outIntent = new Intent(paramAct, AftersalesRightsActivity.class);
		outIntent.putExtra("sgid", sgid);
		outIntent.putExtra("type", type);
		outIntent.putExtra("boid", boid);
		paramAct.startActivity(outIntent);
	}
	
	private void showUCDialog() {
		// The limit counts only uploaded images, so at five the picker dialog does not open.
		if (items != null && items.size() >= 5) {
			Utils.getInstance().showShort("上传凭证,最多5张", this);
			return;
		}

		View picDialog = LayoutInflater.from(this).inflate(R.layout.aftersales_upload_documents_dailog, null);
		final Dialog dialog = SellDialogUtils.getInstance().showUCDialog(this, picDialog);

		picDialog.findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				new JPPublishUtils(AftersalesRightsActivity.this).doPickPhotoFromGallery();
			}
		});

		picDialog.findViewById(R.id.photograph).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();

				// The camera path needs mounted external storage. Without it a message is shown
				// and photoUri keeps its earlier value.
				final String state = Environment.getExternalStorageState();
				if (state.equals(Environment.MEDIA_MOUNTED)) {
					JPPublishUtils photoUtils = new JPPublishUtils(AftersalesRightsActivity.this);
					photoUri = photoUtils.doTakePhoto();
				}else{
					Utils.getInstance().showShort("没有SD卡", AftersalesRightsActivity.this);
				}
			}
		});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks are ignored without a message.
		if (resultCode == RESULT_OK) {
			if (requestCode == CONSULT_DOC_PICTURE || requestCode == JPPublishUtils.TAKE_PHOTE) {
				String picUrl = doPhoto(requestCode, data);
				if (!TextUtils.isEmpty(picUrl)) {
					File picFile = new File(picUrl);
					// The file must exist locally before upload, and its name is sent along with
					// the path.
					if (picFile != null && picFile.exists()) {
						item = new ImageItem();
						item.imagePath = picUrl;
						uploadImage(item.imagePath, picFile.getName());
					} else {
						Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();

				}
			}
		}
	}

	/**
	 * 获取处理后的照片的路径
	 * 
	 * @param requestCode
	 * @param data
	 * @return
	 */
	private String doPhoto(int requestCode, Intent data) {
		String picPath = null;
		// Only the gallery result carries the image uri in the intent. For the camera result,
		// photoUri already holds the uri from doTakePhoto.
		if (requestCode == CONSULT_DOC_PICTURE) {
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
		// Asks MediaStore for the DATA column, which holds the file path on disk.
		String[] pojo = { MediaStore.Images.Media.DATA };
		try {
			// Any query error is swallowed, which leaves picPath null so the extension check below
			// rejects it.
			Cursor cursor = managedQuery(photoUri, pojo, null, null, null);
			if (cursor != null) {
				int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				picPath = cursor.getString(columnIndex);
				// The activity manages cursors from managedQuery, so this code closes them by hand
				// only below SDK 14.
				if (Build.VERSION.SDK_INT < 14) {
					cursor.close();
				}
			}
		} catch (Exception e) {
		}

		// Accepts only png, jpg, jpeg or gif paths, each in all lower or all upper case, e.g.
		// "a.Jpg" is rejected.
		if (picPath == null || (!picPath.endsWith(".png") && !picPath.endsWith(".PNG") && !picPath.endsWith(".jpg")
				&& !picPath.endsWith(".JPG") && !picPath.endsWith(".jpeg") && !picPath.endsWith(".JPEG")
				&& !picPath.endsWith(".gif") && !picPath.endsWith(".GIF"))) {
			Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
			return null;
		}
		return picPath;
	}

	public void refreshAdapter() {
		// The first call creates and binds the adapter. Later calls only hand it the current list.
		if (adapter == null) {
			adapter = new ImageBucketAdapter(this, items);
			grid.setAdapter(adapter);
		} else {
			adapter.refresh(items);
		}
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param v
	 */
	public void hideSofeInput(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}

	/**
	 * Swaps the list reference without redrawing. clearData passes the same list it has just
	 * cleared.
	 */
	public void refresh(List<ImageItem> items) {
		this.items = items;
	}

	/**
	 * 判断是否存在该项 true 不存在 false 存在
	 * 
	 * @param items
	 * @param mItem
	 * @return
	 */
	public boolean containsItem(List<ImageItem> items, ImageItem mItem) {
		// Returns true when the item is absent, so null or empty input counts as absent. Matching
		// uses imagePath only, e.g. two items with "a.jpg" match.
		if (mItem == null || items == null || items.isEmpty())
			return true;
		for (ImageItem item : items) {
			if (item != null && !TextUtils.isEmpty(item.imagePath)
					&& item.imagePath.equals(mItem.imagePath))
				return false;
		}
		return true;
	}


	/***
	 * 提交售后申请
	 */
	public void refundComment() {
		apply_text.setEnabled(false);
		String notes = explain_edit.getText().toString().trim();
		// Upload and submit share task, so a submit cannot start while an image upload is still
		// running.
		if(task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())){
			contentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
			// The list sent holds server paths from earlier uploads, not local files.
			task = AftersalesRefundManager.refundComment(images, sgid, boid, "2", notes, callback);
		}
	}

	public void sendRefreshReceiver(){
		AftersalesUtils.sendAftersalesChangeReceiver(this);
	}

	/**
	 * Empties the message box and the image grid.
	 */
	protected void clearData(){
		explain_edit.setText("");
		if (items != null) {
			items.clear();
		}

		if (adapter != null) {
			adapter.refresh(items);
		}
		refresh(items);
	}
	
	private void uploadImage(String imgPath, String imgName){
		contentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
		// Stored in task so that refundComment cannot submit until this upload finishes.
		task = AftersalesRefundManager.uploadImage(this, imgPath, imgName, uploadCallBack);
	}
}
