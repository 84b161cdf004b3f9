/*
 * A bottom bar whose one status text shows either a set-reminder prompt or a favourited state,
 * with the favourited wording chosen by the value FavorUtil.getDiffTime returns. The text view is
 * looked up in onFinishInflate, so every other method relies on this view having been inflated
 * from XML first.
 */
package com.pelvolin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.bean.JPGoodsBean3;
import com.pelvolin.lib.R;
import com.pelvolin.ui.favor.manager.FavorUtil;

public class YgBottomView extends RelativeLayout{

    private Context mContext;

    private TextView ygStatue;

    public YgBottomView(Context context) {
        super(context);
    }

    public YgBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YgBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContext = getContext();

        ygStatue = (TextView)findViewById(R.id.tb_yg_statue);
    }

    /**
     * Overrides the view's own listener setter and attaches the listener to the status text only,
     * so taps elsewhere in this layout don't reach it.
     */
    public void setOnClickListener(OnClickListener listener){
        ygStatue.setOnClickListener(listener);
    }

    public void showUnfavor(){
        ygStatue.setText("设置开抢提醒");
        ygStatue.setTextColor(mContext.getResources().getColor(R.color.white));
        ygStatue.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.common_app_btn));
    }

    public void showFavor(JPGoodsBean3 item){
        long diff_time = FavorUtil.getDiffTime(item,mContext);
        // A difference above 600 shows the remind-ten-minutes-before text, and 600 or less shows
        // the starting-soon text; both use the same grey colour and white background.
        if(diff_time > 600) {
            ygStatue.setText("已收藏，开抢前10分钟提醒你");
            ygStatue.setTextColor(mContext.getResources().getColor(R.color.common_grey_9b));
            ygStatue.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.collect_whitebg));
        } else {
            ygStatue.setText("已收藏，商品马上开抢");
            ygStatue.setTextColor(mContext.getResources().getColor(R.color.common_grey_9b));
            ygStatue.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.collect_whitebg));
        }
    }
}
