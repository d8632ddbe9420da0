package com.veltavo.wifikey;

/**
 * The attribute arrays the custom views pass to obtainStyledAttributes; each is aapt's
 * R.styleable array from res/values/attrs.xml, whose declaration order gives the indices the
 * views read.
 */
public final class StyleableAttrs {
    public static final int[] ActionBar = R.styleable.ActionBar;
    public static final int[] BatteryProgressBar = R.styleable.BatteryProgressBar;
    public static final int[] CheckSafeView = R.styleable.CheckSafeView;
    public static final int[] CircleProgressBar = R.styleable.CircleProgressBar;
    public static final int[] DrawerMenuItemView = R.styleable.DrawerMenuItemView;
    public static final int[] FontIconView = R.styleable.FontIconView;
    public static final int[] ProcessInfoProgressBar = R.styleable.ProcessInfoProgressBar;
    public static final int[] SettingItemView = R.styleable.SettingItemView;
    public static final int[] ToolsItemView = R.styleable.ToolsItemView;
}
