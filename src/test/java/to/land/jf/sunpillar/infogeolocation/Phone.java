/*
 * Acts as the user and the device around MainActivity and lets tests wait for the background work
 * the app starts. The constructor sets the permission and the GPS provider before the activity is
 * built, since the activity starts against them. fix advances the main looper's clock 6 s, stamps
 * the GPS time, delivers the fix and joins the new threads through run. satellites delivers a GNSS
 * status, and screen and draw render the drawing view into a bitmap, recording the texts tests
 * read as rows.
 */
package to.land.jf.sunpillar.infogeolocation;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

/** Plays the phone around MainActivity in Robolectric: the user's grant, the GPS receiver and the screen. */
final class Phone {
    final ActivityController<MainActivity> controller;
    final MainActivity activity;
    final ShadowLocationManager gps;
    /** GPS time of the next fix, in ms. */
    long time = 1_700_000_000_000L;

    Phone(boolean permitted) {
        if (permitted) {
            // The grant comes before the activity is built because the permission is checked as
            // the activity starts; without it a toast and a request follow.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        gps = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // setup() gives no window focus, which MainActivity needs for the view size.
        controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        activity = controller.get();
    }

    /** A fix from the GPS receiver; values after latitude and longitude are left out where NaN. */
    static Location location(double lat, double lon, double alt, float acc, float bearing, float speed) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        // A Location reports an altitude, accuracy, bearing or speed only once it is set, so
        // skipping NaN gives a fix without that value.
        if (!Double.isNaN(alt)) l.setAltitude(alt);
        if (!Float.isNaN(acc)) l.setAccuracy(acc);
        if (!Float.isNaN(bearing)) l.setBearing(bearing);
        if (!Float.isNaN(speed)) l.setSpeed(speed);
        return l;
    }

    /**
     * Sends the fix at the current GPS time, 6 s after the last, then waits for the map and address
     * threads it starts.
     */
    void fix(Location l) throws InterruptedException {
        // Idling 6 s moves Robolectric's clock, so SystemClock's elapsed realtime also steps 6 s
        // per fix, in step with the GPS time below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        l.setTime(time);
        // AddressTest lowers time between fixes to send one closer to the last.
        time += 6000;
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        run(() -> {
            gps.simulateLocation(l);
            // Idling inside the action lets the callbacks posted by the delivery run, so the
            // threads they start are caught by run.
            shadowOf(Looper.getMainLooper()).idle();
        });
    }

    /** Does what the user or the phone does, then waits for the threads that the app starts. */
    static void run(Runnable action) throws InterruptedException {
        // Threads alive before the action are left alone; only new ones carrying Java's default
        // Thread-n name are joined, so named threads are skipped. A thread that ends within the
        // action is never seen, and one still running after 20 s is left behind.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        action.run();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getName().startsWith("Thread-")) t.join(20_000);
        }
    }

    /** A GNSS status with the given satellites, the first used of them used in the fix. */
    void satellites(int used, int total) {
        GnssStatus.Builder b = new GnssStatus.Builder();
        for (int i = 0; i < total; i++) {
            // Satellite numbers run from 1 to total, with azimuths 0°, 30°, 60° and so on;
            // satellites(5, 9) marks the first five of nine as used in the fix.
            b.addSatellite(GnssStatus.CONSTELLATION_GPS, i + 1, 30f, 45f, i * 30f, true, true, i < used, false, 0f, false, 0f);
        }
        gps.simulateGnssStatus(b.build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the view into a bitmap as the screen would, collecting each text it draws. */
    static Bitmap draw(View v, List<String> texts) {
        // createBitmap throws on a zero width or height, so this needs a view that has been laid
        // out.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        // Only the drawText(String, float, float, Paint) overload is recorded; text drawn through
        // other overloads reaches the bitmap but not the list.
        v.draw(new Canvas(b) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                super.drawText(text, x, y, paint);
            }
        });
        return b;
    }

    /** The texts that the drawing view shows now. */
    List<String> screen() {
        List<String> texts = new ArrayList<>();
        draw(activity.mydrawview, texts);
        return texts;
    }
}
