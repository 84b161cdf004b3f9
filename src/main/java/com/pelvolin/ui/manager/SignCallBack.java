package com.pelvolin.ui.manager;

/**
 * Callback of a request that needs the signed-in user; a sign that expired is handled by
 * BaseCallBack.handle.
 */
public abstract class SignCallBack extends BaseCallBack {
}
