/*
 * Builds and immediately shows the app's styled dialogs from an AftersalesDialogBean: message
 * dialogs with or without a title, one-button variants, a two-choice upload dialog and a list of
 * contact channels. Each builder inflates a layout and copies in the non-empty texts. It then
 * wires buttons through shared helpers that dismiss the dialog before calling the bean's callback,
 * sets the content view and shows the dialog. getMsgPosListDialog is the exception: it only
 * prepares a Builder and shows nothing.
 */
package com.pelvolin.aftersales.tools.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.tools.ContactTools;
import com.pelvolin.aftersales.tools.dialog.bean.AftersalesDialogBean;

public class AftersalesDialogTools {
    
    /**
     * Returns null without showing anything when the bean or context is null. An empty title or
     * message leaves whatever text the layout defines.
     */
    public static Dialog getTitleMsgAlertDialog(Context mContext,AftersalesDialogBean db) {
        if (db == null || mContext == null) {
            return null;
        }
        Dialog dialog = null;
        AftersalesDialog.Builder builder = new AftersalesDialog.Builder(mContext);
        dialog = builder.create();
        View view = LayoutInflater.from(mContext).inflate(R.layout.aftersales_title_msg_dialog, null);
        TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title);
        TextView dialogMsg = (TextView) view.findViewById(R.id.dialog_msg);
        TextView leftBtn = (TextView) view.findViewById(R.id.left_btn);
        TextView rightBtn = (TextView) view.findViewById(R.id.right_btn);
        if (!TextUtils.isEmpty(db.getTitle())) {
            dialogTitle.setText(db.getTitle());
        }
        if (!TextUtils.isEmpty(db.getMsg())) {
            dialogMsg.setText(db.getMsg());
        }
        // The listeners capture this dialog instance, so the same object must be the one given the
        // content view and shown below. A button whose title is empty keeps the layout's text and
        // gets no click listener.
        setupLeftBtn(db, mContext, leftBtn, dialog);
        setupRightBtn(db, mContext, rightBtn, dialog);
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }
    
    /**
     * Same flow as the titled variant, but the layout has no title view.
     */
    public static Dialog getMsgAlertDialog(Context mContext,AftersalesDialogBean db) {
      if (db == null || mContext == null) {
          return null;
      }
      Dialog dialog = null;
      AftersalesDialog.Builder builder = new AftersalesDialog.Builder(mContext);
      dialog = builder.create();
      View view = LayoutInflater.from(mContext).inflate(R.layout.aftersales_msg_dialog, null);
      TextView dialogMsg = (TextView) view.findViewById(R.id.dialog_msg);
      TextView leftBtn = (TextView) view.findViewById(R.id.left_btn);
      TextView rightBtn = (TextView) view.findViewById(R.id.right_btn);
      if (!TextUtils.isEmpty(db.getMsg())) {
        dialogMsg.setText(db.getMsg());
      }
      setupLeftBtn(db, mContext, leftBtn, dialog);
      setupRightBtn(db, mContext, rightBtn, dialog);
      dialog.setContentView(view);
      dialog.show();
      return dialog;
    }
    
    
    
    /**
     * Single-button variant: only the left button is wired, so the bean's right title, colour and
     * right callback are ignored.
     */
    public static Dialog getMsgPosAlertDialog(Context mContext,AftersalesDialogBean db) {
        if (db == null || mContext == null) {
            return null;
        }
        Dialog dialog = null;
        AftersalesDialog.Builder builder = new AftersalesDialog.Builder(mContext);
        dialog = builder.create();
        View view = LayoutInflater.from(mContext).inflate(R.layout.aftersales_msg_positive_dialog, null);
        TextView dialogMsg = (TextView) view.findViewById(R.id.dialog_msg);
        TextView leftBtn = (TextView) view.findViewById(R.id.left_btn);
        if (!TextUtils.isEmpty(db.getMsg())) {
            dialogMsg.setText(db.getMsg());
        }
        setupLeftBtn(db, mContext, leftBtn, dialog);
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }
    
    
    

    /**
     * Returns null, showing nothing, unless at least one code passes ContactTools.isSuportContact.
     * The list is then built from the raw split codes, and ContactAdapter filters them only by
     * code and network type. So the availability check here decides only whether the dialog
     * appears.
     */
    public static AftersalesDialog showContactDialog(final Context mContext, String customerServiceEntry,final String serviceOnlineUrl) {
        AftersalesDialog dialog = null;
        if (ContactTools.isSuportContact(mContext, customerServiceEntry, serviceOnlineUrl)) {
          AftersalesDialog.Builder builder = new AftersalesDialog.Builder(mContext);
          dialog = builder.create();
          final View view = LayoutInflater.from(mContext).inflate(R.layout.aftersales_dialog_list, null);
          // A final copy is needed so the anonymous click listener can capture the dialog.
          final AftersalesDialog finaldialog = dialog;
          ListView listView = (ListView)view.findViewById(R.id.list);
          listView.setAdapter(new ContactAdapter(mContext,
                  customerServiceEntry.split(",")));
          listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
              @Override
              public void onItemClick(final AdapterView<?> adapterView, View view, final int i, long l) {
                  // Dismissing first keeps the dialog from staying over the dialer or page that
                  // goContact opens.
                  finaldialog.dismiss();
                  // getItemAtPosition returns ContactAdapter.getItem, which is the code string
                  // rather than the displayed label, as goContact expects.
                  final String entry = (String)adapterView.getItemAtPosition(i);
                  ContactTools.goContact(mContext, entry, serviceOnlineUrl);
              }
          });
          dialog.setContentView(view);
          dialog.show();
      }
      return dialog;
    }
    
    /**
     * Upload dialog with a hard-coded title: the gallery view triggers clickDialogLeftBtn and the
     * photograph view triggers clickDialogRightBtn. Unlike the message dialogs, both are wired
     * unconditionally and the bean's button titles are not used.
     */
    public static Dialog getUCDialog(Context context ,final AftersalesDialogBean db ){
        if (db == null || context == null) {
            return null;
        }
        Dialog dialog = null;
        AftersalesDialog.Builder builder = new AftersalesDialog.Builder(context);
        dialog = builder.create();
        View view = LayoutInflater.from(context).inflate(R.layout.aftersales_upload_documents_dailog, null);
        ((TextView)view.findViewById(R.id.title)).setText("上传凭证");
        View leftBtn = view.findViewById(R.id.gallery);
        View rightBtn = view.findViewById(R.id.photograph);
        setupLeftBtnClick(dialog, leftBtn, db);
        setupRightBtnClick(dialog,rightBtn,db);
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }
    /**
     * Dismisses before calling back, so the callback may open another dialog or screen. A bean
     * without a DialogInterface just closes the dialog.
     */
    private static void setupLeftBtnClick(final Dialog dialog, View leftTxt, final AftersalesDialogBean db) {
        leftTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (db.getDialogInterface() != null) {
                    db.getDialogInterface().clickDialogLeftBtn();
                }
            }
        });
    }

    private static void setupRightBtnClick(final Dialog dialog, View rightTxt, final AftersalesDialogBean db) {
        rightTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (db.getDialogInterface() != null) {
                    db.getDialogInterface().clickDialogRightBtn();
                }
            }
        });
    }

    /**
     * Sets the colour only when it differs from common_9b; otherwise the layout's own colour
     * stays. If resolving the colour throws, for example for an id of 0 that has no resource, it
     * falls back to common_9b.
     */
    private static void setupLeftBtn(AftersalesDialogBean db, Context mContext,
    		TextView leftBtn, Dialog dialog) {
      if (!TextUtils.isEmpty(db.getLeftBtnTitle())) {
          leftBtn.setText(db.getLeftBtnTitle());
          setupLeftBtnClick(dialog, leftBtn, db);
          try{
            if(db.getLeftColor() != R.color.common_9b)  {
            	leftBtn.setTextColor(mContext.getResources().getColor(db.getLeftColor()));
            }
          }catch(Exception ex){
              leftBtn.setTextColor(mContext.getResources().getColor(R.color.common_9b));
          }
      }
    }

    /**
     * Mirrors setupLeftBtn, with common_app as both the skipped value and the fallback colour.
     */
    private static void setupRightBtn(AftersalesDialogBean db, Context mContext,
    		TextView rightBtn, Dialog dialog) {
      if (!TextUtils.isEmpty(db.getRightBtnTitle())) {
          rightBtn.setText(db.getRightBtnTitle());
          setupRightBtnClick(dialog, rightBtn, db);
          try{
	           if(db.getRightColor() !=
	        		   R.color.common_app)  {
	             rightBtn.setTextColor(mContext.getResources().getColor(db.getRightColor()));
	           } 
          }catch(Exception ex){
              rightBtn.setTextColor(mContext.getResources().getColor(R.color.common_app));
          }
      }
    }
    
    /**
     * Same one-button flow as getMsgPosAlertDialog, with a different layout.
     */
    public static Dialog getMsgPosNoticeAlertDialog(Context mContext,AftersalesDialogBean db) {
        if (db == null || mContext == null) {
            return null;
        }
        Dialog dialog = null;
        AftersalesDialog.Builder builder = new AftersalesDialog.Builder(mContext);
        dialog = builder.create();
        View view = LayoutInflater.from(mContext).inflate(R.layout.aftersales_msg_positive_notice_dialog, null);
        TextView dialogMsg = (TextView) view.findViewById(R.id.dialog_msg);
        TextView leftBtn = (TextView) view.findViewById(R.id.left_btn);
        if (!TextUtils.isEmpty(db.getMsg())) {
            dialogMsg.setText(db.getMsg());
        }
        setupLeftBtn(db, mContext, leftBtn, dialog);
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }
    
    
    /**
     * Nothing is shown: the caller receives a Builder whose getContentView holds the inflated
     * view, and must create the dialog, set that view and show it. A null message returns null,
     * but an empty one still yields a builder with the layout's default text.
     */
    public static AftersalesDialog.Builder getMsgPosListDialog(Context mContext,String msg) {
        if (msg == null || mContext == null) {
            return null;
        }
        AftersalesDialog.Builder builder = new AftersalesDialog.Builder(mContext);
        final View view = LayoutInflater.from(mContext).inflate(R.layout.aftersales_msg_list_dialog, null);
        TextView dialogMsg = (TextView) view.findViewById(R.id.dialog_msg);
        if (!TextUtils.isEmpty(msg)) {
            dialogMsg.setText(msg);
        }
        builder.setContentView(view);
        return builder;
    }

    
}
