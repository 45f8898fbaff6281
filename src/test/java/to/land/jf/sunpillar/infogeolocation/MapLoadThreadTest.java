/*
 * Runs MapLoadThread on the test thread, calling run() rather than start(), for a 100x80 view. It
 * reads the centre pixel (50, 40) of the bitmap left in LoadMapImage to tell the Japan map from
 * the world map, at points just either side of the area bands. A NaN longitude must leave no
 * bitmap, and the thread's log gives the x position it computed for a point that wraps round the
 * world map.
 */
package to.land.jf.sunpillar.infogeolocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static to.land.jf.sunpillar.infogeolocation.MainActivityTest.JAPAN;
import static to.land.jf.sunpillar.infogeolocation.MainActivityTest.WORLD;

import android.content.res.Resources;
import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MapLoadThreadTest {
    private final Resources res = RuntimeEnvironment.getApplication().getResources();
    private final LoadMapImage loadmap = new LoadMapImage();

    private int load(double latitude, double longitude) {
        run(latitude, longitude);
        return loadmap.getBitmap().getPixel(50, 40);
    }

    private void run(double latitude, double longitude) {
        new MapLoadThread(latitude, longitude, new Point(100, 80), res, loadmap, false).run();
    }

    @Test
    public void areaBandsPickTheMap() {
        assertEquals(JAPAN, load(26.2, 127.7));   // 124–128.4°E up to 28°N
        assertEquals(WORLD, load(33.6, 128.5));   // 128.4–129.1°E stops at 33.5°N
        assertEquals(WORLD, load(30.0, 132.0));   // 131.8–133°E starts at 30.3°N
        assertEquals(JAPAN, load(45.5, 148.0));   // 144–149°E from 40°N
        assertEquals(WORLD, load(45.7, 142.0));   // the outer box ends at 45.7°N
        // Earlier loads in this test left a bitmap, so the null shows that a NaN longitude clears
        // it.
        run(35.0, Double.NaN);
        assertNull(loadmap.getBitmap());
    }

    @Test
    public void worldWrapsWestOf170Point5() {
        ShadowLog.clear();
        assertEquals(WORLD, load(-14.3, -175.0));
        // 355.5° east of -170.5°
        String x = ShadowLog.getLogsForTag("MapLoadThread").get(0).msg;
        // The message starts with six fixed characters, and the x value ends at the first space.
        assertEquals(9842.6, Double.parseDouble(x.substring(6, x.indexOf(' '))), 0.1);
    }
}
