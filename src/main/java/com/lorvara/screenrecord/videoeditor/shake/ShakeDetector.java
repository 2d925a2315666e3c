/*
 * Turns accelerometer readings into numbered shakes. Each reading is scaled to units of gravity,
 * and a jolt over 2.7 g counts unless it falls within 500 ms of the last counted shake. The count
 * restarts after 3 seconds without shakes and goes to the listener.
 */
package com.lorvara.screenrecord.videoeditor.shake;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {

    private int shakeCount;
    private long lastShakeTime;
    private OnShakeListener listener;

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Without a listener, readings are dropped and neither the count nor the time changes.
        if (this.listener != null) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            float gX = x / SensorManager.GRAVITY_EARTH;
            float gY = y / SensorManager.GRAVITY_EARTH;
            float gZ = z / SensorManager.GRAVITY_EARTH;
            // gForce will be close to 1 when there is no movement.
            double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
            // Example: a resting reading of (0, 0, 9.81) gives about 1.0; (20, 15, 10) gives about
            // 2.75 and counts.
            if (gForce > 2.7f) {
                long now = System.currentTimeMillis();
                // ignore shake events too close to each other (500ms)
                if (lastShakeTime + 500 > now) {
                    return;
                }
                // reset the shake count after 3 seconds of no shakes
                if (lastShakeTime + 3000 < now) {
                    // lastShakeTime starts at 0, so the first shake always resets here and reports
                    // 1.
                    shakeCount = 0;
                }
                lastShakeTime = now;
                // Example: shakes at 0, 300, 800 and 4000 ms report 1, nothing, 2, then 1, since
                // 4000 is over 3000 ms after 800.
                shakeCount++;
                listener.onShake(shakeCount);
            }
        }
    }

    public interface OnShakeListener {
        void onShake(int count);
    }
}
