package com.veltavo.wifikey.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Order of the ad sources AdManager2 tries for a placement: the Facebook native ad first, then
 * admob. A placement without an admob unit (SPLASH) skips the admob entry in AdManager2.
 */
public final class PriorityHelper {
    private static PriorityHelper instance;

    public static PriorityHelper initInstance() {
        return instance != null ? instance : (instance = new PriorityHelper());
    }

    public List<String> getPriorityList(Context context, String placement) {
        List<String> list = new ArrayList<>();
        list.add("facebook");
        list.add("admob");
        return list;
    }
}
