/*
 * Static helpers with no state of their own, used by the app's screens. They set window layout
 * flags and a transparent status bar, give the current time in whole seconds, and run two if-else
 * chains that compare a theme title case-insensitively with string resources. One chain returns an
 * Intent for the matching call-screen activity; the other constructs that activity and registers a
 * notification listener on it. The rest wake the screen with a short wake lock, pick error text
 * from a Throwable, test connectivity, look up a drawable id by name, and open fixed web pages in
 * a Custom Tab while logging an event through FirebaseAnalyticsEvent.
 */
package com.mitetra.android.fakecallme.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.browser.customtabs.CustomTabsIntent;

import com.mitetra.android.fakecallme.Activity.AsusScreenActivity;
import com.mitetra.android.fakecallme.Activity.CoolPadScreenActivity;
import com.mitetra.android.fakecallme.Activity.GooglePixel3Activity;
import com.mitetra.android.fakecallme.Activity.HuaweiMate20ProActivity;
import com.mitetra.android.fakecallme.Activity.HuaweiP20ProActivity;
import com.mitetra.android.fakecallme.Activity.HuaweiScreenActivity;
import com.mitetra.android.fakecallme.Activity.Ios14ScreenActivity;
import com.mitetra.android.fakecallme.Activity.IphoneScreenActivity;
import com.mitetra.android.fakecallme.Activity.LGScreenActivity;
import com.mitetra.android.fakecallme.Activity.LenovoPhoneActivity;
import com.mitetra.android.fakecallme.Activity.LenovoVibeK5ScreenActivity;
import com.mitetra.android.fakecallme.Activity.LgV40ThinQActivity;
import com.mitetra.android.fakecallme.Activity.MIUI11ScreenActivity;
import com.mitetra.android.fakecallme.Activity.MiScreenActivity;
import com.mitetra.android.fakecallme.Activity.MotoGScreenActivity;
import com.mitetra.android.fakecallme.Activity.Nokia5PlusScreenActivity;
import com.mitetra.android.fakecallme.Activity.Nokia6PlusScreenActivity;
import com.mitetra.android.fakecallme.Activity.OnePlus6tActivity;
import com.mitetra.android.fakecallme.Activity.OnePlus7tActivity;
import com.mitetra.android.fakecallme.Activity.OnePlusActivity;
import com.mitetra.android.fakecallme.Activity.OnePlusNordActivity;
import com.mitetra.android.fakecallme.Activity.OppoF3Activity;
import com.mitetra.android.fakecallme.Activity.OppoK1Activity;
import com.mitetra.android.fakecallme.Activity.OppoScreenActivity;
import com.mitetra.android.fakecallme.Activity.Realme6Activity;
import com.mitetra.android.fakecallme.Activity.Realme7Activity;
import com.mitetra.android.fakecallme.Activity.RealmeActivity;
import com.mitetra.android.fakecallme.Activity.SamsungM40Activity;
import com.mitetra.android.fakecallme.Activity.SamsungScreenActivity;
import com.mitetra.android.fakecallme.Activity.SonyScreenActivity;
import com.mitetra.android.fakecallme.Activity.SonyXperiaActivity;
import com.mitetra.android.fakecallme.Activity.VivoS1Activity;
import com.mitetra.android.fakecallme.Activity.VivoScreenActivity;
import com.mitetra.android.fakecallme.Activity.WhatsappActivity;
import com.mitetra.android.fakecallme.Activity.WhatsappNewActivity;
import com.mitetra.android.fakecallme.Activity.XiaomiA1Activity;
import com.mitetra.android.fakecallme.Activity.XiaomiScreenActivity;
import com.mitetra.android.fakecallme.R;
import com.mitetra.android.fakecallme.network.APIException;

