/*
 * Feeds a grid of picked images that holds up to five photos and appends an add tile while fewer
 * than five are present. getCount and getItemViewType share one rule. Type 0 is the add tile, used
 * when the list is null or empty, or when the position is past the last image of a list shorter
 * than five. Type 1 is an image with a delete badge. Confirming a delete hands the position and
 * item to the registered listener, and the adapter's list changes only when refresh is called.
 */
package com.pelvolin.aftersales.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.bean.ImageItem;
import com.pelvolin.aftersales.util.AftersalesCustomDialog;
import com.pelvolin.aftersales.util.imageLoader.GlideImageManager;
import com.pelvolin.aftersales.util.imageLoader.ImageOptions;

import java.util.List;

public class ImageBucketAdapter extends BaseAdapter {
    private Context context;
    private List<ImageItem> items;
    private ImageItem item;
    /**
     * When this is null at bind time, the delete badges get no click handler, so set it before the
     * grid is drawn.
     */
    OnDeleteRefreshListener mListener;

    public void setDeleteListener(OnDeleteRefreshListener listener) {
        this.mListener = listener;
    }

    public ImageBucketAdapter(Context context, List<ImageItem> bucket) {
        this.context = context;
        this.items = bucket;
    }

    @Override
    public int getCount() {
        if (items == null || items.isEmpty()) {
            return 1;
        } else {
            // Three images give four cells with the add tile at position 3; five images give
            // exactly five cells and no add tile.
            return items.size() < 5 ? items.size() + 1 : items.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // The add tile has no backing item, so it yields null.
        if (items == null || items.isEmpty() || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the view type, so IDs are only 0 or 1 and repeat across positions.
        return getItemViewType(position);
    }


    class Holder {
        FrameLayout sell_image_grid;
        ImageView imageView;
        ImageView delImg;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.aftersales_imgs_grid_item, null);
            holder = new Holder();
            holder.sell_image_grid = (FrameLayout) convertView.findViewById(R.id.sell_image_grid);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.imageView1);
            holder.delImg = (ImageView) convertView.findViewById(R.id.del);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }


        if (getItemViewType(position) == 0) {
            holder.imageView.setImageResource(R.drawable.sell_upload_max);
            holder.delImg.setVisibility(View.GONE);
        } else {
            final ImageItem item = items.get(position);
            displayImageView(holder.imageView, item.thumbnailPath,
                    item.imagePath);
            holder.delImg.setVisibility(View.VISIBLE);
            if (mListener != null) {
                // The handler is replaced on every bind, so a recycled cell deletes the item it
                // currently shows.
                holder.delImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDelDialog(item, position);
                    }
                });
            }
        }

        return convertView;
    }

    private void displayImageView(ImageView view, String thumbnailPath, String imagePath) {
        String path = "";
        // Prefers the thumbnail, falls back to the full image, and loads either one as a local
        // file URI.
        if (!TextUtils.isEmpty(thumbnailPath)) {
            path = thumbnailPath;
        } else if (!TextUtils.isEmpty(imagePath)) {
            path = imagePath;
        }
        GlideImageManager.getInstance().displayImage(context, "file://" + path, ImageOptions.LOAD_DEFULT, view);
    }

    public void refresh(List<ImageItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values that getItemViewType can return.
        return 2;
    }


    @Override
    public int getItemViewType(int position) {
        if (items == null || items.isEmpty() || (items.size() < 5 && position >= items.size())) {
            return 0;
        }
        return 1;
    }

    public interface OnDeleteRefreshListener {
        void refresh(int pos, ImageItem item);
    }

    public void showDelDialog(final ImageItem item, final int pos) {
        final AftersalesCustomDialog.Builder builder = new AftersalesCustomDialog.Builder(
                context);
        builder.setMessage("确定要删除此图片吗？").setTitleVisible(false);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                if (arg0 != null) {
                    arg0.dismiss();
                }
            }
        });
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                if (arg0 != null) {
                    arg0.dismiss();
                }
                // Only the listener learns of the deletion; removing the image and calling refresh
                // is left to it.
                mListener.refresh(pos, item);
            }
        });
        builder.create().show();
    }

}
