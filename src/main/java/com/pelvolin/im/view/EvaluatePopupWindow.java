/*
 * Shows a bottom popup where the user rates a chat as one of three satisfaction levels, picks one
 * or more reasons when the lowest level is chosen, and sends the rating through SocketManager. The
 * constructor only stores its arguments, so initPopupWindow must run before showPopupWin, ishow or
 * closePopWin. The three level items and the reason grid share state: evaluate_tag holds the
 * chosen level code, list and reason_index hold the chosen reasons, and indexs holds their grid
 * positions. Together these decide when submit is enabled. Every close path plays closeAnim, and
 * its end listener dismisses the window.
 */
package com.pelvolin.im.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.im.R;
import com.pelvolin.im.ui.chat.manager.SocketManager;
import com.pelvolin.im.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 退出聊天，评价
 *
 */
public class EvaluatePopupWindow implements OnClickListener{
    private RelativeLayout content_layout;
    private LinearLayout select_layout;
    private TextView submit_evaluate;
    private PopupWindow popupWin;
    private View current_view;
    private ImageView close;
    private LinearLayout closeContainer;
    private LinearLayout reason_layout;
    private GridView reason_gridview;
    private MyAdapter adapter;
    /**
     * Reason texts currently chosen; whether it is empty decides if submit stays enabled for the
     * lowest level.
     */
    private List<String> list;
    /**
     * Grid positions of the chosen reasons, kept so their item views can be unselected later.
     */
    private List<Integer> indexs;
    /**
     * Codes from str_index for the chosen reasons, in the order tapped; this list is what gets
     * sent.
     */
    private List<String> reason_index;

    private Activity mContext;
    /**
     * Subtracted from the reported screen height to size the popup.
     */
    private int titl_space;
    //选择的索引
    private int current_tag = -1;
    /**
     * Pixel gap between neighbouring satisfaction items, computed in initSatisfyView.
     */
    private int space;
    /**
     * Level code "1", "2" or "3"; null until a level is tapped, and closePopWin uses it to decide
     * whether to ask before closing.
     */
    private String evaluate_tag;
    private Animation openAnim;
    private Animation closeAnim;
    private View pop_bg;

    //非常满意 的string
    private String[] str = {"非常满意", "满意", "不满意"};
    //选择原因的string
    private String[] str_reason = {"问题没有得到解决", "对客服态度不满意", "客服对业务不熟悉", "对卷皮政策不满意"};
    /**
     * Matches str_reason by position: reason i sends code str_index[i].
     */
    private String[] str_index = {"31", "32", "33", "34"};
    //满意图标
    private int[] drawables = {R.drawable.very_satisfy, R.drawable.satisfy, R.drawable.no_satisfy};
    /**
     * Selected icons, matching drawables by index; the index is the item's tag.
     */
    private int[] drawbles_select = {R.drawable.very_satisfy_select, R.drawable.satisfy_select, R.drawable.no_satisfy_select};

    public EvaluatePopupWindow(Activity mContext, int titl_space) {
        this.mContext = mContext;
        this.titl_space = titl_space;
    }


    public void initPopupWindow() {
        View popview = LayoutInflater.from(mContext).inflate(R.layout.evaluate_popwindow, null);
        content_layout = (RelativeLayout) popview.findViewById(R.id.content_layout);
        // 拦截内容区域的点击，避免触发背景关闭
        content_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        pop_bg = popview.findViewById(R.id.pop_bg);
        pop_bg.setOnClickListener(this);

        // Full width, and height equal to the height Utils reports minus titl_space.
        popupWin = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT,
                Utils.getInstance().getHeight(mContext) - titl_space);
        popupWin.setOutsideTouchable(true);
        popupWin.setFocusable(true);
        // PopupWindow needs a background drawable for outside-touch dismissal to take effect on
        // older platform versions.
        popupWin.setBackgroundDrawable(new BitmapDrawable());

        select_layout = (LinearLayout) popview.findViewById(R.id.select_layout);

        submit_evaluate = (TextView) popview.findViewById(R.id.submit_evaluate);
        submit_evaluate.setOnClickListener(this);
        // Stays disabled until a level is chosen, or for the lowest level until at least one
        // reason is chosen.
        submit_evaluate.setEnabled(false);

        close = (ImageView) popview.findViewById(R.id.close);
        closeContainer = (LinearLayout) popview.findViewById(R.id.close_container);
        closeContainer.setOnClickListener(this);

