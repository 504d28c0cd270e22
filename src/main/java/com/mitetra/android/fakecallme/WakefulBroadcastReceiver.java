package com.mitetra.android.fakecallme;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;
import android.util.SparseArray;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
    /**
     * The Intent extra that carries the result code of the received broadcast
     * into the service Intent.
     */
    public static final String RESULT_CODE = "resultCode";
    private static final String EXTRA_WAKE_LOCK_ID = "android.support.content.wakelockid";
    /**
     * Static and shared by every subclass. Ids travel in the service intent so the service can
     * release its own lock.
     */
    private static final SparseArray<PowerManager.WakeLock> mActiveWakeLocks = new SparseArray<>();
    private static int mNextId = 1;

    /**
     * @param context The Context in which the IntentService must be started.
     * @return ComponentName from {@link android.content.Context#startService(android.content.Intent)}.
     */
    public static ComponentName startWakefulService(Context context, Intent intent) {
        try {
            synchronized(mActiveWakeLocks) {
                int id = mNextId;
                mNextId = (mNextId + 1);
                // Wraps past overflow back to 1, skipping 0 and negatives, because
                // completeWakefulIntent treats 0 as "no id".
                if (mNextId <= 0) mNextId = 1;
                // Set before startService so the started service receives the id.
                intent.putExtra(EXTRA_WAKE_LOCK_ID, id);
                ComponentName comp = context.startService(intent);
                // No service was found, so no lock is taken and none is stored.
                if (comp == null) return null;
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake:" + comp.flattenToShortString());
                // Not reference counted, so a single release ends it no matter how many acquires
                // happened.
                wl.setReferenceCounted(false);
                // The 60000 ms timeout bounds how long the device stays awake if the service never
                // calls completeWakefulIntent.
                wl.acquire(60000);
                mActiveWakeLocks.put(id, wl);
                return comp;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Called by a {@link android.app.IntentService} when it has handled the intent.
     * @param intent The intent to remove WakeFul status
     * @return {@code false} if {@code intent} carries no wake lock id, otherwise {@code true}.
     */
    public static boolean completeWakefulIntent(Intent intent) {
        int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
        if (id == 0) return false;
        synchronized(mActiveWakeLocks) {
            PowerManager.WakeLock wl = mActiveWakeLocks.get(id);
            if (wl != null) {
                wl.release();
                mActiveWakeLocks.remove(id);
                return true;
            }
            // The wake lock is already gone; log it instead of crashing.
            Log.w("WakefulBroadcastReceive", "No active wake lock id #" + id);
            // Also returns true when no lock is stored for a known id, such as an id already
            // removed.
            return true;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Start the service, keeping the device awake while it is launching.
            Log.i(getClass().getName(), "Received intent");
            Intent serviceIntent = new Intent(context, getServiceClass());
            // Copying the extras carries datetimeCreated from the alarm into the service.
            if (intent.getExtras() != null) {
                serviceIntent.putExtras(intent.getExtras());
            }
            // Passes the broadcast's result code on to the service.
            serviceIntent.putExtra(RESULT_CODE, getResultCode());
            startWakefulService(context, serviceIntent);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Specify the <b>IntentService Class</b> to use to handle this broadcast receiver.
     * @return the IntentService Class that will handle this broadcast.
     */
    protected abstract Class getServiceClass();
}
