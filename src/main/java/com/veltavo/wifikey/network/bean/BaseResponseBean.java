/*
 * Generic envelope pairing a status block with a typed payload.
 */
package com.veltavo.wifikey.network.bean;

import java.io.Serializable;

public class BaseResponseBean<T> implements Serializable {

	private ResponseStatus status;
	private T data;

	public T getData() {
		return data;
	}

	public boolean isSuccess() {
		// A missing status counts as failure instead of throwing.
		return status != null ? status.isSuccess() : false;
	}
}