        reason_gridview = (GridView) popview.findViewById(R.id.reason_gridview);
        reason_layout = (LinearLayout)popview.findViewById(R.id.reason_layout);
        // The views these three steps use are looked up above, so this order must stay after the
        // findViewById calls.
        initSatisfyView();
        initAnimation();
        initReasonView();
    }

    private void initSatisfyView() {
        // Splits the row's free width into two gaps between three 100dp items with 12dp side
        // insets; e.g. width 1080px at density 3 gives (1080 - 72 - 900) / 2 = 54px.
        space = (Utils.getInstance().getWidth(mContext) - Utils.getInstance().dip2px(mContext, 12) * 2 - Utils.getInstance().dip2px(mContext, 100) * 3) / 2;
        for (int i = 0; i < 3; i++) {
            View satisfy_view = LayoutInflater.from(mContext).inflate(R.layout.satisfy_layout, null);
            ImageView icon = (ImageView) satisfy_view.findViewById(R.id.satisfy_icon);
            TextView txt = (TextView) satisfy_view.findViewById(R.id.satisfy_txt);
            icon.setImageResource(drawables[i]);
            txt.setText(str[i]);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.getInstance().dip2px(mContext, 100), Utils.getInstance().dip2px(mContext, 36));
            // Only the first two items get a right margin, so the gaps fall between items and not
            // after the last.
            if (i < 2) {
                params.setMargins(0, Utils.getInstance().dip2px(mContext, 20), space, 0);
            } else {
                params.setMargins(0, Utils.getInstance().dip2px(mContext, 20), 0, 0);
            }

            // onClick treats any view without a known id as a level item and reads this tag as its
            // index 0 to 2.
            satisfy_view.setTag(i);
            satisfy_view.setOnClickListener(this);
            select_layout.addView(satisfy_view, params);
        }
    }

    private void initAnimation() {
        openAnim = AnimationUtils.loadAnimation(mContext,
                R.anim.umeng_socialize_shareboard_animation_in);
        // Keeps the end state so the content does not jump back once the animation stops.
        openAnim.setFillAfter(true);
        closeAnim = AnimationUtils.loadAnimation(mContext,
                R.anim.umeng_socialize_shareboard_animation_out);
        closeAnim.setFillAfter(true);

        closeAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

                // The dim background is hidden as soon as the close animation starts, not when it
                // ends.
                pop_bg.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                Handler handler = new Handler();
                // Dismissal is posted rather than run inside the animation callback, so it happens
                // after the callback returns.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        popupWin.dismiss();
                    }
                });
            }
        });

    }

    /**
     * Resets the three reason lists and binds the grid; each tap toggles one reason.
     */
    public void initReasonView(){
        list = new ArrayList<String>();
        indexs= new ArrayList<Integer>();
        reason_index = new ArrayList<String>();
        adapter= new MyAdapter(str_reason);
        reason_gridview.setAdapter(adapter);
        reason_gridview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LinearLayout layout = (LinearLayout)view;
                TextView tv = (TextView)layout.getChildAt(0);
                // A second tap on a chosen reason removes its text and code, e.g. tapping position
                // 1 twice adds code "32" and then removes it; submit is disabled once no reason
                // remains.
                if(!Utils.getInstance().isEmpty(list) && list.contains(str_reason[position])){
                    list.remove(str_reason[position]);
                    reason_index.remove(str_index[position]);
                    tv.setSelected(false);
                    if(Utils.getInstance().isEmpty(list)){
                        submit_evaluate.setEnabled(false);
                    }
                }else {
                    list.add(str_reason[position]);
                    reason_index.add(str_index[position]);
                    tv.setSelected(true);
                    submit_evaluate.setEnabled(true);
                }

                // Positions are tracked separately from texts and toggled the same way, so the
                // grid views can be unselected later.
                if(!Utils.getInstance().isEmpty(indexs) && indexs.contains(position)){
                    for(int i = 0; i < indexs.size(); i++){
                        if(indexs.get(i) == position){
                            indexs.remove(i);
                        }
                    }
                }else {
                    indexs.add(position);
                }

            }
        });
    }

    public void showPopupWin(View contentView) {
        try {
            // Does nothing before initPopupWindow or with a null anchor; any exception is only
            // printed.
            if (popupWin != null && contentView != null) {
                popupWin.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                // Clearing first makes the open animation restart from its start.
                content_layout.clearAnimation();
                content_layout.startAnimation(openAnim);
                pop_bg.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean ishow(){
        // False before initPopupWindow has created the window.
        return popupWin!= null && popupWin.isShowing();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_container) {
            closePopWin();
        } else if (v.getId() == R.id.pop_bg) {
            closePopWin();
        } else if(v.getId() == R.id.submit_evaluate){
            // Sends the level code, the reason codes and "0", then closes without the confirm
            // dialog.
            SocketManager.getInstance().sendEvaluateRequestEmit(evaluate_tag, reason_index, "0");
            content_layout.clearAnimation();
            content_layout.startAnimation(closeAnim);
        } else if(v.getId() == R.id.content_layout){

        } else{
            // Level items carry their index as an Integer tag.
            int tag = (Integer) v.getTag();
            // Tapping the level already chosen changes nothing.
            if (current_tag != tag) {
                switch (tag) {
                    case 0:
                        //非常满意
                        evaluate_tag = "1";
                        submit_evaluate.setEnabled(true);
                        break;
                    case 1:
                        // 满意
                        evaluate_tag = "2";
                        submit_evaluate.setEnabled(true);
                        break;
                    case 2:
                        //不满意
                        evaluate_tag = "3";
                        // The lowest level can only be submitted with at least one reason.
                        if(Utils.getInstance().isEmpty(list)){
                            submit_evaluate.setEnabled(false);
                        }else{
                            submit_evaluate.setEnabled(true);
                        }
                        break;
                }

                // Entering the lowest level shows the grid and unselects any reason views recorded
                // in indexs; any other level hides the grid and drops the chosen reason texts and
                // codes.
                if(tag == 2){
                    reason_layout.setVisibility(View.VISIBLE);
                    if(!Utils.getInstance().isEmpty(indexs)){
                        for(int i = 0; i < indexs.size(); i++){
                            LinearLayout layout = (LinearLayout)reason_gridview.getChildAt(indexs.get(i));
                            TextView tv = (TextView)layout.getChildAt(0);
                            tv.setSelected(false);
                        }
                        indexs.clear();
                    }
                }else{
                    reason_layout.setVisibility(View.GONE);
                    if(!Utils.getInstance().isEmpty(list)){
                        list.clear();
                        reason_index.clear();
                    }
                }

                // Restores the previous item's plain icon, using current_tag before it is
                // overwritten below.
                if (current_view != null) {
                    current_view.setSelected(false);
                    ((ImageView) current_view.findViewById(R.id.satisfy_icon)).setImageResource(drawables[current_tag]);
                }

                select_layout.getChildAt(tag).setSelected(true);
                ((ImageView) select_layout.getChildAt(tag).findViewById(R.id.satisfy_icon)).setImageResource(drawbles_select[tag]);
                current_view = select_layout.getChildAt(tag);
                current_tag = tag;
            }
        }

    }

    public void closePopWin() {
        // Once a level is chosen, closing asks for confirmation: "取消" only closes the dialog, "退出"
        // plays the close animation.
        if(!TextUtils.isEmpty(evaluate_tag)){
            final CustomDialog.Builder dialog = new CustomDialog.Builder(mContext);
            dialog.setTitleVisible(false).setMessage("评价尚未提交，是否继续退出").
                    setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    content_layout.clearAnimation();
                    content_layout.startAnimation(closeAnim);
                }
            });
            dialog.create().show();
        }else{
            content_layout.clearAnimation();
            content_layout.startAnimation(closeAnim);
        }
    }

    /**
     * Supplies one text cell per reason, each sized to half the row width.
     */
    public class MyAdapter extends BaseAdapter{
        private int width;
        private int height;
        private String[] str_reason;

        public MyAdapter(String[] str_reason){
            this.str_reason = str_reason;
            // Two columns with three 12dp gaps; e.g. 1080px at density 3 gives (1080 - 108) / 2 =
            // 486px.
            width = (Utils.getInstance().getWidth(mContext) - Utils.getInstance().dip2px(mContext, 12) * 3) / 2;
            height = Utils.getInstance().dip2px(mContext, 36);
        }

        @Override
        public int getCount() {
            return str_reason.length;
        }

        @Override
        public Object getItem(int position) {
            return str_reason[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Cell size is set once, when a cell is inflated; recycled cells keep it.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.reason_item, null);
                holder.txt = (TextView)convertView.findViewById(R.id.reson_txt);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.txt.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                holder.txt.setLayoutParams(layoutParams);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }

            holder.txt.setText(str_reason[position]);

            return convertView;
        }

        class ViewHolder{
            TextView txt;
        }
    }

}
