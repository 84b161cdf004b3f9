/*
 * List adapter for personal data rows, backed by a list of UserAccountBean items supplied by the
 * caller. getView recycles convert views: a HolderView of cached subviews is stored as each view's
 * tag and fetched again on reuse, and the row layout is picked from getItemType. setAvatar picks
 * between a bundled default icon and a Glide bitmap load into AvatarImageTarget, based on login
 * state and the stored avatar URL.
 */
package com.pelvolin.ui.personalcenter.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.ui.R;
import com.pelvolin.ui.personalcenter.bean.UserAccountBean;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.pelvolin.view.RoundAngleImageView;

import java.util.List;

public class PersonalDataAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    /**
     * The list is stored as given, not copied, so changes the caller makes to it show on the next
     * getView or notifyDataSetChanged.
     */
    private List<UserAccountBean> list;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public PersonalDataAdapter(Context mContext, List<UserAccountBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so ids do not stay with an item when the list changes.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    @Override
    public int getViewTypeCount() {
        // Two view types give picture rows and text rows separate recycle pools; every value
        // getItemViewType returns must be 0 or 1.
        return 2;
    }

    public int getItemType(int position) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        UserAccountBean accountBean = list.get(i);
        HolderView holdView = null;
        // The list only passes back a recycled view of the same view type, so the tag cast to
        // HolderView matches the layout inflated in this branch.
        if (getItemType(i) == 0) {
            if (view == null) {
                // Inflating with a null parent drops the layout params set on the XML root; the
                // list supplies default params instead.
                view = LayoutInflater.from(mContext).inflate(R.layout.personal_data_item_pic, null);
                holdView = new HolderView();
                initPicHolderView(view, holdView);
            } else {
                holdView = (HolderView) view.getTag();
            }
            builderPicView(holdView, accountBean);
        } else {
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.personal_data_item_content, null);
                holdView = new HolderView();
                initContentHolderView(view, holdView);
            } else {
                holdView = (HolderView) view.getTag();
            }
            builderPicView(holdView, accountBean);
        }
        return view;
    }

    private void builderPicView(HolderView holderView, UserAccountBean accountBean) {
    }

    private void setAvatar(RoundAngleImageView item_avatar) {
        String avatarUrl = UserPrefs.getInstance(mContext).getAvatarUrl();
        // Logged-out users, and both forms of the server's default face URL, get the bundled icon
        // without any network load.
        if (!JPAPP.isLogin || avatarUrl.endsWith("/face/default.jpg") || avatarUrl.endsWith("/face/default.jpg_148x148.jpg")) {
            item_avatar.setImageResource(R.drawable.info_icon_p);
        } else {
            GlideImageManager.getInstance().loadImageAsBitmap(mContext, avatarUrl, new AvatarImageTarget(this, item_avatar));
        }
    }

    private void initPicHolderView(View convertView, HolderView holderView) {
        holderView.item = (RelativeLayout) convertView.findViewById(R.id.item);
        holderView.item_title = (TextView) convertView.findViewById(R.id.item_title);
        holderView.item_avatar = (RoundAngleImageView) convertView.findViewById(R.id.item_avatar);
        // Storing the holder as the tag is what lets getView skip findViewById when a view is
        // reused.
        convertView.setTag(holderView);
    }

    private void initContentHolderView(View convertView, HolderView holderView) {
        holderView.item = (RelativeLayout) convertView.findViewById(R.id.item);
        holderView.item_title = (TextView) convertView.findViewById(R.id.item_title);
        holderView.item_value = (TextView) convertView.findViewById(R.id.item_value);
        convertView.setTag(holderView);
    }

    @Override
    public void onClick(View view) {
        UserAccountBean tag = (UserAccountBean) view.getTag();
    }


    /**
     * Cached row subviews: item_avatar is bound only for picture rows and item_value only for text
     * rows, so the other field stays null.
     */
    class HolderView {

        public RelativeLayout item;

        public RoundAngleImageView item_avatar;

        public TextView item_title;

        public TextView item_value;

    }

}
