/*
 * List adapter that turns contact-channel codes into display labels. The constructor translates
 * each code in order. It then narrows the code array to the codes that produced a label, so row
 * positions in the label list and the code array stay aligned. getItem hands back the code for the
 * click handler, and getView shows the label. IP-phone rows are left out when DeviceInfoUtil
 * reports a "2g" network.
 */
package com.pelvolin.aftersales.tools.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.tools.ContactTools;
import com.pelvolin.aftersales.util.DeviceInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends BaseAdapter {

	Context mContext;
	private LayoutInflater layoutInflater;
	String[] entrys;
	List<String> lists = new ArrayList<String>();

	/**
	 * The entry array must be non-null, since initData reads its length. The array reference is
	 * replaced by the filtered copy.
	 */
	public ContactAdapter(Context context, String[] entry) {
		mContext = context;
		entrys = entry;
		layoutInflater = LayoutInflater.from(context);
		initData(entrys);
	}

	@Override
	public int getCount() {
		return entrys == null ? 0 : entrys.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the code, not the label, for the click listener to route.
		return entrys == null ? 0 : entrys[position];
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		// Inflates a row only when none is recycled; a reused row carries its TextView in the tag.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = layoutInflater.inflate(
					R.layout.aftersales_contact_dailog_item, null);
			holderView.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		// Positions index lists, which initData keeps the same length as entrys.
		String name = lists.get(position);
		holderView.name.setText(name);

		return convertView;
	}

	private void initData(String[] entry) {
		List<String> kept = new ArrayList<String>();
		for (int i = 0; i < entry.length; i++) {
			// Comparing sizes shows whether addData produced a label. For example, ["1","5","8"]
			// on a 2G network leaves lists with one label and entrys as ["1"].
			int before = lists.size();
			addData(entry[i]);
			if (lists.size() > before) {
				kept.add(entry[i]);
			}
		}
		// Narrowing entrys keeps getCount and getItem in step with the labels shown.
		entrys = kept.toArray(new String[kept.size()]);
	}

	private void addData(String entry) {
		if (ContactTools.SERVICE_ONLINE_PHONE.equals(entry)) {
			lists.add("电话客服");
		} else if (ContactTools.SERVICE_ONLINE_URL.equals(entry)) {
			lists.add("在线客服");
		} else if (ContactTools.SERVICE_IP_PHONE.equals(entry)) {
			// network calls are not offered on 2G connections
			if (!"2g".equals(DeviceInfoUtil.getInstance().getNetType(mContext))) {
				lists.add("网络电话");
			}
		}
	}

	class HolderView {
		TextView name;
	}
}
