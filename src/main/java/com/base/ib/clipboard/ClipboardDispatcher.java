package com.base.ib.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.base.ib.clipboard.net.CommandNet;
import com.base.ib.clipboard.net.InviteCodeNet;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.lib.MyAsyncTask;

/**
 * Reads what the user copied when the app comes to the front and lets the server tell what it is:
 * a search command (type 1) or an invite code (type 2). Text the app copied itself is not read back.
 */
public class ClipboardDispatcher {

    public static final int TYPE_SEARCH = 1;
    public static final int TYPE_INVITE_CODE = 2;

    private static ClipboardDispatcher instance = new ClipboardDispatcher();

    private boolean enabled = true;
    private String ownCopy;

    public interface ClipboardListener {
        void onResult(int type, String res);
    }

    public static ClipboardDispatcher getInstance() {
        return instance;
    }

    private ClipboardManager clipboard() {
        return (ClipboardManager) AppEngine.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void copy(String text) {
        ownCopy = text;
        clipboard().setPrimaryClip(ClipData.newPlainText(null, text));
    }

    public void checkClipboard(final ClipboardListener listener) {
        ClipboardManager clipboard = clipboard();
        if (!enabled || !clipboard.hasPrimaryClip() || clipboard.getPrimaryClip().getItemCount() == 0) {
            return;
        }
        CharSequence copied = clipboard.getPrimaryClip().getItemAt(0).getText();
        final String text = copied == null ? "" : copied.toString().trim();
        if (TextUtils.isEmpty(text) || text.equals(ownCopy)) {
            return;
        }
        new MyAsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                MapBean command = CommandNet.getCommandInfo(text);
                if (command.isCodeSuccess() && command.getOfType("command") != null) {
                    return TYPE_SEARCH;
                }
                return InviteCodeNet.queryInviteCode(text).isCodeSuccess() ? TYPE_INVITE_CODE : 0;
            }

            @Override
            protected void onPostExecute(Integer type) {
                if (type != 0) {
                    clipboard().setPrimaryClip(ClipData.newPlainText(null, ""));
                    listener.onResult(type, text);
                }
            }
        }.execute();
    }
}
