package com.pelvolin.ui.goodsdetail.gui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.util.imageLoader.GlideImageManager;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a goods (or of an after-sales application) one a page, full screen, from the
 * "index" extra on. "data" holds them as [{"pic_url": url}, ...]. A tap closes the screen.
 */
public class JPTemaiDetailGalleryActivity extends BaseActivity {

    private final List<String> pics = new ArrayList<>();
    private TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_temai_detail_gallery);
        JSONArray data;
        try {
            data = new JSONArray(getIntent().getStringExtra("data"));
        } catch (Exception e) {
            data = new JSONArray();
        }
        for (int i = 0; i < data.length(); i++) {
            String url = data.optJSONObject(i) == null ? "" : data.optJSONObject(i).optString("pic_url");
            if (!TextUtils.isEmpty(url)) {
                pics.add(url);
            }
        }
        indicator = (TextView) findViewById(R.id.gallery_indicator);
        ViewPager pager = (ViewPager) findViewById(R.id.gallery_pager);
        pager.setAdapter(new GalleryAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        int index = 0;
        try {
            index = Integer.parseInt(getIntent().getStringExtra("index"));
        } catch (Exception e) {
            // no index: the first picture
        }
        index = Math.max(0, Math.min(index, pics.size() - 1));
        pager.setCurrentItem(index);
        showIndicator(index);
    }

    private void showIndicator(int position) {
        indicator.setText(pics.isEmpty() ? "" : (position + 1) + "/" + pics.size());
    }

    private class GalleryAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pics.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = getLayoutInflater().inflate(R.layout.sell_temai_detail_item_pager_image, container, false);
            ImageView image = (ImageView) page.findViewById(R.id.temaidetail_image);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            GlideImageManager.getInstance().displayImage(mContext, pics.get(position), R.drawable.default_pic, R.drawable.load_failed, image);
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
