/*
 * Caches the password text view of one row.
 */
package com.veltavo.wifikey.adapter;

import android.widget.TextView;

final class PasswordHolder {
	TextView passwordText;
}
