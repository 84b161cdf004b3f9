/*
 * Shows a list of JPDeliverInfo delivery addresses, one jp_address_item row per entry, and reuses
 * row views through a Holder stored as the view tag. Each bind fills in the name, the formatted
 * phone number and a joined address string, then picks the tick mark and labels from three inputs.
 * The first input is the chosen info, the second is each row's select flag, and the third is the
 * isDraw flag. The manager flag swaps the select and edit controls for the director view. The edit
 * icon opens JPMallDeliverAddressActivity with that row's entry.
 */
package com.pelvolin.ui.address.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.utils.CommonUtils;
import com.pelvolin.ui.R;
import com.pelvolin.bean.JPDeliverInfo;
import com.pelvolin.ui.JPMallDeliverAddressActivity;

import java.util.List;

public class JPAddressAdapter extends BaseAdapter {

    /**
     * When true, each row hides its select icon and edit area and shows the director view instead.
     */
    private boolean manager = false;

    /**
     * Set through setisDraw. When true, the default label is hidden and the select flag no longer
     * ticks a row.
     */
    private boolean isDraw;

    private Activity paramAct;

    private List<JPDeliverInfo> list;
    /**
     * The chosen address. When its id is non-empty, it alone decides which row is ticked, matched
     * by id.
     */
    private JPDeliverInfo info;

    public JPAddressAdapter(Activity act, List<JPDeliverInfo> list, JPDeliverInfo info,boolean manager) {
        this.paramAct = act;
        this.list = list;
        this.info = info;
        this.manager = manager;
    }

    @Override
    public int getCount() {

        // A null list gives zero rows, so getView and getItem are not called for it.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // There is no bounds check; position must be below getCount().
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A row is inflated only when there is no recycled view. Because recycled rows keep the
        // previous row's state, every visibility and image below is set in both branches.
        if (convertView == null)
        {
            holder = new Holder();
            convertView = LayoutInflater.from(paramAct).inflate(
                    R.layout.jp_address_item, null);
            holder.selectImage = (ImageView) convertView.findViewById(R.id.address_select);
            holder.editAddress = (LinearLayout) convertView.findViewById(R.id.address_edit_ll);
            holder.editImage = (ImageView) convertView.findViewById(R.id.address_edit);
            holder.nameView = (TextView) convertView.findViewById(R.id.address_name);
            holder.telView = (TextView) convertView.findViewById(R.id.address_tel);
            holder.areaView = (TextView) convertView.findViewById(R.id.address_detail);
            holder.director = (TextView) convertView.findViewById(R.id.director);
            holder.defaultView = (TextView) convertView.findViewById(R.id.address_default);
            holder.address_top_line = convertView.findViewById(R.id.address_top_line);
            convertView.setTag(holder);
        } else
        {
            holder = (Holder) convertView.getTag();
        }
        // The top divider is hidden only for the first row.
        if(position == 0)
        {
            holder.address_top_line.setVisibility(View.GONE);
        } else {
            holder.address_top_line.setVisibility(View.VISIBLE);
        }
        String name = this.list.get(position).getUsername();
        String tel = this.list.get(position).getMobile();

        // The listener is set again on each bind so that the captured position matches the row now
        // shown.
        holder.editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JPMallDeliverAddressActivity.startDeliverAddressAct(paramAct, 0, true, list.get(position), 0, -1, 0);
            }
        });

        holder.nameView.setText(name);
        holder.telView.setText(CommonUtils.formatMobile(tel));
        // Non-empty parts are joined with no separator. For example, province "A", an empty city,
        // town "C" and addr "D" give "ACD".
        String address = "";
        if(!TextUtils.isEmpty(list.get(position).getProvince())) {
            address += list.get(position).getProvince();
        }if(!TextUtils.isEmpty(list.get(position).getCity())){
            address += list.get(position).getCity();
        }if(!TextUtils.isEmpty(list.get(position).getTown())) {
            address += list.get(position).getTown();
        }if(!TextUtils.isEmpty(list.get(position).getAddr())) {
            address += list.get(position).getAddr();
        }

        holder.areaView.setText(CommonUtils.formatAddress(address));
        // Only the exact string "1" shows the default label; any other value, null included, hides
        // it.
        if ("1".equals(list.get(position).getSelect())) {
            holder.defaultView.setVisibility(View.VISIBLE);
        } else {
            holder.defaultView.setVisibility(View.GONE);
        }

        // A chosen info with an id takes priority. Without one, the row's select flag decides,
        // unless isDraw is set.
        if(info != null && !TextUtils.isEmpty(info.getId())){
            if(info.getId().equals(this.list.get(position).getId())){
                holder.selectImage.setImageResource(R.drawable.ic_commom_select_press);
            }else{
                holder.selectImage.setImageResource(R.drawable.ic_commom_select_nor);
            }
        }else{
            if ("1".equals(list.get(position).getSelect()) && !isDraw)
            {
                holder.selectImage.setImageResource(R.drawable.ic_commom_select_press);
            } else {
                holder.selectImage.setImageResource(R.drawable.ic_commom_select_nor);
            }
        }
        // Applied after the select check, so isDraw hides the default label even on a row marked
        // "1".
        if(isDraw){
            holder.defaultView.setVisibility(View.GONE);
        }
        if(manager)
        {
            holder.selectImage.setVisibility(View.GONE);
            holder.editAddress.setVisibility(View.GONE);
            holder.director.setVisibility(View.VISIBLE);
        }else{
            holder.selectImage.setVisibility(View.VISIBLE);
            holder.editAddress.setVisibility(View.VISIBLE);
            holder.director.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only once per inflated row.
     */
    public class Holder
    {
        public ImageView selectImage, editImage ;
        public TextView telView;
        public TextView nameView;
        public TextView areaView, director;
        public TextView defaultView;
        public LinearLayout editAddress;
        public View address_top_line;
    }

    public JPDeliverInfo getInfo() {
        return info;
    }

    /**
     * Only stores the value. The caller must call notifyDataSetChanged for the rows to redraw.
     */
    public void setInfo(JPDeliverInfo info) {
        this.info = info;
    }

    public List<JPDeliverInfo> getList() {
        return list;
    }

    /**
     * The list is kept by reference with no refresh. getCount and getView read it on the next
     * layout.
     */
    public void setList(List<JPDeliverInfo> list) {
        this.list = list;
    }

    public void setisDraw(boolean isDraw) {
        this.isDraw = isDraw;
    }
}
