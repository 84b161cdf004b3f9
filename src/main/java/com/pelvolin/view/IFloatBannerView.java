package com.pelvolin.view;

/**
 * T is the banner's data type, and itemPos carries its position.
 */
public interface IFloatBannerView<T> {

	/**
	 * 配置浮窗的信息
	 * @param data 浮窗的数据源
	 * @param itemPos 位置信息
	 */
	public void setBannerInfo(T data, int[] itemPos);
	
	/**展示浮窗*/
	public void showBanner();

	/**关闭浮窗*/
	public void closeBanner();
	
}
