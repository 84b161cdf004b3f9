/*
 * Turns a push message into a posted Android notification in one of four looks, chosen by its
 * cssType. Each look builds a NotificationCompat builder whose title and content pass through
 * unicode2String and may be colored. builderCommonSet then attaches the tap broadcast, the sound
 * and a fresh id, and the notification is cancelled and re-posted under that id. The big-picture
 * look first loads its image asynchronously and falls back to the colored custom-view look when
 * there is no picture or the load fails or is cleared.
 */
package com.pelvolin.push.client;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.push.HttpPushMessage;
import com.pelvolin.push.NotificationManage;
import com.pelvolin.push.SBUnicode2Unified;
import com.pelvolin.ui.R;
import com.pelvolin.util.JPURLParams;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PushMultiStyle {

	private Context mContext;

    private SBUnicode2Unified mSb2Unified;

    /**
     * Seeded from the clock, it supplies each PendingIntent's request code. Every content intent
     * targets the same receiver, so a shared request code would let FLAG_UPDATE_CURRENT overwrite
     * the extras of notifications already showing.
     */
    private final Random random = new Random(System.currentTimeMillis());

	public PushMultiStyle(Context context) {

		this.mContext = context;

        mSb2Unified = new SBUnicode2Unified();

	}

    /**
     * cssType 1 and unknown values give plain text. 2 gives colored text in the custom layout, and
     * 3 adds a cart or app small icon to that. 4 gives a big picture on API 16 and up, where
     * BigPictureStyle takes effect, and colored text below it. A null message posts nothing.
     */
    public void showNotificaiton(HttpPushMessage mHttpPushMessage) {

        if (mHttpPushMessage != null) {
            switch (mHttpPushMessage.getCssType()) {

                case 1:
                    showStyleNormalText(mHttpPushMessage);
                    break;
                case 2:
                    showStyleTextCustomColor(mHttpPushMessage);
                    break;
                case 3:
                    showStyleRightImage(mHttpPushMessage);
                    break;
                case 4:
                    if (Build.VERSION.SDK_INT >= 16) {
                        showStyleBottomImage(mHttpPushMessage);
                    } else {
                        showStyleTextCustomColor(mHttpPushMessage);
                    }
                    break;
                default:
                    showStyleNormalText(mHttpPushMessage);
                    break;
            }
        }

    }

	private void showStyleNormalText(HttpPushMessage mHttpPushMessage) {

		NotificationCompat.Builder mBuilderCompat = getNotificationCompatBuilder(mHttpPushMessage, false);

        int notifyId = builderCommonSet(mHttpPushMessage, mBuilderCompat);

        Notification mNotification = mBuilderCompat.build();

		NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // notifyId comes from the current time, so this cancel removes something only when a
        // notification with that same id is already showing. notify then posts it anew.
        mNotificationManager.cancel(notifyId);
		mNotificationManager.notify(notifyId, mNotification);

	}

    private void showStyleTextCustomColor(HttpPushMessage mHttpPushMessage) {

        NotificationCompat.Builder mBuilderCompat = getNotificationCompatBuilder(mHttpPushMessage, true);

        int notifyId = builderCommonSet(mHttpPushMessage, mBuilderCompat);

        Notification mNotification = mBuilderCompat.build();
        // Replacing contentView after build swaps the standard collapsed layout for
        // push_notify_view. The builder's ticker and small icon still apply.
        mNotification.contentView = getCutsomRemoteViews(mHttpPushMessage);

        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.cancel(notifyId);
        mNotificationManager.notify(notifyId, mNotification);

    }


    private void showStyleRightImage(HttpPushMessage mHttpPushMessage) {

        NotificationCompat.Builder mBuilderCompat = getNotificationCompatBuilder(mHttpPushMessage, true);

        int notifyId = builderCommonSet(mHttpPushMessage, mBuilderCompat);

        // Only the exact string "cart" selects the cart icon. This overrides the app icon set in
        // getNotificationCompatBuilder, so it must happen before build.
        if ("cart".equals(mHttpPushMessage.getIcon())) {
            mBuilderCompat.setSmallIcon(R.drawable.entry_cart_icon);
        } else {
            mBuilderCompat.setSmallIcon(R.drawable.app_icon);
        }

        Notification mNotification = mBuilderCompat.build();
        mNotification.contentView = getCutsomRemoteViews(mHttpPushMessage); // is same as style textCustomColor

        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.cancel(notifyId);
        mNotificationManager.notify(notifyId, mNotification);

    }

    /**
     * When a picture is given, this returns before anything is posted. The notification appears
     * later from the Glide target. It falls back to the colored custom-view look when Utils
     * reports bg_pic as null, when the bitmap is null, or when the load fails or is cleared.
     */
    private void showStyleBottomImage(final HttpPushMessage mHttpPushMessage) {

        if (Utils.getInstance().isNull(mHttpPushMessage.getBg_pic())) {
            showStyleTextCustomColor(mHttpPushMessage);
            return ;
        }

        final SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap loadedImage, GlideAnimation glideAnimation) {

                NotificationManage.log(PushMultiStyle.class, "onLoadingComplete");

                if (loadedImage == null) {
                    showStyleTextCustomColor(mHttpPushMessage);
                } else {
                    showStyleBottomImage(mHttpPushMessage, loadedImage);
                }

            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);

                NotificationManage.log(PushMultiStyle.class, "onLoadingFailed");

                showStyleTextCustomColor(mHttpPushMessage);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                super.onLoadCleared(placeholder);

                NotificationManage.log(PushMultiStyle.class, "onLoadingCancelled");

                showStyleTextCustomColor(mHttpPushMessage);
            }
        };
        // Glide loads only from the main thread; a message comes on the MQTT client's or the pull's thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GlideImageManager.getInstance().loadImageAsBitmap(mContext, mHttpPushMessage.getBg_pic(), target);
            }
        });
    }

    /**
     * The expanded view shows the colored title, the colored summary and the picture scaled to
     * screen width. The builder also gets the colored text for the collapsed view. The style is
     * set before build so that it becomes part of the notification.
     */
    private void showStyleBottomImage(HttpPushMessage mHttpPushMessage, Bitmap mBitmap) {

        NotificationCompat.BigPictureStyle bigPictureTextStyle = new NotificationCompat.BigPictureStyle();
        bigPictureTextStyle.setBigContentTitle(getSpannableString(unicode2String(mHttpPushMessage.getTitle()), mHttpPushMessage.getIntTitle_color()))
                .setSummaryText(getSpannableString(unicode2String(mHttpPushMessage.getContent()), mHttpPushMessage.getIntContent_color()))
                .bigPicture(getFitBitmap(mBitmap));

        NotificationCompat.Builder mBuilderCompat = getNotificationCompatBuilder(mHttpPushMessage, true);

        int notifyId = builderCommonSet(mHttpPushMessage, mBuilderCompat);

        mBuilderCompat.setStyle(bigPictureTextStyle);

        Notification mNotification = mBuilderCompat.build();

        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.cancel(notifyId);
        mNotificationManager.notify(notifyId, mNotification);
    }


    /**
     * The title feeds both the ticker and the content title. With isCustomColor the text is
     * wrapped in spans colored by title_color and content_color; otherwise the plain converted
     * strings are used.
     */
    private NotificationCompat.Builder getNotificationCompatBuilder(HttpPushMessage mHttpPushMessage, boolean isCustomColor) {

        NotificationCompat.Builder mBuilderCompat = new NotificationCompat.Builder(mContext);
        mBuilderCompat.setSmallIcon(R.drawable.app_icon);

        if (isCustomColor) {
            mBuilderCompat
                    .setTicker(getSpannableString(unicode2String(mHttpPushMessage.getTitle()), mHttpPushMessage.getIntTitle_color()))
                    .setContentTitle(getSpannableString(unicode2String(mHttpPushMessage.getTitle()), mHttpPushMessage.getIntTitle_color()))
                    .setContentText(getSpannableString(unicode2String(mHttpPushMessage.getContent()), mHttpPushMessage.getIntContent_color()));
        } else {
            mBuilderCompat
                    .setTicker(unicode2String(mHttpPushMessage.getTitle()))
                    .setContentTitle(unicode2String(mHttpPushMessage.getTitle()))
                    .setContentText(unicode2String(mHttpPushMessage.getContent()));
        }

        return mBuilderCompat;

    }


	/**
	 * Tapping the notification sends a broadcast to PushNotifyReceiver carrying type and value
	 * from the custom property URL, the raw property, the push and group ids, and a source tag.
	 * For example, title "Sale", content "50% off" and push_id "9" give "push:Sale=50% off=9".
	 */
	private int builderCommonSet(HttpPushMessage mHttpPushMessage, NotificationCompat.Builder mBuilderCompat) {

		/* ready for go to intent */
		String type = "";
		String content = "";
		String custom_property = mHttpPushMessage.getCustom_property();
		if (custom_property != null && custom_property.trim().startsWith("qimi://pelvolin")) {
			Map<String, String> mapPush = JPURLParams.getInstance().URLNotiRequest(custom_property);
			if (mapPush.containsKey("type") && !TextUtils.isEmpty(mapPush.get("type"))) {
				type = mapPush.get("type");
			}

			if (mapPush.containsKey("content") && !TextUtils.isEmpty(mapPush.get("content"))) {
				content = mapPush.get("content");
			}
		}
		String push_id = mHttpPushMessage.getPush_id();
		String group_id = mHttpPushMessage.getGroup_id();
		String title = mHttpPushMessage.getTitle();
		String mess = mHttpPushMessage.getContent();

		String baiduSource = "push:" +title+ "=" + mess + "=" + push_id;
		Intent intent = new Intent(mContext, PushNotifyReceiver.class);
		intent.putExtra("type", type);
		intent.putExtra("value", content);
		intent.putExtra("push", custom_property);
		intent.putExtra("source", baiduSource);
		intent.putExtra("push_id", push_id);
		intent.putExtra("group_id", group_id);
		PendingIntent pi = PendingIntent.getBroadcast(mContext, random.nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

		mBuilderCompat.setContentIntent(pi);
		mBuilderCompat.setAutoCancel(true);

		//设置声音
		Uri sound = null;
		// Only a sound value of 1 picks the app's own resource sound. Every other value uses the
		// system default sound.
		if (mHttpPushMessage.getSound() == 1) {
			sound = Uri.parse("android.resource://" + mContext.getPackageName() + "/2131099651");
		}
		if (sound != null) {
			mBuilderCompat.setSound(sound);
		} else {
			mBuilderCompat.setDefaults(Notification.DEFAULT_SOUND);
		}

		try {
			Integer.parseInt(type);
		} catch (Exception e) {
		}

        // The cast keeps the low 32 bits of the millisecond clock, so the id may be negative.
        // Messages posted in different milliseconds get different ids.
        return (int) (System.currentTimeMillis());
    }

    /**
     * If Color.parseColor rejects bg_color, for example "xyz", it throws IllegalArgumentException.
     * That is caught and printed, and the layout's own background stays.
     */
    private RemoteViews getCutsomRemoteViews(HttpPushMessage mHttpPushMessage) {

        RemoteViews mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.push_notify_view);
        if (!Utils.getInstance().isNull(mHttpPushMessage.getBg_color())) {
            try {
                mRemoteViews.setInt(R.id.push_notify_bg, "setBackgroundColor", Color.parseColor(mHttpPushMessage.getBg_color()));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        mRemoteViews.setTextViewText(R.id.push_notify_title, getSpannableString(unicode2String(mHttpPushMessage.getTitle()), mHttpPushMessage.getIntTitle_color()));
        mRemoteViews.setTextViewText(R.id.push_notify_content, getSpannableString(unicode2String(mHttpPushMessage.getContent()), mHttpPushMessage.getIntContent_color()));

        return mRemoteViews;
    }

	/**
	 * A color of 0 means no span, so fully transparent is never applied. Any other value colors
	 * the whole text.
	 */
	private SpannableString getSpannableString(String str, int color){

        SpannableString mSpannable = new SpannableString(str);
		if (color != 0) {
			mSpannable.setSpan(new ForegroundColorSpan(color), 0, mSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return mSpannable;
	}

    private Bitmap getFitBitmap(Bitmap mBitmap) {

        Bitmap mOutBitmap = null;
        if (mBitmap == null) {
            return null;
        } else {
            int mHeight;
            int displayWidth = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            // Keeps the aspect ratio at screen width, multiplying before the integer division. A
            // 600×300 image on a 1080-wide display gives 300*1080/600 = 540.
            mHeight = mBitmap.getHeight() * displayWidth / mBitmap.getWidth();
            mOutBitmap = zoomImage(mBitmap, displayWidth, mHeight);
        }

        return mOutBitmap;

    }

	/**
	 * Scales by separate x and y factors, 1080/600 = 1.8 in that example. Passing true makes
	 * createBitmap filter while resampling.
	 */
	private Bitmap zoomImage(Bitmap bitmap, int newWidth, int newHeight) {
		// 获得图片的宽高
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

    /**
     * Replaces each token of "[u" or "[U", 3 to 5 hex digits and "]" with its character. The token
     * first goes through trans, and each token in the result becomes its code point. "x[u1f44d]y"
     * has no table entry, so it becomes x, the two-char surrogate pair for 0x1F44D, then y. Five
     * hex digits top out at 0xFFFFF, inside the code point range, so toChars accepts them.
     */
    private String unicode2String(String unicodeStr) {

        try {
            Pattern p= Pattern.compile("(\\[[Uu](\\p{XDigit}{3,5})\\])");
            Matcher m = p.matcher(unicodeStr);
            StringBuffer emojiStr = new StringBuffer();
            // Each pass removes every copy of the found token and then rescans, so the loop ends
            // once no token remains.
            while (m.find()) {

                // Build.VERSION.SDK is parsed for each token. Below API 14 the conversion is
                // skipped and the token is simply removed by the next replace.
                if (Integer.parseInt(Build.VERSION.SDK) >= 14) {
                    Matcher m2 = p.matcher(mSb2Unified.trans(m.group(1)));

                    emojiStr.delete(0, emojiStr.length());
                    while (m2.find()) {
                        emojiStr.append(String.valueOf(Character.toChars(Integer.parseInt(m2.group(2), 16))));
                    }

                    // This replaces every occurrence at once, so the next line only has work when
                    // the API check skipped this branch.
                    unicodeStr = unicodeStr.replace(m.group(1), emojiStr.toString());
                }
                unicodeStr = unicodeStr.replace(m.group(1), "");
                // rescan the updated text for the next code
                m = p.matcher(unicodeStr);
            }
        }catch(Exception e){
            // Errors are printed, and the text converted so far is returned. A null input throws
            // inside Pattern.matcher and comes back as null.
            e.printStackTrace();
        }

        return unicodeStr;
    }
}
