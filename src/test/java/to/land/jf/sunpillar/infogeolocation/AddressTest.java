/*
 * Checks the address rows MainActivity draws from reverse-geocoder answers, against a local HTTP
 * server that ReverseGeocoderStub starts for each test. Each test points HttpThread at that server
 * through a system property, sends fixes through Phone and reads the drawn texts. The tests cover
 * the status row, the country, address, building and road rows and their absence where an answer
 * lacks a value, the spacing between requests, and what a 404 or an unreachable server leaves on
 * screen.
 */
package to.land.jf.sunpillar.infogeolocation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ReverseGeocoderStub;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    private HttpServer stub;
    private String service;

    @Before
    public void startStub() throws Exception {
        // Port 0 lets the system pick a free port, so the URL has to be built from the port the
        // server actually bound.
        stub = ReverseGeocoderStub.start(0);
        service = "http://localhost:" + stub.getAddress().getPort();
        // HttpThread takes its service URL from this property, so its requests reach the local
        // server's V1 path.
        System.setProperty(HttpThread.GEOCODER_URL_PROPERTY, service + "/geoapi/V1/reverseGeoCoder");
    }

    @After
    public void stopStub() {
        stub.stop(0);
        // System properties are JVM-wide, so the URL is cleared to keep it from carrying into
        // other test classes run in the same JVM.
        System.clearProperty(HttpThread.GEOCODER_URL_PROPERTY);
    }

    @Test
    public void movedFixesShowTheirAddressAtMostEvery5s() throws InterruptedException {
        Phone phone = new Phone(true);
        phone.fix(Phone.location(35.6812, 139.7671, 40, 5f, 90f, 0f));
        List<String> rows = phone.screen();
        assertTrue(rows.toString(), rows.containsAll(List.of("HTTP:200", "日本", "東京都千代田区丸の内1丁目",
                "丸の内ビル(3階建て)", "都道404号(通称:行幸通り)")));

        phone.fix(Phone.location(34.7025, 135.4959, 40, 5f, 90f, 0f));
        rows = phone.screen();
        assertTrue(rows.toString(), rows.containsAll(List.of("大阪府大阪市北区梅田3丁目", "国道2号")));
        // The building label row is absent when the answer for this point carries no building.
        assertFalse(rows.contains("ビル名"));

        // After the Osaka fix the next GPS time is 6000 ms later; taking 2000 off puts the Sapporo
        // fix only 4 s after it, inside the gap, so no new address is asked for and the Osaka rows
        // stay.
        phone.time -= 2000;
        phone.fix(Phone.location(43.0686, 141.3508, 40, 5f, 90f, 0f));
        assertTrue(phone.screen().contains("大阪府大阪市北区梅田3丁目"));
        // A move held back by the gap is asked for by the next fix, which moves only 2 m.
        phone.fix(Phone.location(43.06862, 141.3508, 40, 5f, 90f, 0f));
        assertTrue(phone.screen().contains("北海道札幌市中央区北5条西4丁目"));
    }

    @Test
    public void failuresClearTheRowsAndShowTheCode() throws InterruptedException {
        Phone phone = new Phone(true);
        phone.fix(Phone.location(43.0686, 141.3508, 40, 5f, 90f, 0f));
        List<String> rows = phone.screen();
        assertTrue(rows.toString(), rows.containsAll(List.of("札幌駅前ビル(10階建て)", "北海道札幌市中央区北5条西4丁目")));
        // No road row is drawn for this answer, just as no building row is drawn for the Osaka
        // answer in the other test.
        assertFalse(rows.contains("道路名"));

        // The next request goes to a path the server answers with 404 and an empty body.
        System.setProperty(HttpThread.GEOCODER_URL_PROPERTY, service + "/geoapi/V2/reverseGeoCoder");
        phone.fix(Phone.location(35.6812, 139.7671, 40, 5f, 90f, 0f));
        rows = phone.screen();
        assertTrue(rows.contains("HTTP:404"));
        // A failed request clears the earlier rows instead of leaving the Sapporo ones on screen.
        assertFalse(rows.contains("日本") || rows.contains("ビル名"));

        // With the server stopped the connection fails, and the status row shows Offline instead
        // of a code.
        stub.stop(0);
        phone.fix(Phone.location(34.7025, 135.4959, 40, 5f, 90f, 0f));
        assertTrue(phone.screen().contains("HTTP:Offline"));
    }
}
