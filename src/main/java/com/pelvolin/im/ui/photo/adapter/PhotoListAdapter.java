/*
 * Feeds a grid of album images where each cell is a square thumbnail with a check box. The box
 * shows whether the image is in AlbumUtils' shared selectImgList. The constructor computes the
 * cell size once, so that four columns and their gaps fill the screen width. Views are recycled
 * through a ViewHolder stored as the view's tag. Taps are not handled here; they go to the
 * registered OnItemClickListener with the position and the box's current state, and the listener
 * decides whether to change the selection and the box.
 */
package com.pelvolin.im.ui.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelvolin.im.R;
import com.pelvolin.im.ui.photo.bean.ImageBean;
import com.pelvolin.im.ui.photo.utils.AlbumUtils;
import com.pelvolin.im.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.List;

/**
 * 相册图片适配器
 */
public class PhotoListAdapter extends BaseAdapter {
    private Context mContext;
    private List<ImageBean> dataList;
    private int imgWidth, imgHeight;
    /**
     * Precondition: set before the grid is shown, since every cell click goes straight to this
     * listener.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, boolean isChecked, CheckBox chooseBt);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    public PhotoListAdapter(List<ImageBean> dataList, Context mContext) {
        this.dataList = dataList;
        this.mContext = mContext;
        // Four columns leave five 5dp gaps: on a 1080px screen at density 3 the gaps total 75px,
        // so each cell is (1080 - 75) / 4 = 251px after integer division.
        imgWidth = (Utils.getInstance().getWidth(mContext) - Utils.getInstance().dip2px(mContext,5) * 5) / 4;
        imgHeight = imgWidth;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.img_item, null);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.item_layout= (FrameLayout) convertView.findViewById(R.id.item_layout);
            ViewGroup.LayoutParams params = holder.img.getLayoutParams();
            params.width = imgWidth;
            params.height = imgHeight;
            holder.img.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The thumbnail is preferred; the full image path is used when the bean has no thumbnail.
        String path=dataList.get(position).getThumbnailPath();
        if (path==null){
            path=dataList.get(position).getPath();
        }
        GlideImageManager.getInstance().displayImage(mContext,path ,GlideImageManager.LOAD_DEFAULT,holder.img);
        // The checked state is set on every bind, because a recycled view still carries the
        // previous cell's state.
        if (!Utils.getInstance().isEmpty(AlbumUtils.getInstance().selectImgList) && AlbumUtils.getInstance().selectImgList.contains(dataList.get(position))) {
            holder.checkbox.setChecked(true);
        } else {
            holder.checkbox.setChecked(false);
        }
        // A fresh listener on each bind ties the click to this position rather than to whatever
        // the recycled view showed before.
        holder.item_layout.setOnClickListener(new OnLayoutClick(holder.checkbox,position));
        return convertView;
    }

    class OnLayoutClick implements View.OnClickListener{
        private CheckBox checkBox;
        private int position;
        public OnLayoutClick(CheckBox checkBox,int position){
            this.checkBox=checkBox;
            this.position=position;
        }
        @Override
        public void onClick(View v) {
            mOnItemClickListener.onItemClick(position, checkBox.isChecked(), checkBox);
        }
    }

    /**
     * Shared by getView across binds; it holds only the holder of the cell currently being bound.
     */
    ViewHolder holder;

    class ViewHolder {
        private FrameLayout item_layout;
        private CheckBox checkbox;
        private ImageView img;
    }
}
