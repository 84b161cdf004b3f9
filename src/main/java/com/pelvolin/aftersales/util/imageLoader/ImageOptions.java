/*
 * Maps an integer load type to a preset Glide request setup, so callers pick a look by constant
 * instead of repeating builder calls. getLoaderOptions switches on the type and hands the builder
 * to one preset, which chains a failure drawable, a placeholder drawable, crossFade and a scale
 * mode and returns the result. customOptions applies the same chain with caller-given resource
 * ids. No state is kept; every method works only on the builder passed in.
 */
package com.pelvolin.aftersales.util.imageLoader;

import com.bumptech.glide.DrawableRequestBuilder;
import com.pelvolin.aftersales.R;

/**
 * 图片加载策略,为DrawableRequestBuilder设置占位图、失败图及显示方式
 */
public class ImageOptions {

  /**
   * Type codes accepted by getLoaderOptions; 6, 7 and 11 have no constant and, like any other
   * unlisted int, get no preset.
   */
  public static final int LOAD_DEFULT = 0;  // 默认加载
  public static final int LOAD_BANNER = 1;
  public static final int LOAD_CENTERLOGO = 2;
  public static final int LOAD_NULL = 3;
  public static final int LOAD_FULL_BOLOCK = 4;
  public static final int LOAD_PERSONALCENTER = 5;
  public static final int LOAD_PAY_BANNER = 8;
  public static final int LOAD_BRAND_BANNER = 9;
  public static final int LOAD_SKU = 10;
  public static final int LOAD_GOODS_LONG_BLOCK = 12;
  public static final int LOAD_ADVERTISEMENT = 13;
  public static final int LOAD_MULTI_BLOCK = 14;

  /**
   * An int matching no case skips the switch, and the builder comes back without any preset
   * applied. Each preset's result is reassigned so that the configured chain is what gets
   * returned.
   */
  public static DrawableRequestBuilder getLoaderOptions(int optionsType, DrawableRequestBuilder mDrawableRequestBuilder) {
    switch (optionsType) {
      case LOAD_DEFULT:
        mDrawableRequestBuilder = defultLoaderOptions(mDrawableRequestBuilder);
        break;
      case LOAD_BANNER:
        mDrawableRequestBuilder = bannerLoaderOptions(mDrawableRequestBuilder);
        break;
      case LOAD_CENTERLOGO:
        mDrawableRequestBuilder = centerLogoOptions(mDrawableRequestBuilder);
        break;
      case LOAD_NULL:
        mDrawableRequestBuilder = emptyLogoOptions(mDrawableRequestBuilder);
        break;
      case LOAD_FULL_BOLOCK:
        mDrawableRequestBuilder = fullBolckLogoOptions(mDrawableRequestBuilder);
        break;
      case LOAD_PERSONALCENTER:
        mDrawableRequestBuilder = personalCenterOptions(mDrawableRequestBuilder);
        break;
      case LOAD_PAY_BANNER:
        mDrawableRequestBuilder = payBannerLoaderOptions(mDrawableRequestBuilder);
        break;
      case LOAD_BRAND_BANNER:
        mDrawableRequestBuilder = brandBannerLoaderOptions(mDrawableRequestBuilder);
        break;
      case LOAD_SKU:
        mDrawableRequestBuilder = skuLoaderOptions(mDrawableRequestBuilder);
        break;
      case LOAD_GOODS_LONG_BLOCK:
        mDrawableRequestBuilder = goodsLongBlockLoaderOptions(mDrawableRequestBuilder);
        break;
      case LOAD_ADVERTISEMENT:
        mDrawableRequestBuilder = adsLoaderOptions(mDrawableRequestBuilder);
        break;
      case LOAD_MULTI_BLOCK:
        mDrawableRequestBuilder = multiBlockOptions(mDrawableRequestBuilder);
        break;
    }
    return mDrawableRequestBuilder;
  }

  /**
   * Default preset: generic failure image, default picture while loading, fade-in, and fitCenter
   * so the whole image fits inside the view without cropping.
   */
  private static DrawableRequestBuilder defultLoaderOptions(DrawableRequestBuilder mDrawableRequestBuilder) {
    return mDrawableRequestBuilder.error(R.drawable.load_failed).placeholder(R.drawable.default_pic)
            .crossFade().fitCenter();
  }


