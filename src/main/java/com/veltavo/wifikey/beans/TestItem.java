/*
 * A named test step with a testing flag and an int finish state that starts at 99. isFinish
 * returns that int rather than a boolean, and setIsFinish overwrites it directly.
 */
package com.veltavo.wifikey.beans;

public final class TestItem {
    private int finishState = 99;
    private String name;
    private boolean testing;

    public final String getName() {
        return name;
    }

    public final int isFinish() {
        return finishState;
    }

    public final boolean isTesting() {
        return testing;
    }

    public final void setIsFinish(int finishState) {
        this.finishState = finishState;
    }

    public final void setIsTesting(boolean testing) {
        this.testing = testing;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
