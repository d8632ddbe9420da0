/*
 * A list holding each integer from 1 to 7 exactly once, in the fixed, unsorted order set by the
 * constructor.
 */
package com.veltavo.wifikey.util;

import java.util.ArrayList;

final class NumberList extends ArrayList<Integer> {
    NumberList() {
        this.add(7);
        this.add(1);
        this.add(5);
        this.add(3);
        this.add(2);
        this.add(4);
        this.add(6);
    }
}
