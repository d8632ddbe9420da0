/*
 * Status of a server reply; success means a non-null code equal to 0.
 */
package com.veltavo.wifikey.network.bean;

import java.io.Serializable;

public class ResponseStatus implements Serializable {

	private Integer code;
	private String msg;
	private String redirect_url;

	public boolean isSuccess() {
		return code != null && code == 0;
	}
}
