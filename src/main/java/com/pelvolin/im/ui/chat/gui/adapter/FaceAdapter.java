package com.pelvolin.im.ui.chat.gui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelvolin.im.R;
import com.pelvolin.im.ui.chat.bean.EmotionBean;

import java.util.List;

/**
 * The faces of one page of the face panel, the delete key last.
 */
public class FaceAdapter extends BaseAdapter {

    private Context mContext;
    private List<EmotionBean> list;

    public FaceAdapter(Context mContext, List<EmotionBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView face = (ImageView) convertView;
        if (face == null) {
            int size = (int) mContext.getResources().getDimension(R.dimen.chat_emotion_size);
            face = new ImageView(mContext);
            face.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        face.setImageResource(list.get(position).getId());
        return face;
    }
}
