/*
 * Callback contract with two no-argument actions, add and delete.
 */
package com.veltavo.wifikey.adapter;

public interface ListEditor {
    void add();

    void delete();
}
