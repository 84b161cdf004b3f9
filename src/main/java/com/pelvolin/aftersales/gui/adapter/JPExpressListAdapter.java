/*
 * Backs an expandable list of express companies grouped under header keys. Each JPExpressList is a
 * group whose header shows getKey() and whose children are its getInfo() entries, drawn as company
 * names. A row gets the check icon when its company code equals the one given to setCode, or else
 * when it sits at the group and child position given to setSelectPosition. getGroup and getChild
 * return the positions themselves, so callers read the data from their own list.
 */
package com.pelvolin.aftersales.gui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.bean.JPExpressBean;
import com.pelvolin.aftersales.bean.JPExpressList;

import java.util.List;

public class JPExpressListAdapter extends BaseExpandableListAdapter {
    private Activity mContext;
    private LayoutInflater inflater;
    private List<JPExpressList> infoList;
    /**
     * Selected group; it starts at the first group.
     */
    private int select_groupPosition=0;
    /**
     * Selected child; -1 means no position is selected, so only a code match can check a row.
     */
    private int select_childPosition=-1;
    /**
     * Company code of the current choice; while empty, code matching is skipped.
     */
    private String code="";

    public JPExpressListAdapter(Activity mContext, List<JPExpressList> infoList) {
        this.mContext = mContext;
        this.infoList = infoList;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * 刷新
     */
    public void refreshAdapter(List<JPExpressList> infoList) {
        this.infoList = infoList;
        notifyDataSetChanged();
    }
    /**
     * Nothing is redrawn here, so a new code shows only after the list next redraws, for example
     * after setSelectPosition or refreshAdapter.
     */
    public void setCode(String code) {
        this.code = code;

    }


    /**
     * 改变Item
     */
    public void setSelectPosition(int groupPosition,int childPosition) {
        // Both values are stored and the list is redrawn so the check icon moves to the new row.
        select_groupPosition=groupPosition;
        select_childPosition=childPosition;
            notifyDataSetChanged();

    }



    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder holder;
        if (convertView == null)
        {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.aftersales_express_item_companyname, null);
            holder.companyname = (TextView) convertView.findViewById(R.id.jp_express_companyname);
            convertView.setTag(holder);
        } else
        {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Each getInfo() entry is cast to JPExpressBean.
        final JPExpressBean en = (JPExpressBean) infoList.get(groupPosition).getInfo().get(childPosition);
        holder.companyname.setText(en.getCompanyname());
        // A code match takes precedence; otherwise the row is checked only when group and child
        // both equal the stored selection, so selection (2, 0) checks the first company under the
        // third key.
        if(!TextUtils.isEmpty(code)&&!TextUtils.isEmpty(en.getCode())&&code.equals(en.getCode())){
            holder.companyname.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.icon_check_select,0);
        }else{

            if(groupPosition==select_groupPosition&&select_childPosition!=-1&&select_childPosition==childPosition){


                holder.companyname.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.icon_check_select,0);
            }else{


                // The icon is cleared explicitly because a recycled row may still carry it.
                holder.companyname.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            }
        }

        return convertView;
    }

    private final class ChildViewHolder {
        private TextView companyname;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        // A null list yields no groups.
        return infoList == null ? 0 : infoList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.aftersales_express_item_letter, null);
            holder.letterView = (TextView) convertView.findViewById(R.id.jp_express_letter);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.letterView.setText(infoList.get(groupPosition).getKey());

        return convertView;
    }

    private final class ViewHolder
    {
        private TextView letterView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which shift when refreshAdapter swaps the list.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the size of the group's getInfo() list.
        return infoList.get(groupPosition).getInfo().size();
    }

}
