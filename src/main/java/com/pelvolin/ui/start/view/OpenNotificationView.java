/*
 * Shows a prompt asking the user to turn on notifications, listing tip lines taken from stored
 * config above confirm and cancel buttons. The from value passed at construction picks the tip
 * source, and the constructor inflates the layout and builds the tips straight away. Confirm logs
 * a statistic event and opens this app's system details page; cancel logs its own event and calls
 * the CancelClickInterface set by the host.
 */
package com.pelvolin.ui.start.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.util.DisplayUtil;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.Utils;

public class OpenNotificationView extends RelativeLayout implements View.OnClickListener {

    private Context mContext;
    /**
     * 0 selects the index tips and 1 the favourite tips; any other value keeps the layout's own
     * tips.
     */
    private int from;
    private LinearLayout tipsContainer;
    private TextView confirm;
    private TextView cancel;

    /**
     * Can be set after construction; cancel clicks made before that only log the event.
     */
    public void setClickInterface(CancelClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }

    public interface CancelClickInterface {
        void cancelClick();
    }

    private CancelClickInterface clickInterface;

    public OpenNotificationView(Context context,int from) {
        super(context);
        mContext = context;
        this.from = from;
        init();
    }

    private void init(){
        LayoutInflater.from(mContext).inflate(R.layout.view_open_notification,this,true);
        tipsContainer = (LinearLayout)findViewById(R.id.tips_container);
        confirm = (TextView)findViewById(R.id.open_notification_confirm);
        cancel = (TextView)findViewById(R.id.open_notification_cancel);
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);

        ConfigPrefs configPrefs = ConfigPrefs.getInstance(mContext);
        // Starts empty, so an unknown from value falls into the early return below.
        String[] msgArray = new String[0];
        if(from == 0){
            msgArray = configPrefs.getIndexMsg();
        }else if(from == 1){
            msgArray = configPrefs.getFavMsg();
        }

        // With no tips, the inflated layout's children are left alone; removeAllViews runs only
        // when there are tips to replace them.
        if(msgArray == null || msgArray.length == 0){
            return;
        }

        tipsContainer.removeAllViews();
        // Each tip becomes a 14sp grey TextView with a bullet drawable 6dp from the text, clipped
        // to two lines with an ellipsis and followed by a 4dp bottom margin.
        for(int i=0;i<msgArray.length;i++ ){
            TextView view = new TextView(mContext);
            view.setText(msgArray[i]);
            view.setTextSize(14);
            view.setMaxLines(2);
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setTextColor(mContext.getResources().getColor(R.color.common_grey));
            view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_open_notification_point,0,0,0);
            view.setCompoundDrawablePadding(DisplayUtil.dpToPx(6));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = DisplayUtil.dpToPx(4);
            tipsContainer.addView(view,params);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.open_notification_confirm:
                StatisticAgent.onEvent("click_willonline_set","");
                // The package: URI points the intent at this app's details page in system
                // settings.
                Uri packageURI = Uri.parse("package:" + Utils.getInstance().getAppPackageName(mContext));
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                // Guards against devices with no activity for this intent, where startActivity
                // would throw; in that case the click only logs.
                if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(intent);
                }
                break;
            case R.id.open_notification_cancel:
                StatisticAgent.onEvent("click_willonline_cancel","");
                // Without a listener the cancel click only logs, and the view does not hide
                // itself.
                if(clickInterface != null){
                    clickInterface.cancelClick();
                }
                break;
            default:
                break;
        }

    }
}
