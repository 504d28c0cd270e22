/*
 * Blinks the camera torch on whatever thread runs this Runnable, with getInstance sharing one
 * object; another thread stops the loop by setting the volatile requestStop.
 */
package com.mitetra.androidapp.fakecallme.coreservices.Utils;

import android.hardware.Camera;

public class StrobeRunner implements Runnable {
    private static StrobeRunner instance;
    public volatile boolean requestStop = false;
    private volatile boolean isRunning = false;

    public static StrobeRunner getInstance() {
        if (instance == null) instance = new StrobeRunner();
        return instance;
    }

    // Flashes the camera torch on and off until requestStop is set
    @Override
    public void run() {
        // A run started while another loop is active returns at once, so only one loop holds the
        // camera.
        if (isRunning) return;
        // Clears any stop request made while idle, so a stop set before starting does not end this
        // run immediately.
        requestStop = false;
        isRunning = true;
        Camera camera = null;
        try {
            camera = Camera.open();
            // Two parameter objects are prepared once, so each cycle only swaps between ready-made
            // on and off settings.
            Camera.Parameters on = camera.getParameters(), off = camera.getParameters();
            on.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            off.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            // Each state lasts 80 ms, giving a 160 ms blink period, about 6 flashes per second.
            while (!requestStop) {
                camera.setParameters(on);
                Thread.sleep(80);
                camera.setParameters(off);
                Thread.sleep(80);
            }
        } catch (InterruptedException | RuntimeException ignored) {
        } finally {
            // Interruption or a camera failure ends up here: the camera is released and both flags
            // are reset, so a later run can start again.
            if (camera != null) camera.release();
            isRunning = false;
            requestStop = false;
        }
    }
}
