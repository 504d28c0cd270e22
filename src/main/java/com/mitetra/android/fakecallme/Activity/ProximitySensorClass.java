/*
 * Covers the activity with a clickable black view while the proximity sensor reads near, and
 * removes it when the reading reaches the sensor's maximum range. checkSensor starts the readings
 * and pauseSensor stops them. The cover is added through addContentView and taken off the content
 * root.
 */
package com.mitetra.android.fakecallme.Activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;

// During a call: a black layout covers the screen and takes the touches while the phone is held to the ear
public class ProximitySensorClass implements SensorEventListener {
    private final Activity activity;
    private final SensorManager sensorManager;
    private final Sensor sensor;
    private final View sensorLayout;

    public ProximitySensorClass(Activity activity) {
        this.activity = activity;
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Null on a device without a proximity sensor; checkSensor then registers nothing.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        sensorLayout = new View(activity);
        sensorLayout.setBackgroundColor(Color.BLACK);
        // Clickable, so touches on the black cover are consumed instead of reaching the call
        // buttons below.
        sensorLayout.setClickable(true);
    }

    public void checkSensor() {
        if (sensor != null) sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void pauseSensor() {
        sensorManager.unregisterListener(this);
    }

    /**
     * Removing a view that is not a child does nothing, so this can run on every far reading.
     */
    public void sensorLayoutClose(Activity activity) {
        ((ViewGroup) activity.findViewById(android.R.id.content)).removeView(sensorLayout);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // A value at or above the maximum range counts as far. Otherwise the cover is added only
        // while it has no parent, so repeated near readings add it just once.
        if (event.values[0] >= sensor.getMaximumRange()) {
            sensorLayoutClose(activity);
        } else if (sensorLayout.getParent() == null) {
            activity.addContentView(sensorLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
