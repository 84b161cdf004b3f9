/*
 * Backs an expandable list where each group is a letter heading taken from the group's key and its
 * children are the express companies listed under it. Child rows show the company name. A row gets
 * a check drawable on the right when its code equals the code passed to setCode, or otherwise when
 * it sits at the group and child position passed to setSelectPosition. Group and child views are
 * reused through holders kept in the view tag. refreshAdapter swaps the whole list and redraws.
 */
package com.pelvolin.aftersales.adapter;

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

public class JPExpressListAdapter extends BaseExpandableListAdapter{
	
	private Activity mContext;

	private LayoutInflater inflater;

	private List<JPExpressList> infoList;
	
	/**
	 * Defaults of group 0 and child -1 mark no row by position, and the empty code matches no row.
	 */
	private int select_groupPosition = 0;
	private int select_childPosition = -1; 
	private String code = "";
	
	public JPExpressListAdapter(Activity mContext, List<JPExpressList> infoList) {
		this.mContext = mContext;
		this.infoList = infoList;
		this.inflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * A null list is accepted; getGroupCount then reports zero groups.
	 */
	public void refreshAdapter(List<JPExpressList> infoList) {
		this.infoList = infoList;
		notifyDataSetChanged();
	}
	
	/**
	 * Does not redraw by itself; the new code shows at the next redraw, such as the one
	 * setSelectPosition or refreshAdapter triggers.
	 */
	public void setCode(String code){
		this.code = code;
	}

	/**
	 * Passing -1 as the child clears the positional check in every group.
	 */
	public void setSelectPosition(int select_groupPosition, int select_childPosition) {
		this.select_groupPosition = select_groupPosition;
		this.select_childPosition = select_childPosition;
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
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.aftersales_express_item_companyname, null);
			holder.companyname = (TextView) convertView.findViewById(R.id.jp_express_companyname);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// Relies on infoList being non-null and on both positions being in range; getChildrenCount
		// supplies the child bound.
		JPExpressBean bean = infoList.get(groupPosition).getInfo().get(childPosition);
		holder.companyname.setText(bean.getCompanyname());
		// A code match wins over the position. With code "A" and selection (0, 2), both the row
		// whose code is "A" and child 2 of group 0 show the check.
		if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(bean.getCode()) && code.equals(bean.getCode())) {
			holder.companyname.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_check_select, 0);
		} else {
			// Every path that does not check the row clears the drawable, so a recycled view that
			// was checked before loses its icon.
			if(groupPosition == select_groupPosition) {
				if(select_childPosition != -1) {
					if(select_childPosition == childPosition) {
						holder.companyname.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_check_select, 0);
					} else {
						holder.companyname.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					}
				} else {
					holder.companyname.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
			} else {
				holder.companyname.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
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
		return infoList == null ? 0 : infoList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.aftersales_express_item_letter, null);
			holder.letterView = (TextView) convertView.findViewById(R.id.jp_express_letter);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.letterView.setText(infoList.get(groupPosition).getKey());
		return convertView;
	}

	private final class ViewHolder {
		private TextView letterView;
	}
	
	
	@Override
	public boolean hasStableIds() {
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
		// Unlike getGroupCount, this has no null guard; it relies on being asked only about groups
		// below getGroupCount.
		return infoList.get(groupPosition).getInfo().size();
	}


}
