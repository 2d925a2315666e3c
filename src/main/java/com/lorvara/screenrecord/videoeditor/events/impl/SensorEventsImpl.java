/*
 * Adapts shake detection to the IntEvents contract: the constructor resolves the sensor service,
 * the default accelerometer and one ShakeDetector, register wires the listener into that detector
 * and starts delivery, and unregister stops delivery while ignoring the tag.
 */
package com.lorvara.screenrecord.videoeditor.events.impl;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.lorvara.screenrecord.videoeditor.base.render.RenderView;
import com.lorvara.screenrecord.videoeditor.shake.ShakeDetector;
import com.lorvara.screenrecord.videoeditor.events.IntEvents;

/**
 * Feeds shake counts from the default accelerometer to an IntListener. post does nothing.
 */
public class SensorEventsImpl implements IntEvents {
    private SensorManager sensorManager;
    private Sensor sensor;
    private ShakeDetector listener;
    private Context context;

    public SensorEventsImpl(Context context) {
        this.context = this.context = context;
        sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
        // May be null on a device without an accelerometer.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        listener = new ShakeDetector();
    }

    @Override
    public void post(RenderView renderView) {

    }

    @Override
    public void unregister(Object tag) {
        // Detaches the detector from all sensors; the shake callback set in register stays
        // attached for a later register.
        sensorManager.unregisterListener(listener);
    }

    @Override
    public void register(Object tag, final IntListener valueListener) {
        listener.setOnShakeListener(new ShakeDetector.OnShakeListener() {

            @Override
            public void onShake(int count) {
                // Null-checked because register accepts a null listener and still enables the
                // sensor.
                if (valueListener != null)
                    valueListener.onValue(count);
            }
        });
        sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
    }
}
