package com.pelvolin.ui.search.gui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.search.bean.SuggestBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The suggested keywords while typing. Each row carries its SuggestBean as tag (and its Key, if
 * any, under R.id.key1) to the click listener.
 */
public class SearchSuggestViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private List<SuggestBean> mList;
    private final View.OnClickListener mClickListener;

    public SearchSuggestViewAdapter(Context context, List<SuggestBean> list, View.OnClickListener clickListener) {
        mContext = context;
        mList = list == null ? new ArrayList<SuggestBean>() : list;
        mClickListener = clickListener;
    }

    public void setList(List<SuggestBean> list) {
        mList = list == null ? new ArrayList<SuggestBean>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(mContext);
        int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setOnClickListener(mClickListener);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SuggestBean bean = mList.get(position);
        TextView row = (TextView) holder.itemView;
        row.setText(bean.getWord());
        row.setTag(bean);
        row.setTag(R.id.key1, null);
    }
}
