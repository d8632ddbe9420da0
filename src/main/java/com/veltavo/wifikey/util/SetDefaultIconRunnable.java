/*
 * Posted when an icon fails to load, to show the system default app icon in the task's view.
 */
package com.veltavo.wifikey.util;

final class SetDefaultIconRunnable implements Runnable {
    final IconLoadTask task;

    SetDefaultIconRunnable(IconLoadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.imageView.setImageResource(android.R.drawable.sym_def_app_icon);
    }
}
