/*
 * Renders one goods record row: image, title, current price and a struck-through original price.
 * Tapping the send button posts the row's bean on EventBus under the tag "sendBrowsRecordData" and
 * then opens IMActivity. setData is meant to be called once after construction.
 */
package com.pelvolin.im.ui.browsrecord.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.im.IMGoodsBean;
import com.pelvolin.im.R;
import com.pelvolin.im.ui.chat.gui.IMActivity;
import com.pelvolin.util.imageLoader.GlideImageManager;

import org.simple.eventbus.EventBus;

public class BrowsRecordItemView extends FrameLayout implements View.OnClickListener{
    private ImageView brows_record_img;
    private TextView brows_record_title;
    private TextView brows_record_cprice;
    private TextView brows_record_oprice;
    private TextView brows_record_send;

    private IMGoodsBean bean;

    /**
     * All constructors chain down to the three-argument one, so init runs exactly once whichever
     * is used.
     */
    public BrowsRecordItemView(Context context) {
        this(context,null);
    }

    public BrowsRecordItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrowsRecordItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        // The row layout is inflated without a parent and then added as this frame's child, so the
        // frame's default layout params apply to it.
        addView(inflate(getContext(), R.layout.browsrecord_item, null));
        brows_record_img = (ImageView) findViewById(R.id.brows_record_img);
        brows_record_title = (TextView) findViewById(R.id.brows_record_title);
        brows_record_cprice = (TextView) findViewById(R.id.brows_record_cprice);
        brows_record_oprice = (TextView) findViewById(R.id.brows_record_oprice);
        // setFlags replaces every paint flag with strike-through, so anti-aliasing is turned back
        // on in the next line.
        brows_record_oprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        brows_record_oprice.getPaint().setAntiAlias(true);
        brows_record_send = (TextView) findViewById(R.id.brows_record_send);
        brows_record_send.setOnClickListener(this);
    }


    /**
     * A null bean is stored, but the views keep their current content.
     */
    public void setData(IMGoodsBean bean){
        this.bean = bean;
        if(bean != null){
            GlideImageManager.getInstance().displayImage(getContext(),bean.getPic_url(),GlideImageManager.LOAD_DEFAULT,brows_record_img);
            brows_record_title.setText(bean.getTitleStr());
            brows_record_cprice.setText(bean.getCpriceStr());
            brows_record_oprice.setText(bean.getOpriceStr());
        }

    }

    @Override
    public void onClick(View v) {
        if(R.id.brows_record_send == v.getId()){
            // The bean is posted under this tag before IMActivity is started; subscribers
            // registered for the tag receive it.
            EventBus.getDefault().post(bean,"sendBrowsRecordData");
            Intent intent = new Intent(getContext(),IMActivity.class);
            getContext().startActivity(intent);
        }
    }
}
