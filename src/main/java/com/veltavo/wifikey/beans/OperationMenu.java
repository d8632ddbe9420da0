/*
 * Builds the list of operation menu items for a Wi-Fi network from its type and status. Three
 * parallel tables give each operation index its type, icon resource and name resource. Fixed index
 * arrays pick which operations each type and status combination shows, in display order.
 */
package com.veltavo.wifikey.beans;

import com.veltavo.wifikey.R;

import java.util.ArrayList;

public final class OperationMenu {
    /**
     * Identity table, so an item's type always equals its operation index.
     */
    static int[] indexes = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
    /**
     * Parallel to nameIds: position i holds the icon for operation i, so both tables need 13
     * entries lined up with indexes.
     */
    static int[] iconIds = new int[]{
            R.string.icon_wifi_connect, R.string.icon_safe_sheild, R.string.icon_spy_detect,
            R.string.icon_speed_boost, R.string.icon_wifi_connect, R.string.icon_key_connect,
            R.string.icon_key_connect, R.string.icon_modify, R.string.icon_forget_pwd,
            R.string.icon_wifi_disconnect, R.string.icon_wifi_connect, R.string.icon_password_box,
            R.string.icon_password_box
    };
    static int[] nameIds = new int[]{
            R.string.wifi_connecting, R.string.safe_check, R.string.rub_check,
            R.string.speed_test, R.string.direct_connect, R.string.key_connect,
            R.string.key_connect, R.string.password_connect, R.string.forget,
            R.string.disconnect_network, R.string.public_connect, R.string.relamation_wifi,
            R.string.relamation_wifi
    };

    /**
     * Each array lists operation indexes in display order. getOperationBeanList decides which type
     * and status use which array; for example, type 4 uses type0Ops.
     */
    static int[] type0Ops = new int[]{0, 8};
    static int[] type1Ops = new int[]{6, 7};
    static int[] type2Ops = new int[]{6, 12, 7};
    static int[] type3Ops = new int[]{1, 2, 3, 8, 9};
    static int[] type4Ops = new int[]{4, 6, 7, 8};
    static int[] type5Ops = new int[]{5, 7};
    static int[] type6Ops = new int[]{4, 8};
    static int[] commonOps = new int[]{10};
    static int[] type5ExtraOps = new int[]{4, 12, 7, 8};
    static int[] type6ExtraOps = new int[]{4, 5, 11, 7, 8};
    static int[] type6AltOps = new int[]{5, 11, 7};

    /**
     * Creates a fresh list on every call, with one item per index in ops, kept in the array's
     * order. An index outside 0 to 12 throws ArrayIndexOutOfBoundsException.
     */
    private static ArrayList<OperationItem> buildOperationList(int[] ops) {
        ArrayList<OperationItem> operationList = new ArrayList();
        for (int index = 0; index < ops.length; index++) {
            int idx = ops[index];
            OperationItem opItem = new OperationItem();
            opItem.setType(indexes[idx]);
            opItem.setIcon(iconIds[idx]);
            opItem.setOperationName(nameIds[idx]);
            operationList.add(opItem);
        }
        return operationList;
    }

    public static ArrayList<OperationItem> getOperationBeanList(int status, int type) {
        // Types 4 and 3 ignore status, while types 1, 2, 5 and 6 branch on status 0, 1 or 2. For
        // those four types, status 1 always yields the single operation 10.
        if (type == 4) {
            return buildOperationList(type0Ops);
        } else if (type == 3) {
            return buildOperationList(type3Ops);
        } else if (type == 2) {
            if (status == 0) {
                // Example: type 2 with status 0 gives operations 4 and 8, built as items with
                // types 4 and 8 and the direct_connect and forget names.
                return buildOperationList(type6Ops);
            } else if (status == 2) {
                return buildOperationList(type5Ops);
            } else if (status == 1) {
                return buildOperationList(commonOps);
            }
        } else if (type == 1) {
            if (status == 0) {
                return buildOperationList(type6Ops);
            } else if (status == 2) {
                return buildOperationList(type1Ops);
            } else if (status == 1) {
                return buildOperationList(commonOps);
            }
        } else if (type == 5) {
            if (status == 0) {
                return buildOperationList(type5ExtraOps);
            } else if (status == 1) {
                return buildOperationList(commonOps);
            } else if (status == 2) {
                return buildOperationList(type2Ops);
            }
        } else if (type == 6) {
            if (status == 0) {
                return buildOperationList(type6ExtraOps);
            } else if (status == 1) {
                return buildOperationList(commonOps);
            } else if (status == 2) {
                return buildOperationList(type6AltOps);
            }
        }
        // Any other type, or a status other than 0, 1 or 2 for the branching types, returns null,
        // so callers must check for it.
        return null;
    }
}
