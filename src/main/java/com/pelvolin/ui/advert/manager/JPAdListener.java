/*
 * Callbacks through which the splash loaders report display, continuation and failure.
 */
package com.pelvolin.ui.advert.manager;

public interface JPAdListener {
    public void onPresent(); // 展示完成
    public void onNext();    // 执行下一步
    public void onError();    // 广告拉取发生错误
}
