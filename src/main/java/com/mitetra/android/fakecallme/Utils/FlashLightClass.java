/*
 * Blinks the torch of the device's first camera on whatever thread calls run. The loop turns the
 * torch on for delayOn ms and off for delayOff ms until requestStop is set. The fields are
 * volatile so another thread can change the timing or stop the loop while it runs.
 */
package com.mitetra.android.fakecallme.Utils;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

public class FlashLightClass implements Runnable {
    public volatile boolean requestStop = false;
    public volatile boolean isRunning = false;
    public volatile double delayOn = 80;
    public volatile double delayOff = 80;
    Context context;

    public FlashLightClass(Context context){
        this.context = context;
    }

    @Override
    public void run() {

        // A second call to run while one is already looping returns at once.
        if (isRunning) return;
        requestStop = false;
        isRunning = true;

        CameraManager mCameraManager = (CameraManager)  context.getSystemService(Context.CAMERA_SERVICE);

        // With the default 80 ms for each phase, one on-off cycle takes about 160 ms.
        while (!requestStop) {
            try {
                if (delayOn > 0) {
                    try {
                        // An empty camera id list throws ArrayIndexOutOfBoundsException, a
                        // RuntimeException caught below, which ends the loop. A
                        // CameraAccessException is skipped and blinking goes on.
                        mCameraManager.setTorchMode( mCameraManager.getCameraIdList()[0], true);
                    } catch (CameraAccessException ignored) {
                    }
                    // Math.round turns the double delay into whole milliseconds, so 80.6 sleeps 81
                    // ms.
                    Thread.sleep(Math.round(delayOn));
                }
                if (delayOff > 0) {
                    try {
                        mCameraManager.setTorchMode( mCameraManager.getCameraIdList()[0], false);
                    } catch (CameraAccessException ignored) {
                    }

                    Thread.sleep(Math.round(delayOff));
                }
            } catch
            (InterruptedException ignored) {
            }
            catch (RuntimeException ignored) {
                // Any runtime failure stops the loop; an interrupt is ignored and does not, so
                // only requestStop ends normal blinking.
                requestStop = true;
            }
        }
        // Both flags are reset on exit so the same instance can be run again.
        isRunning = false;
        requestStop = false;
    }

}
