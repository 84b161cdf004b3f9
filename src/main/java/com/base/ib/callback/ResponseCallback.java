package com.base.ib.callback;

/**
 * Response callback of the account screens; it answers like HttpResponseCallback.
 */
public abstract class ResponseCallback extends HttpResponseCallback {
}