public class AppUtils {
    /**
     * Sets or clears the given flag bits on the activity's window and leaves every other flag as
     * it was: on ORs the bits in, off ANDs with their complement. Several flags can be passed at
     * once as one OR-ed mask.
     */
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        // Example: flags 0b0110 with bits 0b0100 and on=false gives 0b0110 & 0b1011 = 0b0010,
        // while with on=true, bits 0b0001 would give 0b0111.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // The params object comes from getAttributes, and writing it back with setAttributes is
        // what makes the window apply the changed flags.
        window.setAttributes(winParams);
    }
    /**
     * Lets the activity's content draw under a transparent status bar. The layout flags lay the
     * view out as if the bars were hidden while keeping insets stable, so content starts at the
     * top edge of the screen.
     */
    public static void setStatusBar(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // The platform ignores setStatusBarColor while FLAG_TRANSLUCENT_STATUS is set, so this
        // flag is cleared before the color is applied on the next line.
        setWindowFlag(activity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
        // A transparent color lets whatever the content draws at the top show through the status
        // bar area.
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        // Passing FLAG_LAYOUT_NO_LIMITS as both value and mask turns that flag on without changing
        // other flags, letting the window extend past the screen decorations.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    };
    /**
     * Returns whole seconds, not milliseconds, since the Unix epoch, as a decimal string.
     */
    public static String getCurruntMiliSeconds(){
        // Integer division drops the millisecond part: 1,234,999 ms becomes 1234, so two calls
        // within the same second return the same string.
        long curruntLong = System.currentTimeMillis()/1000;
        String curruntString = curruntLong+"";
        return curruntString;
    }
    /**
     * Maps a theme title to an Intent for the call-screen activity that draws it. Each branch
     * compares the title with one string resource using equalsIgnoreCase, so letter case is
     * ignored but any other difference, such as extra spaces, fails the match, and the first
     * matching branch wins. A null title throws NullPointerException at the first comparison. The
     * Intent is only built here; starting it is left to the caller.
     */
    public static Intent getActivityFromTitle(Context context,String title){
        // Every comparison fetches its resource string again through getResources, so the cost
        // grows with each branch passed before a match.
        if (title.equalsIgnoreCase(context.getResources().getString(R.string.Motorola))){
            return new Intent(context, MotoGScreenActivity.class);
        }else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Xiaomi))){
            return new Intent(context, MiScreenActivity.class);
        }else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Samsung))){
            return new Intent(context, SamsungScreenActivity.class);
        }else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Vivo))){
            return new Intent(context, VivoScreenActivity.class);
        }else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Oppo))){
            return new Intent(context, OppoScreenActivity.class);
        }else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Sony))){
            return new Intent(context, SonyScreenActivity.class);
        }else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Lenovo))){
            return new Intent(context, LenovoPhoneActivity.class);
        }else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Oneplus))){
            return new Intent(context, OnePlusActivity.class);
        }else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Oneplus6t))){
            return new Intent(context, OnePlus6tActivity.class);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Oneplus7t))){
            return new Intent(context, OnePlus7tActivity.class);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Asus))){
            return new Intent(context, AsusScreenActivity.class);
        }else if (title.equalsIgnoreCase(context.getResources().getString(R.string.LG))){
            return new Intent(context, LGScreenActivity.class);
        }else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Huawei))){
            return new Intent(context, HuaweiScreenActivity.class);
        }else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Lenovo_Vibe_k5_plus))){
            return new Intent(context, LenovoVibeK5ScreenActivity.class);
        }else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Nokia_6_plus))){
            return new Intent(context, Nokia6PlusScreenActivity.class);
        }else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Coolpad))){
            return new Intent(context, CoolPadScreenActivity.class);
        }else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Nokia_5_plus))){
            return new Intent(context, Nokia5PlusScreenActivity.class);
        }else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Miui_10))){
            return new Intent(context, XiaomiScreenActivity.class);
        }else if (title.equalsIgnoreCase(context.getResources().getString(R.string.iPhone))){
            return new Intent(context, IphoneScreenActivity.class);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.ios14))){
            return new Intent(context, Ios14ScreenActivity.class);
        } else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Xiaomi_A1))){
            return new Intent(context, XiaomiA1Activity.class);
        }else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Huawei_P20_Pro))){
            return new Intent(context, HuaweiP20ProActivity.class);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.LG_V40_ThinQ))){
            return new Intent(context, LgV40ThinQActivity.class);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.OppoF3))){
            return new Intent(context, OppoF3Activity.class);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Google_Pixel_3))){
            return new Intent(context, GooglePixel3Activity.class);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Samsung_galaxy_m40))){
            return new Intent(context, SamsungM40Activity.class);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Realme_C2))){
            return new Intent(context, RealmeActivity.class);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Realme_6))){
            return new Intent(context, Realme6Activity.class);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Sony_Xperia))){
            return new Intent(context, SonyXperiaActivity.class);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Whatsapp))){
            return new Intent(context, WhatsappActivity.class);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.VivoS1))){
            return new Intent(context, VivoS1Activity.class);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.miui_11))){
            return new Intent(context, MIUI11ScreenActivity.class);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Huawei_mate_20_Pro))){
            return new Intent(context, HuaweiMate20ProActivity.class);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.oppo_k1))){
            return new Intent(context, OppoK1Activity.class);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Whatsapp_new))){
            return new Intent(context, WhatsappNewActivity.class);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.OneplusNord))){
            return new Intent(context, OnePlusNordActivity.class);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Realme_7))){
            return new Intent(context, Realme7Activity.class);
        }
        else {
            // A title that matches no branch falls back to the same activity as the first branch,
            // so every path returns a new Intent and this method never returns null.
            return new Intent(context, MotoGScreenActivity.class);
        }
    }
    // Briefly takes a wake lock that turns the screen on.
    public static void wakeUpScreen(Context context){ if(context.getSystemService(Context.POWER_SERVICE)!=null)
    {

        // The service is fetched again after the null check and cast here; when the service is
        // null the method returns without taking any lock.
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP makes acquiring the lock switch the screen on, where a screen lock
        // without it would only keep an already lit screen on.
        PowerManager.WakeLock mWakeLock  = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP |PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "TAG");
        // 1000 * 60 * 10 = 600,000 ms, ten minutes; the cast on the first factor makes the whole
        // product a long.
        long timeout = ((long) 1000*60*10);
        // A timed acquire releases the lock by itself once the timeout passes, so the lock cannot
        // outlive ten minutes even without an explicit release.
        mWakeLock.acquire(timeout);
        // The lock is released right after acquire, so it is held only long enough for the acquire
        // to trigger the wake-up.
        mWakeLock.release();
}
}
    /**
     * Finds the call-screen activity class for the title with the same case-insensitive resource
     * matching as getActivityFromTitle, and passes the listener to registerCallback on a new
     * instance of it. Unlike getActivityFromTitle there is no fallback branch: a title that
     * matches nothing registers no listener, and a null title throws NullPointerException.
     */
    public static void setAndRegisterCallback(NotificationManageClass notificationListener, Context context,String title){
        if (title.equalsIgnoreCase(context.getResources().getString(R.string.Motorola))){
            // The instance is made with its constructor rather than launched by the system, and
            // this method keeps no reference to it once registerCallback returns.
            MotoGScreenActivity motoGScreenActivity = new MotoGScreenActivity();
            motoGScreenActivity.registerCallback(notificationListener);
        }else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Xiaomi))){
            MiScreenActivity activity = new MiScreenActivity();
            activity.registerCallback(notificationListener);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Miui_10))){
            XiaomiScreenActivity activity = new XiaomiScreenActivity();
            activity.registerCallback(notificationListener);
        }

        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Xiaomi_A1))){
            XiaomiA1Activity activity = new XiaomiA1Activity();
            activity.registerCallback(notificationListener);
        }else if (title.equalsIgnoreCase(context.getResources().getString(R.string.miui_11))){
            MIUI11ScreenActivity activity = new MIUI11ScreenActivity();
            activity.registerCallback(notificationListener);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Samsung))){
            SamsungScreenActivity activity = new SamsungScreenActivity();
            activity.registerCallback(notificationListener);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Samsung_galaxy_m40))){
            SamsungM40Activity samsungM40Activity = new SamsungM40Activity();
            samsungM40Activity.registerCallback(notificationListener);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Vivo))){
            VivoScreenActivity activity = new VivoScreenActivity();
            activity.registerCallback(notificationListener);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.VivoS1))){
            VivoS1Activity activity = new VivoS1Activity();
            activity.registerCallback(notificationListener);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Oppo))){
            OppoScreenActivity activity = new OppoScreenActivity();
            activity.registerCallback(notificationListener);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.OppoF3))){
            OppoF3Activity activity = new OppoF3Activity();
            activity.registerCallback(notificationListener);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.oppo_k1))){
            OppoK1Activity activity = new OppoK1Activity();
            activity.registerCallback(notificationListener);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Sony))){
            SonyScreenActivity screenActivity = new SonyScreenActivity();
            screenActivity.registerCallback(notificationListener);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Sony_Xperia))){
            SonyXperiaActivity sonyXperiaActivity = new SonyXperiaActivity();
           sonyXperiaActivity.registerCallback(notificationListener);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Lenovo))){
            LenovoPhoneActivity activity = new LenovoPhoneActivity();
            activity.registerCallback(notificationListener);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Lenovo_Vibe_k5_plus))){
            LenovoVibeK5ScreenActivity activity = new LenovoVibeK5ScreenActivity();
            activity.registerCallback(notificationListener);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Oneplus))){
            OnePlusActivity activity = new OnePlusActivity();
            activity.registerCallback(notificationListener);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Oneplus6t))){
            OnePlus6tActivity activity = new OnePlus6tActivity();
            activity.registerCallback(notificationListener);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Oneplus7t))){
            OnePlus7tActivity activity = new OnePlus7tActivity();
            activity.registerCallback(notificationListener);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.OneplusNord))){
            OnePlusNordActivity nordActivity = new OnePlusNordActivity();
            nordActivity.registerCallback(notificationListener);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Asus))){
            AsusScreenActivity activity = new AsusScreenActivity();
            activity.registerCallback(notificationListener);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.LG))){
            LGScreenActivity activity = new LGScreenActivity();
            activity.registerCallback(notificationListener);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.LG_V40_ThinQ))){
            LgV40ThinQActivity activity = new LgV40ThinQActivity();
            activity.registerCallback(notificationListener);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Nokia_6_plus))){
            Nokia6PlusScreenActivity activity = new Nokia6PlusScreenActivity();
            activity.registerCallback(notificationListener);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Nokia_5_plus))){
            Nokia5PlusScreenActivity activity = new Nokia5PlusScreenActivity();
            activity.registerCallback(notificationListener);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Coolpad))){
            CoolPadScreenActivity activity = new CoolPadScreenActivity();
            activity.registerCallback(notificationListener);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.iPhone))){
            IphoneScreenActivity activity = new IphoneScreenActivity();
            activity.registerCallback(notificationListener);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.ios14))){
            Ios14ScreenActivity activity = new Ios14ScreenActivity();
            activity.registerCallback(notificationListener);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Google_Pixel_3))){
            GooglePixel3Activity activity = new GooglePixel3Activity();
            activity.registerCallback(notificationListener);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Realme_C2))){
            RealmeActivity activity = new RealmeActivity();
            activity.registerCallback(notificationListener);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Realme_6))){
            Realme6Activity activity = new Realme6Activity();
            activity.registerCallback(notificationListener);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Realme_7))){
            Realme7Activity activity = new Realme7Activity();
            activity.registerCallback(notificationListener);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Whatsapp))){
            WhatsappActivity whatsappActivity = new WhatsappActivity();
            whatsappActivity.registerCallback(notificationListener);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Huawei_mate_20_Pro))){
            HuaweiMate20ProActivity mate20ProActivity = new HuaweiMate20ProActivity();
            mate20ProActivity.registerCallback(notificationListener);
        }
        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Huawei_P20_Pro))){
            HuaweiP20ProActivity huaweiP20ProActivity = new HuaweiP20ProActivity();
            huaweiP20ProActivity.registerCallback(notificationListener);
        }

        else if (title.equalsIgnoreCase(context.getResources().getString(R.string.Huawei))){
            HuaweiScreenActivity huaweiScreenActivity = new HuaweiScreenActivity();
            huaweiScreenActivity.registerCallback(notificationListener);

        }
    }

    /**
     * Prefers the error text carried by an APIException; any other Throwable gives its own
     * message, which can be null.
     */
    public static String getErrorMessage(Throwable e){
        if (e instanceof APIException){
            return ((APIException) e).getErrorMessage();
        }
        // A null argument fails the instanceof test, reaches this call and throws
        // NullPointerException.
        return e.getMessage();
    }

    /**
     * Reports true only when an active network exists and is both available and connected. No
     * active network, or any exception while querying, gives false.
     */
    public static boolean isConnected(Context context) {
        try {
            ConnectivityManager e = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = e.getActiveNetworkInfo();
            // The null check comes first so the two method calls after it never run on a missing
            // network.
            return activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
        } catch (Exception e) {
            // Failures are logged and control falls through to the final return false, so no
            // exception reaches the caller from the query.
            Log.e("Connectivity Exception", e.getMessage());
        }
        return false;
    }
    /**
     * Resolves a drawable's resource id from its name, such as a file name under res/drawable
     * without its extension, in this app's own package.
     */
    public static int getImageFromDrawable(Context context, String name) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when no drawable has that name, so callers must treat 0 as not
        // found before passing the id on.
        return resources.getIdentifier(name, "drawable",
                context.getPackageName());
    }
    /**
     * Opens a fixed web page in a Custom Tab, then logs a Firebase Analytics event whose parameter
     * key, value and event name are all the same string.
     */
    public static void playGame(Context context){
        String gameUrl = "https://9131.play.gamezop.com/";
        // The builder gets no options, so the tab opens with the library's default styling.
        CustomTabsIntent builder = new CustomTabsIntent.Builder().build();
        builder.launchUrl(context, Uri.parse(gameUrl));
        // The event is logged only after launchUrl returns, so a launch that throws logs nothing.
        FirebaseAnalyticsEvent.addEvent(context,"click_game","click_game","click_game");
    }
    /**
     * Same flow as playGame, with its own page and the event name click_quiz.
     */
    public static void playQuiz(Context context){
        String gameUrl = "https://9132.play.quizzop.com/";
        CustomTabsIntent builder = new CustomTabsIntent.Builder().build();
        builder.launchUrl(context, Uri.parse(gameUrl));
        FirebaseAnalyticsEvent.addEvent(context,"click_quiz","click_quiz","click_quiz");
    }
    /**
     * Same flow as playGame, with its own page and the event name click_news.
     */
    public static void news(Context context){
        String gameUrl = "https://9645.read.newszop.com/";
        CustomTabsIntent builder = new CustomTabsIntent.Builder().build();
        builder.launchUrl(context, Uri.parse(gameUrl));
        FirebaseAnalyticsEvent.addEvent(context,"click_news","click_news","click_news");
    }
    /**
     * Same flow as playGame, with its own page and the event name click_cricket.
     */
    public static void cricket(Context context){
        String gameUrl = "https://9644.read.criczop.com/";
        CustomTabsIntent builder = new CustomTabsIntent.Builder().build();
        builder.launchUrl(context, Uri.parse(gameUrl));
        FirebaseAnalyticsEvent.addEvent(context,"click_cricket","click_cricket","click_cricket");
    }
    /**
     * Same flow as playGame, with its own page and the event name click_astrology.
     */
    public static void astrology(Context context){
        String gameUrl = "https://9983.read.astrozop.com/";
        CustomTabsIntent builder = new CustomTabsIntent.Builder().build();
        builder.launchUrl(context, Uri.parse(gameUrl));
        FirebaseAnalyticsEvent.addEvent(context,"click_astrology","click_astrology","click_astrology");
    }
}
