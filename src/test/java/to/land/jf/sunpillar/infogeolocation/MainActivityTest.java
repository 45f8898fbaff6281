/*
 * Drives MainActivity through Phone and checks what the drawing view shows. It covers the location
 * listener across resume and pause, the permission request, and the position, accuracy and speed
 * rows. It also covers the provider being switched off and on, the satellite count, which map is
 * cropped, the world-map menu toggle and the credit touch. Rows are read from the drawn texts, and
 * the map from pixels of the drawn view through assertCrop, whose colours MapLoadThreadTest also
 * uses.
 */
package to.land.jf.sunpillar.infogeolocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** The placeholder maps' colours. */
    static final int JAPAN = 0xff1b4d2a;
    /**
     * Each is compared with one pixel of a crop, here and in MapLoadThreadTest, to tell which map
     * was used.
     */
    static final int WORLD = 0xff1a2e5c;

    @Test
    public void startRegistersOnResumeAndRemovesOnPause() {
        Phone phone = new Phone(true);
        // Setup runs through onResume, which leaves exactly one listener on the shadow location
        // manager.
        assertEquals(1, phone.gps.getLocationUpdateListeners().size());
        phone.satellites(1, 2);
        assertTrue(phone.screen().contains("衛星:1/2"));

        phone.controller.pause();
        assertTrue(phone.gps.getLocationUpdateListeners().isEmpty());
        // After pause the new status does not reach the screen, so the count stays at the last
        // value shown.
        phone.satellites(3, 4);
        assertTrue(phone.screen().contains("衛星:1/2"));
        // With permission granted nothing is toasted at start.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void startWithoutPermissionToastsAndAsks() {
        Phone phone = new Phone(false);
        assertEquals("許可されないと一部機能が利用できません。", ShadowToast.getTextOfLatestToast());
        // The request is recorded on the shadow activity, and the fine-location permission comes
        // first in it.
        String[] asked = shadowOf(phone.activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
    }

    @Test
    public void positionRows() throws InterruptedException {
        Phone phone = new Phone(true);
        // 35.6812° is 35° 40.872′, i.e. 40′ 52.32″, shown as 52″; 139.7671° is 139° 46.026′, i.e.
        // 46′ 1.56″, shown as 02″, so seconds are rounded, not cut off. Altitude 40.4 shows as
        // 40m, and 10 m/s at bearing 90° as east at 36 km/h.
        phone.fix(Phone.location(35.6812, 139.7671, 40.4, 5f, 90f, 10f));
        List<String> rows = phone.screen();
        assertTrue(rows.toString(), rows.containsAll(List.of(
                "北緯 35°40′52″", "東経139°46′02″", "40m", "GPS誤差:5m", "東36km/h")));

        // A fix without altitude, accuracy, bearing or speed shows dashes and a question mark for
        // those rows instead of zeros.
        phone.fix(Phone.location(35.6813, 139.7671, Double.NaN, Float.NaN, Float.NaN, Float.NaN));
        rows = phone.screen();
        assertTrue(rows.toString(), rows.containsAll(List.of("-", "GPS誤差:?m", "-km/h")));
    }

    @Test
    public void dmsRowsSouthAndWest() throws InterruptedException {
        Phone phone = new Phone(true);
        // -22.9068° gives 54.408′, i.e. 54′ 24.48″; -43.1729° gives 10.374′, i.e. 10′ 22.44″, with
        // the longitude's degrees padded to three digits. Bearing 350° reads as north, and 1 m/s
        // (3.6 km/h) rounds to 4.
        phone.fix(Phone.location(-22.9068, -43.1729, 5, 5f, 350f, 1f));
        assertTrue(phone.screen().containsAll(List.of("南緯 22°54′24″", "西経043°10′22″", "北4km/h")));
    }

    @Test
    public void providerOffThenOn() throws InterruptedException {
        Phone phone = new Phone(true);
        phone.fix(Phone.location(35.6812, 139.7671, 40, 5f, 90f, 10f));
        phone.gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // The provider change reaches the activity through the main looper, so the looper must be
        // idled before drawing.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = phone.screen();
        assertEquals(4, rows.stream().filter("Not Available"::equals).count());
        assertTrue(rows.contains("GPS誤差:-"));
        // While the provider is off, the activity's latitude holds 999.9, compared here exactly.
        assertEquals(999.9, phone.activity.latitude, 0);

        phone.gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(Looper.getMainLooper()).idle();
        // The rows come back without a new fix being sent.
        assertTrue(phone.screen().containsAll(List.of("北緯 35°40′52″", "GPS誤差:5m")));
    }

    @Test
    public void satelliteCount() {
        Phone phone = new Phone(true);
        phone.satellites(0, 0);
        // With no satellites no satellite row is drawn at all, rather than 0/0.
        assertFalse(phone.screen().stream().anyMatch(t -> t.startsWith("衛星")));
        phone.satellites(5, 9);
        assertTrue(phone.screen().contains("衛星:5/9"));
    }

    @Test
    public void mapCropFromJapanOrWorld() throws InterruptedException {
        Phone phone = new Phone(true);
        // Before any fix there is no map, only the loading text.
        assertTrue(phone.screen().contains("Now loading map..."));
        phone.fix(Phone.location(35.6812, 139.7671, 40, 5f, 90f, 10f));
        assertCrop(phone, JAPAN);
        phone.fix(Phone.location(51.5007, -0.1246, 40, 5f, 90f, 10f));
        // A point outside the Japan areas is cropped from the world map.
        assertCrop(phone, WORLD);
    }

    @Test
    public void forceWorldMapToggles() throws InterruptedException {
        Phone phone = new Phone(true);
        phone.fix(Phone.location(35.6812, 139.7671, 40, 5f, 90f, 10f));
        Menu menu = shadowOf(phone.activity).getOptionsMenu();
        MenuItem item = menu.findItem(R.id.force_world_map);

        // Phone.run waits for the map thread the toggle starts before the crop is checked.
        Phone.run(() -> menu.performIdentifierAction(R.id.force_world_map, 0));
        assertTrue(item.isChecked());
        assertCrop(phone, WORLD);
        // While the toggle is checked, a fix inside Japan still takes the world map.
        phone.fix(Phone.location(35.6813, 139.7671, 40, 5f, 90f, 10f));
        assertCrop(phone, WORLD);

        Phone.run(() -> menu.performIdentifierAction(R.id.force_world_map, 0));
        assertFalse(item.isChecked());
        // Unchecking redraws from the Japan map without waiting for another fix.
        assertCrop(phone, JAPAN);
    }

    @Test
    public void creditTouchOpensBrowser() {
        Phone phone = new Phone(true);
        MyDrawingView view = phone.activity.mydrawview;
        phone.screen();
        // The point lies just inside the right edge and just below the 98% height line, in the
        // lower right corner the credit touch answers to.
        float x = view.getWidth() * 0.98f - 2, y = view.getHeight() * 0.98f + 2;

        touch(view, 2, 2);
        // A touch in the top left corner starts no activity.
        assertNull(shadowOf(phone.activity).getNextStartedActivity());
        touch(view, x, y);
        Intent intent = shadowOf(phone.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://developer.yahoo.co.jp/about", intent.getDataString());
    }

    static void touch(MyDrawingView view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is dispatched, so the view has to act on the press alone.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    /** The crop is the view's size from the given map, with the purple dot at the centre. */
    static void assertCrop(Phone phone, int map) {
        Bitmap crop = phone.activity.getMapBitmap();
        MyDrawingView view = phone.activity.mydrawview;
        assertEquals(view.getWidth(), crop.getWidth());
        assertEquals(view.getHeight(), crop.getHeight());
        Bitmap screen = Phone.draw(view, new ArrayList<>());
        // A quarter of the height below the centre is away from the dot, so the map's own colour
        // shows there; the centre holds the dot, so the position is drawn at the middle of the
        // crop.
        assertEquals(map, screen.getPixel(view.getWidth() / 2, view.getHeight() * 3 / 4));
        assertEquals(0xffff00ff, screen.getPixel(view.getWidth() / 2, view.getHeight() / 2));
    }
}
