/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), not the real SDK: the handle on
 * the WeChat app. WeChat is not installed here, so the supported API level is 0 and nothing can be
 * shared through it.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    int getWXAppSupportAPI();
}
