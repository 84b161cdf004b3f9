package com.pelvolin.ui.common.callback;

/**
 * A screen's content frame with its loading, empty and error layers (the app's ContentLayout).
 */
public interface ContentContainer extends IContentLayout {
}
