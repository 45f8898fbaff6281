/*
 * Holds one reverse-geocoding result (address, country, building and road fields) together with an
 * HTTP status code. Every public method is synchronized on the instance, so threads calling these
 * methods see each call complete as one step. set replaces all seven text fields in one locked
 * call, clear resets them, and getHttpcode turns the stored integer into a display label.
 */
package to.land.jf.sunpillar.infogeolocation;

public class YahooReverseGeocoder {
    /**
     * Every text field starts as an empty string, so getters return "" rather than null until set
     * is called; set itself stores whatever it is given, including null.
     */
    private String Address = "";
    private String CountryCode = "";
    private String CountryName = "";
    private String BuildingName = "";
    private String BuildingFloor = "";
    private String RoadName = "";
    private String RoadPopularName = "";
    /**
     * Package-private, so classes in this package can also reach it directly; 0 is the initial
     * value and reads as "Ready".
     */
    int httpcode = 0;

    /**
     * put YahooReverseGeocoder class Parameter.
     *
     * @param cc YahooAPIのReverseGeocode Api countorycode
     * @param cn YahooAPIのReverseGeocode Api countryname
     * @param ad YahooAPIのReverseGeocode Api adddress
     * @param bn YahooAPIのReverseGeocode Api building
     * @param bf YahooAPIのReverseGeocode Api building floor
     * @param rn YahooAPIのReverseGeocode Api road name
     * @param rpn YahooAPIのReverseGeocode Api road popular name
     */
    public synchronized void set(String cc, String cn, String ad, String bn, String bf, String rn, String rpn){
        this.Address=ad;
        this.CountryCode=cc;
        this.CountryName=cn;
        this.BuildingName=bn;
        this.BuildingFloor=bf;
        this.RoadName=rn;
        this.RoadPopularName=rpn;
    }
    /**
     * Resets only the seven text fields to their start values; httpcode keeps its last value.
     */
    public synchronized void clear(){
        this.Address="";
        this.CountryCode="";
        this.CountryName="";
        this.BuildingName="";
        this.BuildingFloor="";
        this.RoadName="";
        this.RoadPopularName="";
    }

    //Getter
    public synchronized String getAddress() {
        return Address;
    }
    public synchronized String getCountryCode() {
        return CountryCode;
    }
    public synchronized String getCountryName() {
        return CountryName;
    }
    public synchronized String getBuildingName() {
        return BuildingName;
    }
    public synchronized String getBuildingFloor() {
        return BuildingFloor;
    }
    public synchronized String getRoadName() {
        return RoadName;
    }
    public synchronized String getRoadPopularName() {
        return RoadPopularName;
    }

    // HttpStauscode
    public synchronized void setHttpcode(int code){
        this.httpcode=code;
    }
    /**
     * Returns the number as text for 200, 400, 401, 403, 404, 500 and 503, "Ready" for 0 and
     * "Offline" for -1; any other value, such as 302, gives "Other Error".
     */
    public synchronized String getHttpcode() {
        String statusname="";
        switch (this.httpcode) {
            case 200:
                statusname = "200";
                break;
            case 503:
                statusname = "503";
                break;
            case 500:
                statusname = "500";
                break;
            case 400:
                statusname = "400";
                break;
            case 401:
                statusname = "401";
                break;
            case 403:
                statusname = "403";
                break;
            case 404:
                statusname = "404";
                break;
            case 0:
                statusname = "Ready";
                break;
            case -1:
                statusname = "Offline";
                break;
            default:
                statusname = "Other Error";
                break;
        }
        return statusname;
    }

}
