/*
 * Watches the clipboard for a command string and turns it into a command screen. onResume reads
 * the first clip item and getCommand takes the text between two "#$#" markers. When a command is
 * found, the clip is overwritten and requestData sends the command to CommandNet. A successful
 * reply yields a CommandBean, and downloadPic loads its picture with Glide. Only after that load
 * does JPCommandActivity open with the bean as its "command" extra.
 */
package com.pelvolin.ui.goodslist.manager;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.util.JPLog;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.ui.Controller;
import com.base.ib.clipboard.bean.CommandBean;
import com.pelvolin.ui.JPCommandActivity;
import com.base.ib.clipboard.net.CommandNet;
import com.pelvolin.util.imageLoader.GlideImageManager;

public class CommandManager {

    private static final String COMMAND_JUAN2 = "";
    private static final String COMMAND_JUAN = "";
    private static final String COMMAND_SPAN = "#$#";

    private ClipboardManager clipboard;

    private static final String TAG = "CommandManager";
    /**
     * Created eagerly when the class loads, so the clipboard service is fetched from the
     * application context once and shared by every caller of getInstance.
     */
    private static CommandManager instance = new CommandManager();

    private CommandManager() {
        clipboard = (ClipboardManager) AppEngine.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static CommandManager getInstance() {
        return instance;
    }

    public void onResume() {
        if (!clipboard.hasPrimaryClip()) {
            return;
        }

        // Only the first item of the primary clip is read; getText returns null for an item
        // without text, and getCommand turns that into a null command.
        ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
        CharSequence text = item.getText();
        JPLog.i(TAG, "" + text);

        String command = getCommand(text);
        JPLog.i(TAG, "" + command);
        if (command != null) {
            // The clip is overwritten before the request so the same marked text is not found and
            // sent again on a later onResume.
            clipboard.setPrimaryClip(ClipData.newPlainText(null, ""));

            requestData(command);
        }
    }

    private void requestData(final String command) {
        // The command is sent through CommandNet.getCommandInfo in doInBackground, and the MapBean
        // it returns is checked in onPostExecute. A reply whose code is not a success ends the
        // flow with only a log.
        new MyAsyncTask<Void, Void, MapBean>() {
            @Override
            protected MapBean doInBackground(Void... params) {
                return CommandNet.getCommandInfo(command);
            }

            @Override
            protected void onPostExecute(MapBean mapBean) {
                super.onPostExecute(mapBean);
                if (!mapBean.isCodeSuccess()) {
                    JPLog.i(TAG, "requestData# request fail mapBean=" + mapBean);
                    return;
                }

                // The bean stored under the "command" key is cast to CommandBean; a missing entry
                // stops the flow without opening anything.
                CommandBean commandBean = (CommandBean) mapBean.getOfType("command");
                JPLog.i(TAG, "" + commandBean);

                if (commandBean != null) {
                    downloadPic(commandBean);
                }
            }
        }.execute();
    }

    private void downloadPic(final CommandBean bean) {
        // JPCommandActivity is started only from onResourceReady, once the picture at getPic_url
        // has loaded as a Bitmap; a failed load only logs and nothing opens.
        GlideImageManager.getInstance().loadImageAsBitmap(AppEngine.getApplication(), bean.getPic_url(), new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                JPLog.i(TAG, "");
                Intent intent = new Intent(AppEngine.getApplication(), JPCommandActivity.class);
                intent.putExtra("command", bean);
                Controller.startActivity(intent);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                JPLog.i(TAG, "", e);
            }
        });
    }

    /**
     * Returns the text between the first two "#$#" markers, or null when the text is null, the
     * contains check fails, the closing marker is missing (to is -1) or an exception is caught.
     * For "ab#$#XYZ#$#cd", from = 2 + 3 = 5 and to = 8, giving "XYZ".
     */
    private String getCommand(CharSequence text) {
        String command = null;

        if (text == null) {
            return null;
        }

        try {
            String str = text.toString();
            if (str.contains(COMMAND_JUAN) || str.contains(COMMAND_JUAN2)) {
                int from = str.indexOf(COMMAND_SPAN) + COMMAND_SPAN.length();
                int to = str.indexOf(COMMAND_SPAN, from);
                if (to > 0) {
                    command = str.substring(from, to);
                }
            }
        } catch (Exception e) {
            JPLog.d(TAG, "getCommand# e=", e);
        }

        return command;
    }
}
