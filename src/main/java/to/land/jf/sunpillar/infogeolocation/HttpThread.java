/*
 * Runs a reverse geocoding request for one latitude and longitude on a worker thread and writes
 * the result into the YahooReverseGeocoder it was given. run sends an HTTP GET and keeps the body
 * only for status 200. It then either hands that body to XmlParser or clears the holder and
 * records the failing status. XmlParser walks the XML with a pull parser, tracking the open parent
 * tag and the open field tag, and ends with one call to set.
 */
package to.land.jf.sunpillar.infogeolocation;

import android.util.Log;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HttpThread implements Runnable{
    /**
     * Parsing keeps two levels of state: a section code from 0 to 3 for Country, Address, Building
     * or Road, and a field code in the hundreds for a child tag. XML_MODE_OTHER (999) means no
     * section or no field is open.
     */
    static final int XML_MODE_COUNTRY = 0;          //国
    static final int XML_MODE_ADDRESS = 1;          //住所
    static final int XML_MODE_BUILDING = 2;         //建物
    static final int XML_MODE_ROAD = 3;             //道路
    static final int XML_MODE_COUNTRY_CODE = 100;   //国コード
    static final int XML_MODE_COUNTRY_NAME = 101;   //国名
    static final int XML_MODE_BUILDING_NAME = 300;  //建物名
    static final int XML_MODE_BUILDING_FLOOR=301;   //建物高さ
    static final int XML_MODE_BUILDING_ID=302;      //建物ID
    static final int XML_MODE_BUILDING_AREA=303;    //建物面積
    static final int XML_MODE_ROAD_NAME = 200;      //道路名
    static final int XML_MODE_ROAD_POPNAME = 201;   //道路通称名
    static final int XML_MODE_ROAD_KANA = 202;      //道路読み
    static final int XML_MODE_ROAD_POPKANA = 203;   //道路通称読み

    static final int XML_MODE_OTHER = 999;          //その他

    //逆ジオコーダのURL。システムプロパティで別のサーバ（スタンドインなど）に向けられる
    static final String GEOCODER_URL = "https://map.yahooapis.jp/geoapi/V1/reverseGeoCoder";
    static final String GEOCODER_URL_PROPERTY = "geocoder.url";

    double latitude;
    double longitude;
    /**
     * Status of the request, or -1 when connecting or reading threw.
     */
    int http_statuscode;
    /**
     * Whole response body; read only for status 200 and set to null when an exception is caught.
     */
    String str_http_resp;

    YahooReverseGeocoder yrgc;

    //コンストラクタ
    public HttpThread(double latitude,double longitude,YahooReverseGeocoder yrgc){
        this.latitude = latitude;
        this.longitude = longitude;
        this.yrgc = yrgc;
    }

    //スレッド開始
    public void run(){
        //----------------------
        //      HTTP GET
        //----------------------
        HttpURLConnection con = null;
        // The query uses the doubles' default text, so latitude 35.6812 and longitude 139.7671
        // give "?lat=35.6812&lon=139.7671" followed by the appid parameter. The geocoder.url
        // system property replaces only the part before the question mark.
        try {
            // HTTP接続（httpsの時はHttpsURLConnection）
            URL url = new URL(System.getProperty(GEOCODER_URL_PROPERTY, GEOCODER_URL) + "?" +
                    "lat=" + latitude + "&lon=" + longitude + "&appid=" + "YOUR_YAHOO_APP_ID");

            //HTTP(S)
            con = (HttpURLConnection) url.openConnection();

            // ステータスコード取得
            http_statuscode = con.getResponseCode();
            // getResponseCode sends the request. Only a 200 has a body to read; an error status is
            // kept as it is, and a failure to connect or read becomes -1 in the catch.
            Log.d("HTTP Status Code:", http_statuscode + "");

            //HTTPレスポンス
            if (http_statuscode == HttpURLConnection.HTTP_OK) {
                // Read only after the 200 check, because for a status of 400 or more
                // getInputStream throws instead of returning a body.
                final InputStream ins = con.getInputStream();
                str_http_resp = InputStreamToString(ins);
                Log.d("HTTP", str_http_resp);
            }

        }catch (Exception e) {
            // Any failure lands here, including a malformed URL or a read error partway through
            // the body. The status becomes -1, so the check below takes the error path and clears
            // the holder.
            Log.e("HTTP", e.getMessage());
            http_statuscode = -1;
            str_http_resp = null;
        } finally {
            // Releases the socket and any unread or half-read stream.
            if (con != null) con.disconnect();
        }

        // Decided after finally, so the connection is closed before parsing or writing to the
        // holder. On success the code is set before XmlParser calls set.
        if (http_statuscode == HttpURLConnection.HTTP_OK) {
            //successfully
            yrgc.setHttpcode(http_statuscode);
            //XMLパーサ開始
            XmlParser(str_http_resp);
        } else {
            //Error occurred
            yrgc.clear();
            // Written after clear, so the failure code, for example 404 or -1, is the last value
            // the holder receives.
            yrgc.setHttpcode(http_statuscode);
        }
    }

    //convert InputStream to String
    static String InputStreamToString(InputStream is) throws IOException{
        // InputStreamReader without a charset decodes the body with the platform default charset.
        BufferedReader in = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = "";
        // readLine drops line terminators and the loop adds none back, so "<a>\n<b>" arrives as
        // "<a><b>".
        while((line = in.readLine()) != null) {
            sb.append(line);
        }
        in.close();
        return sb.toString();
    }

    /**
     * Each local starts as "", so a tag missing from the response reaches set as an empty string,
     * never null.
     */
    private void  XmlParser(String str_http_resp){
        String str_country_code = "";   //国コード
        String str_country_name = "";   //国名
        String str_address = "";        //住所
        String str_building_name = "";  //建物名
        String str_building_floor ="";  //建物の高さ
        String str_road_name = "";      //道路名
        String str_road_popname = "";   //道路通称名

        XmlPullParser xp = Xml.newPullParser();
        try {
            xp.setInput(new StringReader(str_http_resp));
        
        } catch ( XmlPullParserException e) {
            Log.e("XmlPullParser", e.getMessage());
        }

        int EventType = 0;
        int xml_mode = XML_MODE_OTHER;     //タグ状況
        int xml_section = XML_MODE_OTHER;  //親タグ（国・住所・建物・道路）
        try{
            EventType = xp.getEventType();
            while (EventType != XmlPullParser.END_DOCUMENT) {
                if (EventType == XmlPullParser.START_DOCUMENT) {
                    //このイベントはドキュメントの先頭で呼ばれる
                    Log.d("XmlPullParser", "Start document");
                } else if (EventType == XmlPullParser.END_DOCUMENT) {
                    Log.d("XmlPullParser", "End document");
                } else if (EventType == XmlPullParser.START_TAG) {
                    String targ = xp.getName();
                    Log.d("XmlPullParser", "Start tag " + targ);

                    // Section tags are matched before fields, whatever section is open. A Name tag
                    // sets a field only inside Country, Building or Road. Id, Area, Kana and
                    // PopularKana get modes, but no TEXT branch stores them, so their text is
                    // dropped.
                    if (targ.equals("Country")) {xml_section = XML_MODE_COUNTRY;}
                    else if (targ.equals("Address")) {xml_section = XML_MODE_ADDRESS;}
                    else if (targ.equals("Building")) {xml_section = XML_MODE_BUILDING;}
                    else if (targ.equals("Road")) {xml_section = XML_MODE_ROAD;}
                    else if (xml_section == XML_MODE_COUNTRY) {
                        //国
                        if (targ.equals("Name")) {xml_mode = XML_MODE_COUNTRY_NAME;}
                        else if (targ.equals("Code")) {xml_mode = XML_MODE_COUNTRY_CODE;}
                    }
                    else if(xml_section == XML_MODE_BUILDING){
                        //建物
                        if (targ.equals("Name")) {xml_mode = XML_MODE_BUILDING_NAME;}
                        else if (targ.equals("Floor")) {xml_mode = XML_MODE_BUILDING_FLOOR;}
                        else if (targ.equals("Id")) {xml_mode = XML_MODE_BUILDING_ID;}
                        else if (targ.equals("Area")) {xml_mode = XML_MODE_BUILDING_AREA;}
                    }
                    else if(xml_section == XML_MODE_ROAD){
                        //道路
                        if (targ.equals("Name")) {xml_mode = XML_MODE_ROAD_NAME;}
                        else if (targ.equals("PopularName")) {xml_mode = XML_MODE_ROAD_POPNAME;}
                        else if (targ.equals("Kana")) {xml_mode = XML_MODE_ROAD_KANA;}
                        else if (targ.equals("PopularKana")) {xml_mode = XML_MODE_ROAD_POPKANA;}
                    }
                } else if(EventType == XmlPullParser.END_TAG) {
                    //このイベントは終了タグで呼ばれる
                    if(xml_mode!=XML_MODE_OTHER){
                        // An end tag closes the inner level first. </Name> inside Country resets
                        // the mode, and the following </Country> finds the mode already OTHER and
                        // resets the section.
                        xml_mode = XML_MODE_OTHER;
                    }else if(xml_section!=XML_MODE_OTHER){
                        xml_section = XML_MODE_OTHER;
                    }

                    Log.d("XmlPullParser","End tag "+xp.getName());
                } else if(EventType == XmlPullParser.TEXT) {
                    String text=xp.getText();
                    Log.d("XmlPullParser","Text "+text);

                    // Address is matched by section because it carries its text directly. Each
                    // match overwrites the last, so when the response holds two Road entries the
                    // second road's name is kept.
                    if(xml_section==XML_MODE_ADDRESS){
                        str_address = text;
                    }else if(xml_mode==XML_MODE_COUNTRY_CODE){
                        str_country_code = text;
                    }else if(xml_mode==XML_MODE_COUNTRY_NAME){
                        str_country_name = text;
                    }else if(xml_mode==XML_MODE_BUILDING_NAME){
                        str_building_name = text;
                    }else if(xml_mode==XML_MODE_BUILDING_FLOOR){
                        str_building_floor = text;
                    }else if(xml_mode==XML_MODE_ROAD_NAME){
                        str_road_name = text;
                    }else if(xml_mode==XML_MODE_ROAD_POPNAME){
                        str_road_popname = text;
                    }
                }

                EventType = xp.next();
            }
        }catch(Exception e){
            // A parse error ends the loop early; the fields found before it still go to set below.
            Log.e("XmlPullParser",e.getMessage());
        }

        Log.d("XmlPullParser", "住所:" + str_address);
        Log.d("XmlPullParser", "国名:" + str_country_code);
        Log.d("XmlPullParser", "国コード:" + str_country_name);
        Log.d("XmlPullParser", "建物名:" + str_building_name);
        Log.d("XmlPullParser", "建物高さ:" + str_building_floor);
        Log.d("XmlPullParser", "道路名:" + str_road_name);
        Log.d("XmlPullParser", "道路通称名:" + str_road_popname);

        //地点情報クラスに設定
        yrgc.set(str_country_code,str_country_name,str_address,str_building_name,
                str_building_floor,str_road_name,str_road_popname);

    }


}
