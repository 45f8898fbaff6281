/*
 * Receives GNSS status callbacks and, on each satellite status change, copies every satellite in
 * the GnssStatus into a new array of MyGnssSatellite and passes that array to
 * MainActivity.setSatellitesData. The started, stopped and first-fix callbacks only pass through
 * to the base class.
 */
package to.land.jf.sunpillar.infogeolocation;

import android.location.GnssStatus;
import android.location.LocationManager;

public class MyGpsStatusListener extends GnssStatus.Callback{
    MainActivity mainActivity;
    LocationManager mLocationManager;
    int n_satellites;
    MyGnssSatellite[] mygnsssatellites;
    public MyGpsStatusListener(MainActivity activity,LocationManager mlm) {
        mainActivity=activity;
        mLocationManager=mlm;
        n_satellites=0;
    }

    @Override
    public void onStarted() {
        super.onStarted();
    }
    @Override
    public void onStopped() {
        super.onStopped();
    }
    @Override
    public void onFirstFix(int ttffms) {
        super.onFirstFix(ttffms);
    }
    @Override
    public void onSatelliteStatusChanged(GnssStatus status){
        super.onSatelliteStatusChanged(status);
        int n_satellites=status.getSatelliteCount();

        // A new array on each update replaces the old one instead of changing it, so an array
        // handed out earlier keeps its earlier data; zero satellites gives an empty array.
        mygnsssatellites=new MyGnssSatellite[n_satellites];
        for (int i=0; i < n_satellites; i++) {
            mygnsssatellites[i]=new MyGnssSatellite();
            mygnsssatellites[i].setConstellation(status.getConstellationType(i));
            mygnsssatellites[i].setSvid(status.getSvid(i));
            mygnsssatellites[i].setAzimuth(status.getAzimuthDegrees(i));
            mygnsssatellites[i].setElevation(status.getElevationDegrees(i));
            mygnsssatellites[i].setCnv(status.getCn0DbHz(i));
            mygnsssatellites[i].setAlmanac(status.hasAlmanacData(i));
            mygnsssatellites[i].setEphemeris(status.hasEphemerisData(i));
            mygnsssatellites[i].setUse(status.usedInFix(i));

        }
        mainActivity.setSatellitesData(mygnsssatellites);
    }
    /**
     * Returns the array from the latest update, or null before the first status change.
     */
    public MyGnssSatellite[] getGnssSatelites(){
        return mygnsssatellites;
    }

}
