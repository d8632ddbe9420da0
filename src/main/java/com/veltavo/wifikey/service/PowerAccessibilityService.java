package com.veltavo.wifikey.service;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.veltavo.wifikey.ads.BoostWindow;
import com.veltavo.wifikey.beans.AppProcess;

/**
 * Presses "Force stop" and then the confirmation on the system App info page of each app a strong
 * boost (BoostWindow) opens. It does nothing while no boost runs.
 */
public class PowerAccessibilityService extends AccessibilityService {

	/** Request codes the callers match in onActivityResult. */
	private static final int REQUEST_ACCESSIBILITY_SETTINGS = 1586;
	private static final int REQUEST_USAGE_ACCESS_SETTINGS = 4436;

	private static final String SETTINGS_PACKAGE = "com.android.settings";
	/** The Force stop button of the App info page across system versions. */
	private static final String[] FORCE_STOP_IDS = {"com.android.settings:id/force_stop_button",
			"com.android.settings:id/right_button", "com.android.settings:id/button3"};
	/** The positive button of the confirmation dialog. */
	private static final String CONFIRM_ID = "android:id/button1";

	/** The package whose Force stop was pressed and whose confirmation is still awaited. */
	private String clickedPackage;

	/**
	 * The setting holds flattened component names joined by ':'. True when one of them is this
	 * service.
	 */
	public static boolean isEnabled(Context context) {
		String setting = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
		if (!TextUtils.isEmpty(setting)) {
			ComponentName self = new ComponentName(context, PowerAccessibilityService.class);
			for (String name : setting.split(":")) {
				if (self.equals(ComponentName.unflattenFromString(name))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Opens the system accessibility settings; the result comes back with request code 1586.
	 *
	 * @return true if the settings page was started
	 */
	public static boolean showAccessibilitySettings(Activity activity) {
		return startSettings(activity, Settings.ACTION_ACCESSIBILITY_SETTINGS, REQUEST_ACCESSIBILITY_SETTINGS);
	}

	/**
	 * Opens the system usage access settings; the result comes back with request code 4436.
	 *
	 * @return true if the settings page was started
	 */
	public static boolean showUsageAccessSettings(Activity activity) {
		return startSettings(activity, Settings.ACTION_USAGE_ACCESS_SETTINGS, REQUEST_USAGE_ACCESS_SETTINGS);
	}

	private static boolean startSettings(Activity activity, String action, int requestCode) {
		try {
			activity.startActivityForResult(new Intent(action), requestCode);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		BoostWindow window = BoostWindow.running;
		if (window == null || event == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2
				|| !SETTINGS_PACKAGE.equals(String.valueOf(event.getPackageName()))) {
			return;
		}
		AppProcess app = window.getCurrentApp();
		AccessibilityNodeInfo root = getRootInActiveWindow();
		if (root == null) {
			root = event.getSource();
		}
		if (app == null || root == null) {
			return;
		}
		// Second step: the confirmation dialog of the Force stop just pressed.
		if (TextUtils.equals(app.pName, clickedPackage)) {
			AccessibilityNodeInfo confirm = findNode(root, CONFIRM_ID);
			if (confirm != null) {
				confirm.performAction(AccessibilityNodeInfo.ACTION_CLICK);
				clickedPackage = null;
				window.onAppStopped(true);
			}
			return;
		}
		// First step, only on the page of the app being stopped: its name is on the screen. An
		// App info page left from the previous app is ignored that way.
		if (!TextUtils.isEmpty(app.appName) && !hasText(root, app.appName)) {
			return;
		}
		AccessibilityNodeInfo forceStop = findNode(root, FORCE_STOP_IDS);
		if (forceStop != null) {
			if (forceStop.isEnabled()) {
				clickedPackage = app.pName;
				forceStop.performAction(AccessibilityNodeInfo.ACTION_CLICK);
			} else {
				// A disabled button means the app is not running any more.
				window.onAppStopped(true);
			}
		}
	}

	/**
	 * The first node of the tree, depth first, that has one of the view ids; null if none has.
	 */
	private static AccessibilityNodeInfo findNode(AccessibilityNodeInfo node, String... viewIds) {
		if (node == null) {
			return null;
		}
		for (String viewId : viewIds) {
			if (viewId.equals(node.getViewIdResourceName())) {
				return node;
			}
		}
		for (int i = 0; i < node.getChildCount(); i++) {
			AccessibilityNodeInfo found = findNode(node.getChild(i), viewIds);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Whether a node of the tree shows text.
	 */
	private static boolean hasText(AccessibilityNodeInfo node, String text) {
		if (node == null) {
			return false;
		}
		if (node.getText() != null && node.getText().toString().contains(text)) {
			return true;
		}
		for (int i = 0; i < node.getChildCount(); i++) {
			if (hasText(node.getChild(i), text)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onInterrupt() {
	}
}
