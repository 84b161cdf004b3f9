package com.pelvolin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.bean.JPTaskBean;
import com.pelvolin.ui.R;

import java.util.ArrayList;

/**
 * The rows of the task list: icon, label, reward and whether the task is done ("1"). The list
 * shows the newcomer tasks only, so isNewer changes nothing.
 */
public class JPTaskAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<JPTaskBean> taskList;

    public JPTaskAdapter(Context context, ArrayList<JPTaskBean> list, boolean isNewer) {
        mContext = context;
        taskList = list;
    }

    public void setTaskList(ArrayList<JPTaskBean> list) {
        taskList = list;
    }

    @Override
    public int getCount() {
        return taskList == null ? 0 : taskList.size();
    }

    @Override
    public Object getItem(int position) {
        return taskList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.jp_task_item, parent, false);
        }
        JPTaskBean bean = taskList.get(position);
        boolean done = "1".equals(bean.getStates());
        ((ImageView) convertView.findViewById(R.id.jp_task_icon)).setImageResource(done ? bean.getIconDone() : bean.getIcon());
        ((TextView) convertView.findViewById(R.id.jp_task_label)).setText(bean.getLabel());
        ((TextView) convertView.findViewById(R.id.jp_task_dou)).setText(bean.getDou());
        TextView state = (TextView) convertView.findViewById(R.id.jp_task_state);
        state.setText(done ? R.string.task_done : R.string.task_todo);
        state.setEnabled(!done);
        return convertView;
    }
}
