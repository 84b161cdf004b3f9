/*
 * Album picker that loads the device's images off the main thread and shows them in a grid where
 * up to three can be selected. The selection lives in AlbumUtils' shared selectImgList:
 * PhotoListAdapter reads it for check marks, and PhotoGalleryActivity previews it and may write it
 * back. After a write-back, a "refreshData" event redraws the buttons and grid here. The send
 * button returns the chosen paths to the caller as a "data" string list extra with RESULT_OK. The
 * shared selection is emptied when this screen is destroyed.
 */
package com.pelvolin.im.ui.photo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvolin.im.R;
import com.pelvolin.im.ui.photo.adapter.PhotoListAdapter;
import com.pelvolin.im.ui.photo.bean.ImageBean;
import com.pelvolin.im.ui.photo.utils.AlbumUtils;
import com.pelvolin.im.ui.swipebacklayout.IMSwipeBackActivity;
import com.pelvolin.im.util.Utils;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.lib.MyAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 功能: 相册图片列表
 */
public class PhotoListActivity extends IMSwipeBackActivity implements PhotoListAdapter.OnItemClickListener, ContentLayout.OnReloadListener {
    private GridView gridview;
    private ArrayList<ImageBean> dataList;
    private AlbumUtils utils;
    private PhotoListAdapter adapter;
    private TextView ok_button, preview_tv;
    private ContentLayout mContentLayout;

    public static void startPhotoListAct(Activity mActivity) {
        Intent intent = new Intent(mActivity, PhotoListActivity.class);
        // Request code 2 identifies this result in the caller's onActivityResult.
        mActivity.startActivityForResult(intent, 2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_list);
        getTitleBar().showCenterText("选择图片");
        // Registered here so that "refreshData" events can reach refreshData; unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
        utils = AlbumUtils.getInstance();
        utils.init(this);
        mContentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        mContentLayout.getEmptyMainView().setText("暂无照片");
        mContentLayout.getEmptyTipsView().setText("快去拍照一张吧");
        mContentLayout.setOnReloadListener(this);
        // The grid is built only after this task finishes, in onPostExecute.
        new ImageTask().execute();

    }

    @Override
    public void onReload() {
        // Reloading reruns the same load, which rebuilds the views through initView when images
        // are found.
        new ImageTask().execute();
    }

    public void initView() {
        gridview = (GridView) findViewById(R.id.gridview);
        preview_tv = (TextView) findViewById(R.id.preview);
        preview_tv.setOnClickListener(this);
        preview_tv.setEnabled(false);
        preview_tv.setTextColor(Color.parseColor("#6e666666"));
        ok_button = (TextView) findViewById(R.id.ok_button);
        ok_button.setText("发送 0/3");
        ok_button.setOnClickListener(this);
        ok_button.setEnabled(false);
        // The adapter keeps this list instance; a reload replaces dataList and builds a new
        // adapter in initView.
        adapter = new PhotoListAdapter(dataList, PhotoListActivity.this);
        adapter.setOnItemClickListener(this);
        gridview.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!Utils.getInstance().isEmpty(utils.selectImgList)){
            utils.selectImgList.clear();
        }
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onItemClick(int position, boolean isChecked, CheckBox chooseBt) {
        // At the limit of three a tap can only remove: an image already selected is removed, and
        // any other is refused with a toast while its box stays unchecked.
        if (utils.selectImgList.size()>=3){
            chooseBt.setChecked(false);
            if (utils.selectImgList.contains(dataList.get(position))){
                utils.selectImgList.remove(dataList.get(position));
            }else {
                Toast.makeText(this, "一次最多只能选3张哦", Toast.LENGTH_SHORT).show();
            }
            ok_button.setEnabled(true);
            ok_button.setText("发送" + utils.selectImgList.size() + "/3");
        }else {
            // isChecked is the box state before this tap, because the adapter passes it unchanged;
            // checked means this tap deselects.
            if (isChecked) {
                chooseBt.setChecked(false);
                utils.selectImgList.remove(dataList.get(position));
            } else {
                chooseBt.setChecked(true);
                utils.selectImgList.add(dataList.get(position));
            }
            setBtnStyle();
            ok_button.setText("发送" + utils.selectImgList.size() + "/3");
        }
    }

    public void setBtnStyle() {
        // The send button and preview label follow whether anything is selected.
        if (utils.selectImgList.size() > 0) {
            ok_button.setEnabled(true);
            ok_button.setTextColor(Color.WHITE);
            preview_tv.setEnabled(true);
            preview_tv.setTextColor(Color.parseColor("#666666"));
        } else {
            ok_button.setEnabled(false);
            ok_button.setTextColor(Color.WHITE);
            preview_tv.setTextColor(Color.parseColor("#6e666666"));
        }
    }

    /**
     * PhotoGalleryActivity posts this event after writing its kept images back; it redraws the
     * count, buttons and check marks from the shared list.
     */
    @Subscriber(tag = "refreshData")
    public void refreshData(String refreshData) {
        setBtnStyle();
        ok_button.setText("发送" + utils.selectImgList.size() + "/3");
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.preview){
            // Preview opens only when something is selected.
            if (utils.selectImgList.size() > 0) {
                Intent intent = new Intent(this, PhotoGalleryActivity.class);
                startActivity(intent);
            }
        }else if (v.getId()==R.id.ok_button){
            List<String> url = new ArrayList<>();
            for (int i = 0; i < utils.selectImgList.size(); i++) {
                // The thumbnail path is preferred and the full path used when there is none, the
                // same choice the grid makes for display.
                if (utils.selectImgList.get(i).getThumbnailPath()==null){
                    url.add(utils.selectImgList.get(i).getPath());
                }else {
                    url.add(utils.selectImgList.get(i).getThumbnailPath());
                }
            }
            // The launching intent is reused to carry the result.
            Intent tent = getIntent();
            tent.putStringArrayListExtra("data", (ArrayList<String>) url);
            setResult(RESULT_OK, tent);
            finish();
        }
    }

    class ImageTask extends MyAsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mContentLayout.setViewLayer(IContentLayout.LAYER_LOADING);
        }

        @Override
        protected Void doInBackground(final Void... params) {
            // Runs on a worker thread; the UI reads dataList only in onPostExecute, after this
            // method returns.
            dataList = utils.getList(false);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // An empty or missing result shows the empty layer and its prompt text instead of the
            // grid.
            if (Utils.getInstance().isEmpty(dataList)){
                mContentLayout.setViewLayer(IContentLayout.LAYER_EMPTY);
            }else {
                mContentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
                initView();
            }
        }
    }
}
