/*
 * Feeds a ShakeDetector accelerometer readings built with Robolectric and records each count its
 * listener reports. The test checks the force threshold and the 500 ms window in which a further
 * shake is not counted.
 */
package com.lorvara.screenrecord.videoeditor.shake;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest {
    private static final float G = SensorManager.GRAVITY_EARTH;

    private static SensorEvent reading(float x, float y, float z) {
        return SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{x, y, z}).build();
    }

    @Test
    public void aShakeIsOverTwoPointSevenGAndShakesWithin500msCountOnce() throws InterruptedException {
        ShakeDetector detector = new ShakeDetector();
        final List<Integer> shakes = new ArrayList<>();
        detector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake(int count) {
                shakes.add(count);
            }
        });
        // At 2.6 g on one axis, this reading stays under the threshold, so the next reading is the
        // first shake reported, with count 1.
        detector.onSensorChanged(reading(2.6f * G, 0, 0));
        detector.onSensorChanged(reading(1.6f * G, 1.6f * G, 1.6f * G)); // 2.77 g over the three axes
        // This 3 g reading comes right after that shake, falls inside the 500 ms window and is
        // dropped; after 510 ms the same reading reports count 2.
        detector.onSensorChanged(reading(0, 0, 3 * G));
        Thread.sleep(510);
        detector.onSensorChanged(reading(0, 0, 3 * G));
        assertEquals(Arrays.asList(1, 2), shakes);
    }
}
