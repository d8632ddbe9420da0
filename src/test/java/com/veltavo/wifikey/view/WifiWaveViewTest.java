package com.veltavo.wifikey.view;

import static org.junit.Assert.assertFalse;

import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WifiWaveViewTest {

    /** The search page stops the wave while its intro sweep and ripples still run. */
    @Test
    public void stopDuringTheIntroLeavesNoPulseOrRotation() {
        WifiWaveView view = new WifiWaveView(RuntimeEnvironment.getApplication(), null);
        view.duang();
        view.stop();

        assertFalse(view.pulseAnimator.isRunning());
        assertFalse(view.scanCircleView.getAnimation().getTransformation(
                AnimationUtils.currentAnimationTimeMillis(), new Transformation()));
    }
}
