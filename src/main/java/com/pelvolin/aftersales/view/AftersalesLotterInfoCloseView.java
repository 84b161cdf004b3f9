/*
 * Shows a closing message with a link to contact customer service. builderViews inflates the
 * layout through initView, sets the message, wires the link to open the contact dialog with the
 * two given strings, and adds the layout. Because it removes all children first, repeated calls
 * replace the content rather than stack it.
 */
package com.pelvolin.aftersales.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.tools.dialog.AftersalesDialogTools;

public class AftersalesLotterInfoCloseView extends LinearLayout {

  TextView aftersales_contact_customer_service;
  TextView aftersales_close_txt;

  public AftersalesLotterInfoCloseView(Context context) {
    super(context);
  }

  public AftersalesLotterInfoCloseView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AftersalesLotterInfoCloseView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }


  /**
   * Inflates the layout and stores its two TextViews in fields, which builderViews fills right
   * after; the returned view is not attached here.
   */
  public View initView() {
    LayoutInflater mInfter = LayoutInflater.from(getContext());
    View mView = mInfter.inflate(R.layout.aftersales_lotter_info_close_view, null);
    aftersales_contact_customer_service = (TextView) mView.findViewById(R.id.aftersales_contact_customer_service);
    aftersales_close_txt = (TextView) mView.findViewById(R.id.aftersales_close_txt);
    return mView;
  }

  public void builderViews(final String customerServiceEntry, final String serviceOnlineUrl, String content) {
    removeAllViews();
    View mView = initView();
    aftersales_close_txt.setText(content);
    // The listener captures the final parameters, so the dialog receives the values from the
    // latest builderViews call.
    aftersales_contact_customer_service.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View view) {
        showContactDialog(customerServiceEntry, serviceOnlineUrl);
      }

    });
    addView(mView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
  }

  public void showContactDialog(String customerServiceEntry, String serviceOnlineUrl) {
    AftersalesDialogTools.showContactDialog(getContext(),
            customerServiceEntry, serviceOnlineUrl);
  }


}
