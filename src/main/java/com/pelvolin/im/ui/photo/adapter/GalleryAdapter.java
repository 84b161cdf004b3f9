/*
 * Pages through the images in AlbumUtils' shared selectImgList, one full-screen page per entry.
 * Each page inflates pager_item and asks Glide to decode the image's path as a bitmap. When the
 * bitmap arrives, zoomImg shrinks it to the screen width before it is shown. Page count and
 * content are read from the singleton list each time, so that list must not change under a running
 * pager without a data-set notification.
 */
package com.pelvolin.im.ui.photo.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.im.R;
import com.pelvolin.im.ui.photo.utils.AlbumUtils;
import com.pelvolin.im.util.Utils;

/**
 * 大试图gallery的adapter
 */
public class GalleryAdapter extends PagerAdapter {
    /**
     * An Activity is needed rather than a plain Context, because pages are inflated through its
     * layout inflater.
     */
    private Activity mContext;

    public GalleryAdapter(Activity activity) {
        this.mContext = activity;
    }

    @Override
    public int getCount() {
        return AlbumUtils.getInstance().selectImgList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LinearLayout layout = (LinearLayout) mContext.getLayoutInflater().inflate(R.layout.pager_item, null);
        final ImageView img = (ImageView) layout.findViewById(R.id.pager_img);
        // The ImageView is captured by the async target and gets its bitmap only when loading
        // finishes, after this method has already returned the page.
        Glide.with(mContext).load(AlbumUtils.getInstance().selectImgList.get(position).getPath()).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                img.setImageBitmap(zoomImg(resource));
            }
        });
        // The view that is added is also the returned key, which lets isViewFromObject match pages
        // by identity.
        container.addView(layout, 0);
        return layout;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewGroup) container).removeView((View) object);
    }

    /**
     * 按比例缩放图片
     *
     * @param bm 图片bitmap
     * @return 图片
     */
    public Bitmap zoomImg(Bitmap bm) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        int diviceWidth= Utils.getInstance().getWidth(mContext);
        // Only images wider than the screen are scaled; narrower ones are returned unchanged and
        // are never enlarged.
        if (width > diviceWidth){
            // 设置想要的大小
            int newWidth=diviceWidth;
            // 计算缩放比例
            float scaleWidth = ((float) newWidth) / width;
            // One factor on both axes keeps the aspect ratio: a 2160x1440 bitmap on a
            // 1080-pixel-wide screen gets factor 0.5 and becomes 1080x720.
            float scaleHeight = scaleWidth;
            // 取得想要缩放的matrix参数
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            // 得到新的图片
            bm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        }
        return bm;
    }
}
