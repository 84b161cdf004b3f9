package com.pelvolin.ui.common.util.rxviewhelper;

/**
 * A presenter's view: the screen it depends on (an activity, for the lifecycle and dialogs) and
 * its ContentLayout.
 */
public interface IBaseView<D, C> {

    D getDependType();

    C getContentLayout();
}
