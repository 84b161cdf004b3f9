package com.pelvolin.ui.address.manager;

/**
 * The end of a background save: the error, or null when it worked.
 */
public interface ICallback {
    void done(Exception e);
}
