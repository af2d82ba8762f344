/*
 * Request callback for a result of type T; parseData builds T from response text.
 */
package com.teldavo.dajie.model;

import org.json.JSONException;

public interface IAmayaListener<T> {
	public void onResponse(T data);

	public void onErrorResponse(int retCode, String errorMsg);

	public T parseData(String data) throws JSONException;
}
