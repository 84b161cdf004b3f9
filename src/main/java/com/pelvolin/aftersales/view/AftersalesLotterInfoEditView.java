/*
 * Builds an explanation form: a text field with a live length counter, an image grid, and a submit
 * text view that is enabled only while the field holds text. buildViews calls initView to inflate
 * and capture the widgets. It then wires the submit click and grid item clicks to the caller's
 * handlers, fills the grid through refreshAdapter and adds the layout. refreshAdapter can later be
 * called again to change the images.
 */
package com.pelvolin.aftersales.view;
import com.pelvolin.view.JPGridView;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.bean.ImageItem;
import com.pelvolin.aftersales.gui.adapter.ImageBucketAdapter;
import com.pelvolin.ui.common.util.click.SingleClickEvent;

import java.util.List;

public class AftersalesLotterInfoEditView extends LinearLayout {

  public TextView apply_text;
  public EditText explain_edit;
  public ImageBucketAdapter adapter;
  public JPGridView grid;
  private TextView maxLenTxt, sell_customer_service_explain;

  public AftersalesLotterInfoEditView(Context context) {
    super(context);
  }

  public AftersalesLotterInfoEditView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AftersalesLotterInfoEditView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }


  public View initView() {
    LayoutInflater mInflater = LayoutInflater.from(getContext());
    View mView = mInflater.inflate(R.layout.aftersales_lotterinfo_report, null);
    sell_customer_service_explain = (TextView) mView.findViewById(R.id.sell_customer_service_explain);
    explain_edit = (EditText) mView.findViewById(R.id.explain_edit);
    maxLenTxt = (TextView) mView.findViewById(R.id.max_length);
    apply_text = (TextView) mView.findViewById(R.id.apply_text);
    // Submit starts disabled; the watcher added below enables it once anything is typed.
    apply_text.setEnabled(false);
    grid = (JPGridView) mView.findViewById(R.id.grid);
    explain_edit.addTextChangedListener(getTextWatcher());
    return mView;
  }

  public void buildViews(List<ImageItem> items,SingleClickEvent clickEvent,AdapterView.OnItemClickListener onItemClickListener) {
    // initView must run first because it assigns the apply_text and grid fields used in the next
    // lines.
    View mView = initView();
    apply_text.setOnClickListener(clickEvent);
    grid.setOnItemClickListener(onItemClickListener);
    refreshAdapter(items);
    addView(mView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
  }

  public void refreshAdapter(List<ImageItem> items) {
    // The first call creates the adapter and attaches it to the grid. Later calls hand the new
    // list to the same adapter's refresh.
    if (adapter == null) {
      adapter = new ImageBucketAdapter(getContext(), items);
      grid.setAdapter(adapter);
    } else {
      adapter.refresh(items);
    }
  }

  public TextWatcher getTextWatcher() {
    return new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                int arg3) {

      }

      @Override
      public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                    int arg3) {

      }

      @Override
      public void afterTextChanged(Editable arg0) {
        if (arg0 != null) {
          String reason = arg0.toString();
          int length = reason.length();
          // The counter is the sell_max_reason_length_format string filled with the current
          // length. For example, typing "abc" gives 3 and enables submit; deleting back to empty
          // gives 0 and disables it.
          String reasonformat = String.format(getContext().getString(R.string.sell_max_reason_length_format), length);
          if (length > 0) {
            apply_text.setEnabled(true);
          } else {
            apply_text.setEnabled(false);
          }
          maxLenTxt.setText(reasonformat);
        } else {
          apply_text.setEnabled(false);
        }
      }
    };
  }

}
