package com.pelvolin.ui.materialcircle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelvolin.ui.materialcircle.bean.MaterialCircleItem;

/**
 * A row of the material circle: binds one post, and hands taps to the listener given.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(Context context, MaterialCircleItem item, View.OnClickListener listener);
}
