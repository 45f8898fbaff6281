/*
 * Turns location provider callbacks into updates on MainActivity. Each new fix is unpacked, and
 * optional fields the fix lacks are replaced by marker values. The provider flag is set, the data
 * is passed on and a redraw is requested. Enabling or disabling the provider flips the flag that
 * decides whether values or "Not Available" are shown.
 */
package to.land.jf.sunpillar.infogeolocation;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public class MyLocationListener implements LocationListener {
    MainActivity activity;
    public MyLocationListener(MainActivity ma) {
        activity=ma;
    }
    @Override
    public void onLocationChanged(Location location) {
        double mLatitude=location.getLatitude();//緯度
        double mLongitude=location.getLongitude();//経度
        double mAltitude=location.getAltitude();//標高
        float mAccuracy=location.getAccuracy();//精度
        float mDirection=location.getBearing();//方向
        float mSpeed=location.getSpeed();//速度
        long mTime=location.getTime();//GPS時間(世界標準時間)
        // The markers match MyDrawingView's checks: accuracy -1 shows "?m", altitude -1e8 shows
        // "-", a negative bearing hides the direction, a negative speed shows "-km/h".
        if(!location.hasAccuracy())mAccuracy=-1;
        if(!location.hasAltitude())mAltitude=-1.0e8;
        if(!location.hasBearing())mDirection=-1;
        if(!location.hasSpeed())mSpeed=-1;
        // A fix turns the flag on even if onProviderEnabled was never called.
        activity.change_flg_GPS_Provider(true);
        activity.setGPS_LocationData(mLatitude,mLongitude,mAltitude,mAccuracy,mDirection,mSpeed,mTime);
        activity.redrawView();
    }
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // A status change alters no stored data; it only requests a redraw.
        activity.redrawView();
    }
    @Override
    public void onProviderEnabled(String provider) {
        activity.change_flg_GPS_Provider(true);
        activity.redrawView();
    }
    @Override
    public void onProviderDisabled(String provider) {
        activity.change_flg_GPS_Provider(false);
        activity.redrawView();
    }
}
