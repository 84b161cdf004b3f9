/*
 * Glide bitmap target that shows a loaded avatar in a rounded image view and falls back to the
 * info_icon_p drawable while the load is running and when it fails.
 */
package com.pelvolin.ui.personalcenter.gui.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import cn.jiajixin.nuwa.Hack;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.R;
import com.pelvolin.view.RoundAngleImageView;

class AvatarImageTarget extends SimpleTarget<Bitmap> {
    final PersonalDataAdapter adapter;
    final RoundAngleImageView avatar;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    AvatarImageTarget(PersonalDataAdapter adapter, RoundAngleImageView avatar) {
        this.adapter = adapter;
        this.avatar = avatar;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
        // The decoded bitmap replaces whatever icon was shown; the transition argument is ignored,
        // so no animation plays.
        avatar.setImageBitmap(bitmap);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        // The default icon is set after super, so the view shows it rather than the placeholder
        // drawable Glide passes in.
        avatar.setImageResource(R.drawable.info_icon_p);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
        // errorDrawable is ignored; a failed load shows the same icon as the loading state, so
        // failure and not-yet-loaded look the same.
        avatar.setImageResource(R.drawable.info_icon_p);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);
    }
}
