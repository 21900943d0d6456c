/*
 * Generic callback reporting success, a result code and a typed payload.
 */
package com.netease.npsdk.common;

public interface ResultCallback2<T> {
	void onResult(boolean isSuccess, int resultCode, T t);
}
