/*
 * Holds one satellite's status as copied from GnssStatus by MyGpsStatusListener: constellation
 * type, svid, azimuth and elevation, C/N0 signal strength, almanac and ephemeris flags, and
 * whether it is used in the fix. The -1 defaults for azimuth, elevation and C/N0 mark values not
 * yet set. MyDrawingView reads only isUse, counting used versus total satellites.
 */
package to.land.jf.sunpillar.infogeolocation;

public class MyGnssSatellite {
    private int constellation;
    private int svid;
    private float azimuth;
    private float elevation;
    private float cnv;
    private boolean almanac;
    private boolean ephemeris;
    private boolean isuse;

    public MyGnssSatellite() {
        constellation=0;
        svid=0;
        azimuth=-1;                     // Azimuth (0.0-359.99f)
        elevation=-1;			         // Elevation (0.0-90.0f)
        cnv=-1;                         // C/N0 dB-Hz
        almanac=false;			        // Almanacの有無
        ephemeris=false;			    // Ephemerisの有無
        isuse=false;                    // 測位に使用しているか
    }
    public int getConstellation() {
        return  constellation;
    }
    public void setConstellation(int constellation) {
        this.constellation=constellation;
    }
    public int getSvid() { return svid; }
    public void setSvid(int svid) {
        this.svid=svid;
    }
    public float getAzimuth() { return azimuth; }
    public void setAzimuth(float azimuth) {
        this.azimuth=azimuth;
    }
    public float getElevation() { return elevation; }
    public void setElevation(float elevation) { this.elevation=elevation; }
    public float getCnv() { return cnv;  }
    public void setCnv(float cnv) {
        this.cnv=cnv;
    }
    public boolean hasAlmanac() {
        return almanac;
    }
    public void setAlmanac(boolean almanac) {
        this.almanac=almanac;
    }
    public boolean hasEphemeris() { return ephemeris;  }
    public void setEphemeris(boolean ephemeris) {
        this.ephemeris=ephemeris;
    }
    /**
     * Read by MyDrawingView to count used satellites; false by default, so an entry never set
     * counts only toward the total.
     */
    public boolean isUse() {
        return isuse;  }
    public void setUse(boolean isuse) {
        this.isuse=isuse;
    }
}
