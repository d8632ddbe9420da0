/*
 * Plain holder for an account's name, password, email and token, all public fields.
 */
package com.veltavo.wifikey.beans;

public final class AccountInfo {
	public String account;
	public String password;
	public String email;
	public String token;
}
