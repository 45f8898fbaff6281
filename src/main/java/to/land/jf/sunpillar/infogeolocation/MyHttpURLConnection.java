/*
 * Starts an HttpThread for the given coordinates and geocoder on a new thread and returns a fixed
 * 200 at once, before that thread has done any work.
 */
package to.land.jf.sunpillar.infogeolocation;

import android.util.Log;

public class MyHttpURLConnection {
    /**
     * コンストラクタ
     */
    MyHttpURLConnection(){
    }
    public int get(double latitude,double longitude, YahooReverseGeocoder yrgc) {
        int response_code = 200;
        Log.d("HttpConnection", "OK");
        Thread t = new Thread(new HttpThread(latitude, longitude,yrgc));
        t.start();
        return response_code;
    }


}
