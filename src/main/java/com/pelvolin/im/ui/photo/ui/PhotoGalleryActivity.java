/*
 * Preview screen for the images picked in the album grid, where the user can untick and retick
 * them before sending. On start it copies AlbumUtils' shared selectImgList into a local list and
 * marks every page as kept in flag. The pager and dots still read the shared list, so the pages
 * stay fixed while only the local list and flags change. Send posts the chosen paths on the event
 * bus and opens IMActivity. Leaving any other way writes the local list back and posts
 * "refreshData", and onDestroy uses isCanClear to choose between clearing the shared list and
 * writing back.
 */
package com.pelvolin.im.ui.photo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.im.R;
import com.pelvolin.im.ui.chat.gui.IMActivity;
import com.pelvolin.im.ui.photo.adapter.GalleryAdapter;
import com.pelvolin.im.ui.photo.bean.ImageBean;
import com.pelvolin.im.ui.photo.utils.AlbumUtils;
import com.pelvolin.im.ui.swipebacklayout.IMSwipeBackActivity;
import com.pelvolin.im.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 *  大图显示 Activity
 */
public class PhotoGalleryActivity extends IMSwipeBackActivity {
    private ViewPager pager;
    private TextView submit;
    private ImageView gallery_back;
    private CheckBox gallery_ok;
    private LinearLayout dots;
    private View current_dot;
    /**
     * Working copy of the selection; toggles change this list, not the shared one, until backData
     * runs.
     */
    public ArrayList<ImageBean> selectImgList;
    private AlbumUtils utils;
    /**
     * One entry per page of the shared list, true while that page's image is kept; it is restored
     * into the check box when the page is selected.
     */
    private boolean flag[];
    private ImageBean currentbean;
    private int currentindex;
    /**
     * Set only after a send, so that onDestroy empties the shared selection instead of writing the
     * local copy back.
     */
    public boolean isCanClear;

    public static void startPhotoGalleryAct(Activity mActivity) {
        Intent intent = new Intent(mActivity, PhotoGalleryActivity.class);
        mActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_gallery);
        init();
    }


    public void init() {
        utils = AlbumUtils.getInstance();
        flag=new boolean[utils.selectImgList.size()];
        pager = (ViewPager) findViewById(R.id.pager);
        dots = (LinearLayout) findViewById(R.id.dots);
        submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        gallery_back = (ImageView) findViewById(R.id.gallery_back);
        gallery_back.setOnClickListener(this);
        gallery_ok = (CheckBox) findViewById(R.id.gallery_ok);
        gallery_ok.setOnClickListener(this);
        gallery_ok.setChecked(true);
        // The label shows the count against the limit of three, e.g. two images give "发送2/3".
        submit.setText("发送" + utils.selectImgList.size() + "/3");
        selectImgList=new ArrayList<>();
        for (int i=0;i<flag.length;i++){
            flag[i]=true;
            selectImgList.add(utils.selectImgList.get(i));
        }
        initDots();
        pager.setAdapter(new GalleryAdapter(this));
        initListener();
        // With no images there is no current bean for the check box to act on.
        if (selectImgList.size()>0){
            currentbean = selectImgList.get(0);
        }
    }

    public void initDots() {
        dots.removeAllViews();
        int width = Utils.getInstance().dip2px(this, 6);
        int magin=Utils.getInstance().dip2px(this,7);
        // One dot per page; the first starts selected and is remembered so that a page change can
        // deselect it.
        for (int i = 0; i < utils.selectImgList.size(); i++) {
            View view = new View(this);
            LinearLayout.LayoutParams params=  new LinearLayout.LayoutParams(width,width);
            params.setMargins(magin,0,magin,0);
            view.setBackgroundResource(R.drawable.dot_bg);
            view.setLayoutParams(params);
            if (i==0){
                view.setSelected(true);
                current_dot=view;
            }else {
                view.setSelected(false);
            }
            dots.addView(view);
        }
    }

    public void initListener() {
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentbean = utils.selectImgList.get(position);
                currentindex = position;
                // A single check box serves every page, so each page's own tick is restored from
                // flag.
                gallery_ok.setChecked(flag[currentindex]);
                current_dot.setSelected(false);
                dots.getChildAt(position).setSelected(true);
                current_dot=dots.getChildAt(position);
                // Swipe-back is allowed only on the first page, so on later pages a rightward
                // swipe turns the page instead of closing the screen.
                if(position==0){
                    setSwipeBackEnable(true);
                }else{
                    setSwipeBackEnable(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gallery_back) {
            onBackPressed();
        } else if (v.getId() == R.id.gallery_ok) {
            // The check box has already toggled itself when the click arrives, so isChecked is the
            // new state: unchecked means remove the current image.
            if (!gallery_ok.isChecked()) {
                gallery_ok.setChecked(false);
                selectImgList.remove(currentbean);
                flag[currentindex]=false;
            } else {
                gallery_ok.setChecked(true);
                selectImgList.add(currentbean);
                flag[currentindex]=true;
            }
            submit.setText("发送" + selectImgList.size() + "/3");
            // Send is disabled when no image is left to send.
            if (selectImgList.size() == 0) {
                submit.setEnabled(false);
            } else {
                submit.setEnabled(true);
            }
        }else if (v.getId()==R.id.submit){
            List<String> urls=new ArrayList<>();
            if (!Utils.getInstance().isEmpty(selectImgList)){
                for (int i=0;i<selectImgList.size();i++){
                    // Each image contributes its thumbnail path when it has one, otherwise its
                    // full path.
                    if (!TextUtils.isEmpty(selectImgList.get(i).getThumbnailPath())){
                        urls.add(selectImgList.get(i).getThumbnailPath());
                    }else {
                        urls.add(selectImgList.get(i).getPath());
                    }
                }
            }
            // Subscribers registered for the "sendGalleryPhotoImg" tag receive this path list.
            EventBus.getDefault().post(urls, "sendGalleryPhotoImg");
            finish();
            Intent intent=new Intent(this, IMActivity.class);
            startActivity(intent);
            isCanClear=true;
        }
    }

    public void backData(){
        // Only a size difference counts as a change; the shared list is then replaced by the local
        // copy and listeners are told to refresh. For example, 3 shared and 2 kept replaces the
        // list, while unticking one image and ticking it again leaves the sizes equal and posts
        // nothing.
        if (selectImgList.size()!=utils.selectImgList.size()){
            utils.selectImgList = selectImgList;
            EventBus.getDefault().post("refreshData", "refreshData");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without a send, the local choices are written back; after a send, the shared selection
        // is emptied and the flag reset.
        if (!isCanClear) {
            backData();
        }else {
            if (!Utils.getInstance().isEmpty(utils.selectImgList)){
                utils.selectImgList.clear();
            }
            isCanClear=false;
        }
    }
}
