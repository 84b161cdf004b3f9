/*
 * Single-method listener that receives one result of type Result.
 */
package com.pelvolin.lib;

public interface Callback<Result> {
	public void call(Result result);  
}
