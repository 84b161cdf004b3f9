package com.pelvolin.ui.goodslist.gui;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvolin.ui.Controller;
import com.pelvolin.ui.goodslist.bean.SlideBean;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.List;

/**
 * The pages of a banner: one picture per slide, repeated without end so the banner can go round;
 * a tap opens the slide's link.
 */
public class ImagePagerAdapter extends PagerAdapter implements View.OnClickListener {

    private List<SlideBean> mSlides;

    public ImagePagerAdapter(List<SlideBean> slides) {
        mSlides = slides;
    }

    public void setData(List<SlideBean> slides) {
        mSlides = slides;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mSlides == null || mSlides.isEmpty()) {
            return 0;
        }
        return mSlides.size() == 1 ? 1 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SlideBean slide = mSlides.get(position % mSlides.size());
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setTag(slide);
        imageView.setOnClickListener(this);
        GlideImageManager.getInstance().displayImage(container.getContext(), slide.pic, GlideImageManager.LOAD_DEFAULT, imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onClick(View v) {
        SlideBean slide = (SlideBean) v.getTag();
        StatisticAgent.onBlockEvent(slide.activityname, slide.server_jsonstr, slide.x_record);
        String url = TextUtils.isEmpty(slide.jump_url) ? slide.url : slide.jump_url;
        if (!TextUtils.isEmpty(url)) {
            Controller.startActivityForUri(url);
        }
    }
}
