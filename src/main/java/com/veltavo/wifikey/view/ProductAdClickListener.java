package com.veltavo.wifikey.view;

import com.veltavo.wifikey.beans.FunctionBean;

/**
 * Told which product a tapped LionProductView shows.
 */
public interface ProductAdClickListener {

    void OnClick(FunctionBean item);
}
