/*
 * Single no-argument callback, refresh, returning nothing.
 */
package com.pelvolin.util;

public interface RefreshAdapterCallBack {

	void refresh();
}
