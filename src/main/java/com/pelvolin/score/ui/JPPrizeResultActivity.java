/*
 * Shows a prize-claim success screen whose title and body text come from the launching intent.
 * startrizeResultActivity packs claimTitle, claimContent and type; onCreate reads them back, and
 * initView puts any non-empty values into the two text views. Pressing back opens
 * JPMyGiftDetailActivity with empty ids and the stored type. It also sends the broadcast that
 * makes lucky-draw record lists reload, and then the screen closes.
 */
package com.pelvolin.score.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.ui.fragment.TitleBar;

/**
* @Description: 领奖成功页面
*
*/
public class JPPrizeResultActivity extends BaseSwipeBackActivity implements
        TitleBar.TitleItemClickLinstener {
	/**
	 * Page name used for every statistics call in onResume and onPause.
	 */
	private String page_name="page_raffle_receivesuc";
    public static void startrizeResultActivity(Activity paramAct,String claimTitle, String claimContent, int type) {
        Intent in = new Intent(paramAct, JPPrizeResultActivity.class);
        in.putExtra("claimTitle", claimTitle);
        in.putExtra("claimContent", claimContent);
        in.putExtra("type", type);
        paramAct.startActivity(in);

    }

    private TextView prizeClaimTitle;   // 领取信息
    private TextView prizeClaimContent; // 领取内容
    private String claimTitle;          // 获取title的值
    private String claimContent;        // 获取content的值
    private int type;                   // 获取type的值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.pelvolin.ui.R.layout.jp_prize_result);
        Intent intent = getIntent();
        if (intent != null) {
            claimTitle = intent.getStringExtra("claimTitle");
            claimContent = intent.getStringExtra("claimContent");
            // type defaults to 0 when the extra is absent, and it is used only when back is
            // pressed.
            type = intent.getIntExtra("type", 0);
        }
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "");
    }
    /**
     * @Description: 初始化View
     * @return
     * void
     */
    private void initView() {
        getTitleBar().showCenterText(com.pelvolin.ui.R.string.prize_success);
        prizeClaimTitle = (TextView) findViewById(com.pelvolin.ui.R.id.tvPrizeClaimTitle);
        prizeClaimContent = (TextView) findViewById(com.pelvolin.ui.R.id.tvPrizeClaimContent);
        // An empty or missing extra leaves the layout's own text in place.
        if (!TextUtils.isEmpty(claimTitle))
            prizeClaimTitle.setText(claimTitle);
        if (!TextUtils.isEmpty(claimContent))
            prizeClaimContent.setText(claimContent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reporting follows the same order as the gift list pages: page info true, pageStatic,
        // then page info false.
        JPStatistParams.getInstance().setPageInfo(true, page_name, "");
        JPStatistical.getInstance().pageStatic(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false, page_name, "");
    }

    @Override
    public void disposeTitleBarBtn(int resId) {
    }

    @Override
    public void onBackPressed() {
    	// The detail page is started before super.onBackPressed finishes this one, and the
    	// broadcast action must match the filter that JPMyGiftListFragment registers for
    	// lucky-draw lists.
    	JPMyGiftDetailActivity.startJPMyGiftDetailActivity(this, "", "", "", type);
        Intent intent = new Intent("com.pelvolin.ui.jpmygiftlistfragment");
        sendBroadcast(intent);
        super.onBackPressed();
    }
}
