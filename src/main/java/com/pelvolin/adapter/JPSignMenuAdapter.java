package com.pelvolin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.bean.JPSignColumnBean;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.List;

/**
 * The activities shown under the sign-in: picture, title and text; a row opens its link.
 */
public class JPSignMenuAdapter extends BaseAdapter {

    private Activity mContext;
    private List<JPSignColumnBean> list;

    public JPSignMenuAdapter(Activity context, List<JPSignColumnBean> list) {
        mContext = context;
        this.list = list;
    }

    public void setList(List<JPSignColumnBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.jp_sign_menu_item, parent, false);
        }
        final JPSignColumnBean bean = list.get(position);
        GlideImageManager.getInstance().displayImage(mContext, bean.getPic(), GlideImageManager.LOAD_DEFAULT,
                (ImageView) convertView.findViewById(R.id.jp_sign_menu_pic));
        ((TextView) convertView.findViewById(R.id.jp_sign_menu_title)).setText(bean.getTitle());
        ((TextView) convertView.findViewById(R.id.jp_sign_menu_text)).setText(bean.getText());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Controller.openUrl(bean.getLink());
            }
        });
        return convertView;
    }
}
