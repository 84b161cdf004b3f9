/*
 * Shows the paged negotiation records of one after-sales order (boid) and lets the user post a
 * note with up to five uploaded images. onCreate reads sgid, boid and type from the intent, builds
 * the views and three callbacks, then loads page 1. Pull-to-refresh and reload restart at page 1,
 * while scrolling to the bottom asks for the next page until one returns fewer than ten rows. Each
 * successful image upload appends the local item and its server path to the parallel items and
 * images lists, which refundComment sends with the note text. getData and refundComment start a
 * request only when the shared task field is null or finished.
 */
package com.pelvolin.aftersales;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelvolin.aftersales.adapter.JPLotterInfoAdapter;
import com.pelvolin.aftersales.bean.AftersalesDialogBean;
import com.pelvolin.aftersales.bean.ImageItem;
import com.pelvolin.aftersales.bean.JPLotterInfo;
import com.pelvolin.bean.MapBean;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.common.util.click.SingleClickEvent;
import com.pelvolin.aftersales.util.db.AftersalesDbUtils;
import com.pelvolin.aftersales.manager.AftersalesRefundManager;
import com.pelvolin.aftersales.manager.core.CallBack;
import com.pelvolin.aftersales.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.aftersales.ui.manager.BaseCallBack;
import com.pelvolin.aftersales.ui.manager.ContentCallBack;
import com.pelvolin.aftersales.util.AftersalesDialog;
import com.pelvolin.aftersales.util.AftersalesUtils;
import com.pelvolin.aftersales.util.JPPublishUtils;
import com.pelvolin.aftersales.util.SellDialogUtils;
import com.pelvolin.aftersales.util.SellUtils;
import com.pelvolin.aftersales.util.Utils;
import com.pelvolin.aftersales.view.AftersalesFilterView;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.RefreshListView;
import com.pelvolin.view.listview.PullToRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AftersalesLotterInfoActivity extends BaseSwipeBackActivity implements ContentLayout.OnReloadListener, PullToRefreshLayout.OnRefreshListener,
		RefreshListView.OnLoadListener,AftersalesFilterView.onAftersalesChangeListener {


	private ContentLayout contentLayout;
	private PullToRefreshLayout mPullToRefreshLayout;
	private RefreshListView mListView;
	private JPLotterInfoAdapter mAdapter;
	private LinearLayout mainly;

	/**
	 * Set once a page with fewer than ten rows, an empty page or a 2002 response arrives; onLoad
	 * then stops paging. Only getData with reset clears it.
	 */
	private boolean endlist;
    private Dialog dialog;

    /**
     * Holds the last started request; getData and refundComment check its status, and uploadImage
     * stores its upload here too.
     */
    private AsyncTask<Void, Void, MapBean> task;

    private String type;
    private String sgid;
    private String boid;
    /**
     * Set by doTakePhoto for the camera path or from the result data for the gallery path; doPhoto
     * queries it for the file path.
     */
    private Uri photoUri;

    private CallBack<MapBean> callback;
    private CallBack<MapBean> uploadCallBack;
    private CallBack<MapBean> refundCommentCallback;

    private String page_name = "page_temai_returnrecord";
    /**
     * Next page number to request: rewound to 1 on reset and incremented after each non-empty
     * page.
     */
    private int page = 1;

    /**
     * Request code 2 marks a gallery result whose Uri comes in the returned Intent;
     * onActivityResult also accepts 2 - 1 = 1, which doPhoto resolves from the stored photoUri.
     */
    public static final int CONSULT_DOC_PICTURE = 2;

    private String capturePath = null;
    /**
     * The image picked most recently, waiting for its upload; it joins items only if the upload
     * returns a path.
     */
    private ImageItem item;
    /**
     * items and images are kept index-aligned: the local image at index i was uploaded to the
     * server path at index i.
     */
    private List<ImageItem> items = new ArrayList<ImageItem>();
    private List<String> images = new ArrayList<String>();
    /**
     * Replaced by the "available" entry of every successful list response and handed to the
     * adapter.
     */
    Map<String, String> availableMap = new HashMap<String, String>();

	/**
	 * Puts the three values under the extra keys that initData reads back.
	 */
	public static void startLotterInfoAct(Context paramAct, String sgid, String boid,String type){
		Intent intent = new Intent(paramAct, AftersalesLotterInfoActivity.class);
        intent.putExtra("sgid",sgid);
        intent.putExtra("boid",boid);
        intent.putExtra("type",type);
		paramAct.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aftersales_lotter_info_activity);
        // initData must run before getData because the request uses boid, and initViews before the
        // callbacks because ContentCallBack is built with contentLayout.
        initData();
		initViews();
        initCallback();
        initUploadCallBack();
        initRefundCommentCallback();
		getData(true, true);
    }

    private void initRefundCommentCallback() {
        // Re-enables the apply button in every case; on 1000 it posts the clear-and-reload to
        // contentLayout's queue so it runs after this callback returns, otherwise it shows the
        // message.
        refundCommentCallback = new BaseCallBack() {
            @Override
            public void handleResponse(String code, MapBean response) {
                contentLayout.hideViewLayer(IContentLayout.LAYER_LOADING);
                mAdapter.lotter_info.edit_view.apply_text.setEnabled(true);
                if ("1000".equals(code)) {
                    contentLayout.post(new Runnable() {

                        @Override
                        public void run() {
                            clearData();
                            getData(true, true);
                        }
                    });
                }else{
                    showMsg();
                }
            }
        };
    }

    private void initCallback() {
        // On 1000 with rows, page 1 replaces the list and later pages append. Example with 23
        // records: page 1 and 2 bring 10 rows each, page 3 brings 3, so endlist becomes true and
        // page ends at 4.
        callback = new ContentCallBack(contentLayout) {
            @SuppressWarnings("unchecked")
            public void handleResponse(String code, MapBean response) {
                contentLayout.hideViewLayer(IContentLayout.LAYER_LOADING);
                mPullToRefreshLayout.onRefreshComplete();
                // When handleHttpCode() reports true, none of the code branches below run.
                if (handleHttpCode()) {
                    return;
                }

                if ("1000".equals(code)) {
                    contentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
                    sendRefreshReceiver();
                    List<JPLotterInfo> lists = (List<JPLotterInfo>) response.get("data");
                    availableMap = (Map<String, String>)response.get("available");
                    if (!Utils.getInstance().isEmpty(lists)) {
                        mListView.setVisibility(View.VISIBLE);
                        if (page == 1) {
                            // Only on the first page is the first record's consult_max_id stored
                            // locally for this boid.
                            if (lists.get(0) != null) { // 同步本地缓存icon消息id
                                AftersalesDbUtils.getInstance().insertConsult(boid,lists.get(0).getConsult_max_id());
                            }
                            initListViews(lists);
                        } else if (page > 1) {
                            addMoreList(lists);
                        }
                        // A short page marks the end; if the last page holds exactly ten rows, the
                        // next request returns none and reaches handleEmpty instead.
                        if (lists.size() < 10) {
                            endlist = true;
                        }
                        page++;
                        setSwitchLayer(false);
                    } else {// 无数据页面
                        handleEmpty();
                    }
                } else if ("2002".equals(code)) {
                    handleEmpty();
                } else {
                    handleError();
                }
                // Checked after every branch, so an error response leaves the end marker as it
                // was.
                if (endlist) {// list结束了
                    mListView.isEnd();
                }
            };
            // Sets endlist before delegating, so both an empty list and a 2002 code stop further
            // paging.
            public void handleEmpty() {
                endlist = true;
                super.handleEmpty();
            };
        };
    }

    private void initUploadCallBack() {
        // On failure the picked item is dropped and mMsg, or a network message when mMsg is empty,
        // is shown; on success the edit view is refreshed even when no path came back.
        uploadCallBack = new ContentCallBack(contentLayout) {
            @Override
            public void handleResponse(String code, MapBean response) {
                contentLayout.hideViewLayer(IContentLayout.LAYER_LOADING);
                if ("1000".equals(code)) {
                    // The picked item is listed only together with a non-empty first server path,
                    // so items and images stay the same length.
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
                }else{
                    if (!TextUtils.isEmpty(mMsg)) {
                        Utils.getInstance().showShort(mMsg, AftersalesLotterInfoActivity.this);
                    } else {
                        Utils.getInstance().showShort("你的网络好像不给力，请稍候再试", AftersalesLotterInfoActivity.this);
                    }
                }
            }
        };
    }

    private void initData() {
        Intent intent = getIntent();
        sgid = intent.getStringExtra("sgid");
        boid = intent.getStringExtra("boid");
        type = intent.getStringExtra("type");
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "");
        // Page statistics use the inherited starttime and endtime, wrapped between setPageInfo
        // calls with true and false.
        JPStatistical.getInstance().pageStatic(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false, page_name, "");
    }

    @Override
	public void onAftersalesChanged(String type) {}

	private void initViews() {
        getTitleBar().showCenterText("协商记录");
		contentLayout = (ContentLayout) findViewById(R.id.content_layout);
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
		mListView = (RefreshListView) findViewById(R.id.jp_list);
		// Links the pull layout to the list's scrolling; unEnd clears any end marker left on the
		// list.
		mPullToRefreshLayout.setScroller(mListView);
		mPullToRefreshLayout.setOnRefreshListener(this);
		contentLayout.setOnReloadListener(this);
		mListView.setOnLoadListener(this);
		mListView.unEnd();
	}

    public android.widget.AdapterView.OnItemClickListener getOnItemClickListener() {
        return new android.widget.AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Branches on the id the adapter reports for the position: 0 opens the image
                // source dialog, 1 asks to delete that image, any other id does nothing.
                long position_l = parent.getItemIdAtPosition(position);
                    if (position_l == 0L) {
                        showUCDialog();
                    } else if (position_l == 1L) {
                        final ImageItem item = (ImageItem) parent.getItemAtPosition(position);
                        showDelDialog(item,position);
                    }
            }
        };
    }

    /**
     * The dialog is kept in the field so both buttons can dismiss it. The image is found with
     * items.indexOf rather than pos, and the same index is removed from images; when the item is
     * not found, both lists stay unchanged.
     */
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
                int index = items.indexOf(item);
                if (index >= 0) {
                    items.remove(index);
                    images.remove(index);
                }
                mAdapter.lotter_info.edit_view.adapter.refresh(items);
            }
        });
        dialog = AftersalesDialog.getMsgAlertDialog(AftersalesLotterInfoActivity.this, db);
    }

    private void showUCDialog() {
        // The five-image limit is checked before the source dialog opens.
        if (items != null && items.size() >= 5) {
            Utils.getInstance().showShort("图片数量已达到上限",this);
        }else {
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.aftersales_upload_documents_dailog, null);
            final Dialog dialog = SellDialogUtils.getInstance().showUCDialog(this, view);
            view.findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                    new JPPublishUtils(AftersalesLotterInfoActivity.this).doPickPhotoFromGallery();
                }
            });
            view.findViewById(R.id.photograph).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                    // The camera needs mounted external storage; the returned Uri is kept so
                    // doPhoto can read the picture later.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        photoUri = new JPPublishUtils(AftersalesLotterInfoActivity.this).doTakePhoto();
                    } else {
                        Utils.getInstance().showShort("没有SD卡",AftersalesLotterInfoActivity.this);
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Builds a target path of the customer service directory plus the current milliseconds plus
     * ".jpg", creating the directory when absent, and starts the capture with request code 2; any
     * exception is ignored.
     */
    protected void getImageFromCamera() {
        Intent mIntent;
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                String out_file_path = SellUtils.getInstance().getCustomerServicePath();
                File dir = new File(out_file_path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                capturePath = out_file_path + System.currentTimeMillis() + ".jpg";
                mIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(capturePath)));
                mIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(mIntent, CONSULT_DOC_PICTURE);
            } else {
                Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
    }

	/**
	 * 获取消息列表。
	 */
	private void getData(final boolean isShowProgress,final boolean reset) {
		// A call made while the current task is still running does nothing. With reset, page and
		// endlist are rewound before the request, so page 1 is sent.
		if (task == null
				|| AsyncTask.Status.FINISHED.equals(task.getStatus())) {
			if(isShowProgress){
				contentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
			}
            if(reset){
			page = 1;
			endlist = false;
            }
			task = AftersalesRefundManager.refundLotterInfo(boid,String.valueOf(page), callback);
		}
	}


	/**
	 * 初始化ListView。
	 * 
	 * @param lists list列表。
	 */
	@SuppressWarnings("unchecked")
	private void initListViews(List<JPLotterInfo> lists) {
        // The adapter is created once, with the submit and image click handlers; later first pages
        // only refresh its rows and availability map.
        if(mAdapter == null) {
            mAdapter = new JPLotterInfoAdapter(this, lists,availableMap);
            mAdapter.setClickEvent(mSingleClickEvent);
            mAdapter.setOnItemClickListener(getOnItemClickListener());
            mListView.setAdapter(mAdapter);
        }else{
            mAdapter.refreshAdapter(lists,availableMap);
        }
}




	@Override
	public void onReload() {
		getData(true, true);
	}
	

	public void sendRefreshReceiver() {
		AftersalesUtils.sendARefreshLotterInfoRedReceiver(this);
	}

	/**
	 * 添加更多list的通知。
	 */
	private void addMoreList(List<JPLotterInfo> list) {
		// Does nothing before the adapter exists; notifies the list once after all rows are added.
		if (mAdapter != null) {
			for (int i = 0; i < list.size(); i++) {
				mAdapter.addMore(list.get(i));
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {
		// While a request is running the spinner is closed at once, and the getData call below
		// then does nothing.
		if (task != null
				&& !AsyncTask.Status.FINISHED.equals(task.getStatus())) {
			mPullToRefreshLayout.onRefreshComplete();
		}
		getData(false, true);
	}

	@Override
	public void onLoad() {
		// Without endlist the next page is fetched without resetting page; otherwise the list only
		// shows its end state.
		if (!endlist) {
			getData(false, false);
		} else {// list结束了
			mListView.isEnd();
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == CONSULT_DOC_PICTURE || requestCode == CONSULT_DOC_PICTURE - 1) {
                String picUrl = doPhoto(requestCode, data);
                if(!TextUtils.isEmpty(picUrl)) {
                    File picFile = new File(picUrl);
                    // A new item is built only for an existing file; whether it is kept is decided
                    // by uploadCallBack.
                    if (picFile != null && picFile.exists()) {
                        item = new ImageItem();
                        item.imagePath = picUrl;
                        uploadImage(item.imagePath, picFile.getName());
                    } else {
                        Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Resolves a file path through the MediaStore DATA column. For request code 2 the Uri must
     * come from the result Intent, otherwise the stored photoUri is queried; a path not ending in
     * png, jpg, jpeg or gif (either case) returns null, so "a.webp" is rejected.
     */
    private String doPhoto(int requestCode, Intent data) {
        String picPath = null;
        if (requestCode == CONSULT_DOC_PICTURE) {
            if(data == null){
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
            String[] projection = {MediaStore.Images.Media.DATA};

            @SuppressWarnings("deprecation")
            Cursor cursor = managedQuery(photoUri, projection, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                picPath = cursor.getString(column_index);
                // Cursors from managedQuery are managed by the activity; this one is closed by
                // hand only below API level 14.
                if (Build.VERSION.SDK_INT < 14) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
        }
        if (picPath == null || (!picPath.endsWith(".png") && !picPath.endsWith(".PNG") && !picPath.endsWith(".jpg")
                && !picPath.endsWith(".JPG") && !picPath.endsWith(".jpeg") && !picPath.endsWith(".JPEG")
                && !picPath.endsWith(".gif") && !picPath.endsWith(".GIF"))) {
            Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
            picPath = null;
        }
        return picPath;
    }

    /**
     * Disables the apply button and trims the note; while another task is running it re-enables
     * the button and sends nothing. Otherwise it sends images, sgid, boid, "1" and the note, and
     * refundCommentCallback handles the result.
     */
    public void refundComment() {
        mAdapter.lotter_info.edit_view.apply_text.setEnabled(false);
        String notes = mAdapter.lotter_info.edit_view.explain_edit.getText().toString().trim();
        if (task == null
                || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            mAdapter.lotter_info.edit_view.apply_text.setEnabled(false);
            contentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
            task = AftersalesRefundManager
                    .refundComment(images, sgid, boid, "1", notes, refundCommentCallback);
        } else {
            mAdapter.lotter_info.edit_view.apply_text.setEnabled(true);
        }
    }


    /**
     * Empties the note and both image lists and refreshes the image grid, so the next note starts
     * without images.
     */
    protected void clearData() {
        mAdapter.lotter_info.edit_view.explain_edit.setText("");
        if (items != null && items.size() > 0) {
            items.clear();
        }
        if (images != null && images.size() > 0) {
            images.clear();
        }
        if (mAdapter.lotter_info.edit_view.adapter != null) {
            mAdapter.lotter_info.edit_view.adapter.refresh(items);
        }
        refresh(items);
    }

    public void hideSofeInput(EditText v) {
        // Hides the keyboard only when the input method manager reports it is active.
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Handed to the adapter as the submit action: hides the keyboard over the note field, then
     * posts the note.
     */
    SingleClickEvent mSingleClickEvent = new SingleClickEvent() {

        @Override
        public void singleClick(View v) {
            hideSofeInput(mAdapter.lotter_info.edit_view.explain_edit);
            refundComment();
        }
    };
    /**
     * Replaces only the items reference; images is not touched, so the caller must keep both lists
     * aligned.
     */
    public void refresh(List<ImageItem> items) {
        this.items = items;
    }

    private void uploadImage(String path, String name) {
        // The loading layer stays until uploadCallBack hides it, whatever the result.
        contentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
        task = AftersalesRefundManager.uploadImage(this, path, name,
                uploadCallBack);
    }
}
