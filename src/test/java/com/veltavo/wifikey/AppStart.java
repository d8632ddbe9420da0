package com.veltavo.wifikey;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.veltavo.wifikey.network.ServiceFactory;
import com.veltavo.wifikey.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (README): boots the app as a launcher does, with the stand-in server, follows each activity it
 * reaches (accepting the terms on the consent screen), prints it and saves a PNG under target/screens/.
 * Not part of the test run; run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer.start(0);
        ServiceFactory.setBaseUrl(StandInServer.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try {
            for (int step = 0; intent != null && step < 6; step++) {
                Activity activity = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                        .setup().get();
                String name = activity.getClass().getSimpleName();
                System.out.println("reached: " + name);
                shot(activity, step + "-" + name);
                View accept = activity.findViewById(R.id.btn_accept);
                if (accept != null) {
                    accept.performClick(); // the consent box starts ticked
                }
                View pager = activity.findViewById(R.id.vp_fragment);
                if (pager instanceof ViewPager) {
                    for (int page = 0; page < 3; page++) {
                        ((ViewPager) pager).setCurrentItem(page, false);
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                        shot(activity, step + "-" + name + "-page" + page);
                    }
                    break;
                }
                for (int s = 0; s < 15 && shadowOf(activity).peekNextStartedActivity() == null; s++) {
                    Thread.sleep(300); // the splash countdown starts after a real 3 s sleep on a worker thread
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                }
                intent = shadowOf(activity).getNextStartedActivity();
                while (intent != null && intent.getComponent() == null) {
                    intent = shadowOf(activity).getNextStartedActivity();
                }
            }
        } finally {
            StandInServer.stop();
        }
    }

    private static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bm = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bm));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
