/*
 * Supplies one rounded-corner image page per PinBean, reusing detached ImageViews from a stack and
 * recording each live view by position so the gallery can scale it through getViewAt. Tapping a
 * page reads the bean stored on the view, logs a statistic event and opens its jump URL when there
 * is one.
 */
package com.pelvolin.ui.magazine.viewpager;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.pelvolin.lib.AppContext;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.base.ib.bean.MagazineBean.PinBean;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideRoundTransform;

import java.util.List;
import java.util.Stack;

public class MagazineImageAdapter extends PagerAdapter implements View.OnClickListener {

    private List<PinBean> items;
    private Stack<View> recycledViews = new Stack<>();
    private SparseArray<View> activeViews = new SparseArray<>();

    public MagazineImageAdapter(List<PinBean> items) {
        this.items = items;
    }

    /**
     * Both setters only swap the list; the pager sees a changed count only after
     * notifyDataSetChanged is called.
     */
    public void setItems(List<PinBean> items) {
        this.items = items;
    }

    public void setData(List<PinBean> items) {
        this.items = items;
    }

    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public View getViewAt(int position) {
        return activeViews.get(position);
    }

    @Override
    public int getCount() {
        // A one-element list gives 1, so this always equals getItemCount.
        return items == null ? 0 : items.size() == 1 ? 1 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as its key.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The removed view goes on the stack for reuse and leaves activeViews, so getViewAt gives
        // null for a page that is no longer alive.
        container.removeView((View) object);
        recycledViews.push((View) object);
        activeViews.remove(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        // Views come off the stack first; new ones are created here with this adapter as their
        // click listener, which recycled views keep.
        if (!recycledViews.isEmpty()) {
            view = recycledViews.pop();
        }
        if (view == null) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_START);
            imageView.setOnClickListener(this);
            view = imageView;
        }
        // a recycled view still shows its previous page's image, so load for every page
        try {
            // Corners are rounded with a 6dp radius; a load failure is only printed, so the page
            // is still added.
            Glide.with(container.getContext()).load(items.get(position).getPic()).asBitmap().transform(new BitmapTransformation[]{new GlideRoundTransform(container.getContext(), Utils.getInstance().dip2px(AppContext.getContext(), 6))})
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into((ImageView) view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The tag carries the bean onClick reads.
        view.setTag(R.id.image, items.get(position));
        container.addView(view, 0);
        activeViews.put(position, view);
        return view;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public void onClick(View view) {
        PinBean item = (PinBean) view.getTag(R.id.image);

        String activityName = item.getActivityName();
        String url = item.getUrl();
        String jumpUrl = item.getJumpUrl();

        StatisticAgent.onEvent(activityName, jumpUrl, url);

        // The statistic event is sent on every tap, while navigation happens only for a non-empty
        // jump URL.
        if (!TextUtils.isEmpty(jumpUrl)) {
            Controller.openUrl(jumpUrl);
        }
    }
}
