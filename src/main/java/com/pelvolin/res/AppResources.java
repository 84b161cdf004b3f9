package com.pelvolin.res;

import com.pelvolin.ui.R;

/**
 * The app's resource ids (R) under the name the dialog helper uses.
 */
public final class AppResources {

    public static final class layout {
        public static final int dialog_search_layout = R.layout.dialog_search_layout;
        public static final int dialog_register_layout = R.layout.dialog_register_layout;
    }

    public static final class id {
        public static final int dialog_layout = R.id.dialog_layout;
        public static final int dialog_content = R.id.dialog_content;
        public static final int negativeButton = R.id.negativeButton;
        public static final int positiveButton = R.id.positiveButton;
        public static final int dialog_register_logo = R.id.dialog_register_logo;
        public static final int dialog_register_close = R.id.dialog_register_close;
    }

    public static final class style {
        public static final int MyDialog = R.style.MyDialog;
    }
}