  /**
   * Differs from the default only in its failure and placeholder drawables; scaling stays
   * fitCenter.
   */
  private static DrawableRequestBuilder bannerLoaderOptions(DrawableRequestBuilder mDrawableRequestBuilder) {
    return mDrawableRequestBuilder.error(R.drawable.load_failed_banner).placeholder(R.drawable.pic_default)
            .crossFade().fitCenter();
  }

  /**
   * 与banner相同,但使用centerCrop
   */
  private static DrawableRequestBuilder payBannerLoaderOptions(DrawableRequestBuilder mDrawableRequestBuilder) {
    // centerCrop fills the view and trims the overflow, unlike the fitCenter used by the other
    // banner presets.
    return mDrawableRequestBuilder.error(R.drawable.load_failed_banner).placeholder(R.drawable.pic_default)
            .crossFade().centerCrop();
  }

  private static DrawableRequestBuilder centerLogoOptions(DrawableRequestBuilder mDrawableRequestBuilder) {
    // The same logo drawable is both placeholder and failure image, so a failed load looks the
    // same as one still loading.
    return mDrawableRequestBuilder.error(R.drawable.top_logo_icon).placeholder(R.drawable.top_logo_icon)
            .crossFade().fitCenter();
  }

  /**
   * 不带默认的图
   */
  private static DrawableRequestBuilder emptyLogoOptions(DrawableRequestBuilder mDrawableRequestBuilder) {
    // With no error or placeholder set, the view shows nothing while loading or after a failure;
    // only the fade and fitCenter apply.
    return mDrawableRequestBuilder.crossFade()
            .fitCenter();
  }

  private static DrawableRequestBuilder fullBolckLogoOptions(DrawableRequestBuilder mDrawableRequestBuilder) {
    return mDrawableRequestBuilder.error(R.drawable.block_full_fail).placeholder(R.drawable.block_full_default)
            .crossFade().fitCenter();
  }

  /**
   * 个人中心图标
   */
  private static DrawableRequestBuilder personalCenterOptions(DrawableRequestBuilder mDrawableRequestBuilder) {
    return mDrawableRequestBuilder.error(R.drawable.default_icon_pic).placeholder(R.drawable.default_icon_pic)
            .crossFade().fitCenter();
  }

  /**
   * 自定义
   */
  public static DrawableRequestBuilder customOptions(DrawableRequestBuilder mDrawableRequestBuilder,
                                                     int resIdLoding, int resIdError) {
    // The argument order differs from the chain: resIdLoding becomes the placeholder and
    // resIdError the failure image.
    return mDrawableRequestBuilder.error(resIdError).placeholder(resIdLoding)
            .crossFade().fitCenter();
  }

  /**
   * Public, unlike most presets, so it can be applied directly as well as through
   * LOAD_BRAND_BANNER.
   */
  public static DrawableRequestBuilder brandBannerLoaderOptions(DrawableRequestBuilder mDrawableRequestBuilder) {
    return mDrawableRequestBuilder.error(R.drawable.brand_pic_banner_failed)
            .placeholder(R.drawable.pic_default).crossFade().fitCenter();
  }

  /**
   * sku使用
   */
  private static DrawableRequestBuilder skuLoaderOptions(DrawableRequestBuilder mDrawableRequestBuilder) {
    return mDrawableRequestBuilder.error(R.drawable.default_pic_sku_failed).placeholder(R.drawable.default_pic_sku)
            .crossFade().fitCenter();
  }

  private static DrawableRequestBuilder goodsLongBlockLoaderOptions(DrawableRequestBuilder mDrawableRequestBuilder) {
    // Shares the banner failure image but shows a block-shaped drawable while loading.
    return mDrawableRequestBuilder.error(R.drawable.load_failed_banner).placeholder(R.drawable.loading_block)
            .crossFade().fitCenter();
  }

  private static DrawableRequestBuilder adsLoaderOptions(DrawableRequestBuilder mDrawableRequestBuilder) {
    return mDrawableRequestBuilder.error(R.drawable.load_failed_special).placeholder(R.drawable.pic_default)
            .crossFade().fitCenter();
  }

  private static DrawableRequestBuilder multiBlockOptions(DrawableRequestBuilder mDrawableRequestBuilder) {
    // pic_default serves for both loading and failure.
    return mDrawableRequestBuilder.error(R.drawable.pic_default).placeholder(R.drawable.pic_default)
            .crossFade().fitCenter();
  }
}
