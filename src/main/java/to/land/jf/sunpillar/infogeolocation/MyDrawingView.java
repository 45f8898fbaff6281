/*
 * A full-screen view that paints a black background, a map bitmap taken from the activity, and
 * white text for position, altitude, heading and speed, accuracy, satellite counts and
 * reverse-geocoded country, address, building and road. Location and satellite data are pushed in
 * through the setters. Geocoded text is read from the YahooReverseGeocoder on every draw. Nothing
 * is drawn until setDispSize supplies a size. onDraw calls the painters in a fixed order that
 * matters: onDrawBuilding sets flg_building, which onDrawRoad reads in the same pass to place its
 * row. Sizes and positions scale with display width and share one Paint.
 */
package to.land.jf.sunpillar.infogeolocation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;

import java.text.DecimalFormat;

public class MyDrawingView extends View {
    /**
     * Display size in pixels; stays null until setDispSize is called, and onDraw draws nothing
     * while it is null.
     */
    Point dispSize = null;
    /**
     * Sixteen compass points clockwise from north, 22.5° apart; onDrawBearingSpeed indexes it with
     * the bearing rounded to the nearest 22.5° step.
     */
    private static final String[] Orientation_16str = {
            "北","北北東","北東","東北東",
            "東","東南東","南東","南南東",
            "南","南南西","南西","西南西",
            "西","西北西","北西","北北西"
    };
    /**
     * Written by onDrawBuilding on every pass and read by onDrawRoad right after, so it always
     * reflects the current frame.
     */
    private boolean flg_building = false;

    private double latitude;
    private double longitude;
    private double altitude;
    Bitmap bmp_world = null;
    YahooReverseGeocoder yrgc;
    MainActivity activity;
    /**
     * When false, latitude, longitude, altitude and speed read "Not Available" and accuracy reads
     * "-", whatever values are stored.
     */
    private boolean flg_gps_provider;

    private float accuracy;
    private float bearing;
    private float speed;
    private long GPStime;
    private MyGnssSatellite[] satellites;
    /**
     * Counts are recomputed from satellites on each draw, not kept across updates.
     */
    private int GPS_sat_total;
    private int GPS_sat_used;
    /**
     * Width and line spacing of the credit text as last drawn; zero until the first draw reaches
     * the credit.
     */
    PointF p_yahoo_logo;

    /**
     * コンストラクタ
     */
    public MyDrawingView(Context context, YahooReverseGeocoder yrgc,MainActivity activity) {
        super(context);
        this.activity=activity;
        // A negative bearing marks the heading as missing, so no direction text appears before the
        // first fix.
        bearing=-1;
        GPS_sat_total=0;
        this.yrgc=yrgc;
        p_yahoo_logo = new PointF();
        p_yahoo_logo.x=0;
        p_yahoo_logo.y=0;
    }
    /**
     * Must be called before anything becomes visible, since onDraw returns at once while the size
     * is null.
     */
    public void setDispSize(Point disp){dispSize = disp; }
    public void Change_flg_GPS_Provider(boolean flg) {
        flg_gps_provider = flg;
    }
    /**
     * Negative acc, bear and v, and alt at or below -1e8, are treated as missing values when drawing.
     */
    public void setGPS_LocationData(double lat, double lon, double alt, float acc, float bear,float v,long GPSTime) {
        latitude=lat;
        longitude=lon;
        altitude=alt;
        accuracy=acc;
        bearing=bear;
        speed=v;
        GPStime=GPSTime;
    }
    public void setSatellitesData(MyGnssSatellite[] gnssSatellites) {
        satellites=gnssSatellites;
    }

    /**
     * 描画
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if(dispSize==null)return;

        //フォント設定
        Paint paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The black fill is drawn first so the text stays on a clean background when no map bitmap
        // is available yet.
        paint.setColor(Color.BLACK);canvas.drawRect(0,0,dispSize.x,dispSize.y, paint);//黒塗り
        paint.setAntiAlias(true);// アンチエイリアス処理(滑らかに)
        this.onDrawMap(paint,canvas);
        this.onDrawLatitude(paint,canvas);
        this.onDrawLongitude(paint,canvas);
        this.onDrawAltitude(paint,canvas);
        this.onDrawAccuracy(paint,canvas);
        this.onDrawBearingSpeed(paint,canvas);
        this.onDrawCompassGPSSatellites(paint,canvas);
        this.onDrawHTTPStatus(paint,canvas);
        this.onDrawCountry(paint,canvas);
        this.onDrawAddress(paint,canvas);
        this.onDrawBuilding(paint,canvas);
        this.onDrawRoad(paint,canvas);
        this.onDrawYahooJapanCredit(paint,canvas);
    }
    private void onDrawMap(Paint paint, Canvas canvas ) {
        // The bitmap is owned by the activity; while it is null a loading message is centred
        // instead of the map and dot.
        Bitmap mapBitmap = activity.getMapBitmap();
        if(mapBitmap==null) {
            //地図が未取得の時に出す文字
            paint.setColor(Color.WHITE); //文字が白色
            paint.setStyle(Paint.Style.FILL); // フィルスタイル
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(dispSize.x * 0.04f);
            canvas.drawText("Now loading map...", dispSize.x * 0.5f,  dispSize.y * 0.5f- dispSize.x * 0.02f, paint);
            return;
        }
        // Copies the top-left display-sized region of the bitmap onto the screen one to one,
        // without scaling.
        Rect srcRect = new Rect(0, 0, dispSize.x, dispSize.y);
        Rect destRect = new Rect(0, 0, dispSize.x, dispSize.y);
        canvas.drawBitmap(mapBitmap, srcRect, destRect, null);
        paint.setARGB(0xff, 0xff, 0x00, 0xff);//紫色
        paint.setStyle(Paint.Style.FILL); // フィルスタイル
        // A purple dot at the exact screen centre, with a radius of 0.5% of the display width.
        canvas.drawCircle(dispSize.x * 0.5f, dispSize.y * 0.5f, dispSize.x * 0.005f,paint);
    }

    private void onDrawLatitude(Paint paint, Canvas canvas ) {
        DecimalFormat df1 = new DecimalFormat("00");
        String LatitudeValue;
        if(flg_gps_provider) {
            double val = latitude;
            String pre;
            if (val < 0) {
                val *= -1;
                pre = "南緯 ";
            } else {
                pre = "北緯 ";
            }
            // Decimal degrees to degrees, minutes and seconds, e.g. 35.6895: floor 35, min 41.37 →
            // 41, sec (0.6895 − 41/60)·3600 = 22.2 → 22, giving "北緯 35°41′22″".
            int floor = (int) Math.floor(val);
            double min = (val - floor) * 60;
            int fmin = (int) Math.floor(min);
            // Seconds come from what remains after whole degrees and minutes; rounding rather than
            // flooring can yield 60, handled just below.
            double sec = (val - floor - fmin / 60.0) * 3600;
            int fsec = (int) Math.round(sec);
            // A rounded 60″ carries into the minutes, and 60′ into the degrees.
            if (fsec == 60) { fsec = 0; fmin++; }
            if (fmin == 60) { fmin = 0; floor++; }
            LatitudeValue = pre + df1.format(floor) + "°" + df1.format(fmin) + "′" + df1.format(fsec) + "″";
        }else{
            LatitudeValue="Not Available";
        }

        //緯度描画
        paint.setColor(Color.WHITE); //文字が白色
        paint.setStyle(Paint.Style.FILL); // フィルスタイル
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(dispSize.x * 0.04f);
        canvas.drawText("緯度", dispSize.x * 0.025f, dispSize.x * 0.04f, paint);
        paint.setTextSize(dispSize.x * 0.05f);
        canvas.drawText(LatitudeValue, dispSize.x * 0.075f, dispSize.x * 0.10f, paint);
    }

    private void onDrawLongitude(Paint paint, Canvas canvas ) {
        DecimalFormat df1 = new DecimalFormat("00");
        // Three-digit pattern pads longitude degrees, which reach 180, e.g. 9.5 → "009".
        DecimalFormat df05 = new DecimalFormat("000");
        String LongitudeValue;
        if(flg_gps_provider) {
            double val = longitude;
            String pre;
            if (val < 0) {
                val *= -1;
                pre = "西経";
            } else {
                pre = "東経";
            }
            // Same conversion as latitude, e.g. 139.6917: floor 139, min 41.50 → 41, sec (0.6917 −
            // 41/60)·3600 = 30.1 → 30, giving "東経139°41′30″".
            int floor = (int) Math.floor(val);
            double min = (val - floor) * 60;
            int fmin = (int) Math.floor(min);
            double sec = (val - floor - fmin / 60.0) * 3600;
            int fsec = (int) Math.round(sec);
            if (fsec == 60) { fsec = 0; fmin++; }
            if (fmin == 60) { fmin = 0; floor++; }

            LongitudeValue = pre + df05.format(floor) + "°" + df1.format(fmin) + "′" + df1.format(fsec) + "″";
        }else{
            LongitudeValue="Not Available";
        }

        //経度描画
        paint.setColor(Color.WHITE); //文字が白色
        paint.setStyle(Paint.Style.FILL); // フィルスタイル
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(dispSize.x * 0.04f);
        canvas.drawText("経度", dispSize.x * 0.025f, dispSize.x * 0.16f, paint);
        paint.setTextSize(dispSize.x * 0.05f);
        canvas.drawText(LongitudeValue, dispSize.x * 0.075f, dispSize.x * 0.22f, paint);

    }

    private void onDrawAltitude(Paint paint, Canvas canvas ) {
        String Output;
        DecimalFormat df1 = new DecimalFormat("0");// 小数点以下の桁数
        double val = altitude;
        if(flg_gps_provider) {
            // Values at or below -1e8 are shown as "-" instead of a number.
            if (val <= -1e8) {//データなし
                Output = "-";
            } else {
                // Rounded to whole metres with no decimals, e.g. 43.6 → "44m".
                Output = df1.format(val) + "m";
            }
        }else{
            Output="Not Available";
        }

        //標高描画
        paint.setColor(Color.WHITE); //文字が白色
        paint.setStyle(Paint.Style.FILL); // フィルスタイル
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(dispSize.x * 0.04f);
        canvas.drawText("高度", dispSize.x * 0.025f, dispSize.x * 0.28f, paint);
        paint.setTextSize(dispSize.x * 0.05f);
        canvas.drawText(Output, dispSize.x * 0.075f, dispSize.x * 0.34f, paint);
    }

    private void onDrawBearingSpeed(Paint paint, Canvas canvas ) {
        DecimalFormat df1 = new DecimalFormat("0");
        //方向描画
        String DirectionOutput="";
        if(flg_gps_provider) {
            // Only a negative bearing (the -1 marker for missing) leaves the direction empty; -0.0
            // still counts as a heading.
            if (!(bearing < -0.0f)) {
                // E.g. 100° / 22.5 = 4.44 → index 4 (東); 350° / 22.5 = 15.56 → 16, which wraps to
                // 0 (北).
                int bearing16 = Math.round(bearing / 22.5f);
                if (bearing16 == 16) bearing16 = 0;
                DirectionOutput = Orientation_16str[bearing16];
            }
        }
        //速度
        String SpeedOutput;
        if(flg_gps_provider) {
            if (speed < -0.0f) {
                SpeedOutput = "-km/h";
            } else {
                // Speed arrives in metres per second; ×3.6 gives km/h, e.g. 10 m/s → "36km/h",
                // shown right after the direction as "東36km/h".
                SpeedOutput = df1.format(speed * 3.6f) + "km/h";
            }
        }else{
            SpeedOutput="Not Available";
        }
        paint.setColor(Color.WHITE); //文字が白色
        paint.setStyle(Paint.Style.FILL); // フィルスタイル
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(dispSize.x * 0.04f);
        canvas.drawText("速度", dispSize.x * 0.025f, dispSize.x * 0.40f, paint);
        paint.setTextSize(dispSize.x * 0.05f);
        canvas.drawText(DirectionOutput + SpeedOutput, dispSize.x * 0.075f, dispSize.x * 0.46f, paint);
    }

    private void onDrawCountry(Paint paint, Canvas canvas ) {
        //国名
        String str=yrgc.getCountryName();
        paint.setColor(Color.WHITE); //文字が白色
        paint.setStyle(Paint.Style.FILL); // フィルスタイル
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(dispSize.x * 0.04f);
        canvas.drawText("国名", dispSize.x * 0.025f, dispSize.x * 0.52f, paint);
        paint.setTextSize(dispSize.x * 0.05f);
        canvas.drawText(str, dispSize.x * 0.075f, dispSize.x * 0.58f, paint);
    }

    private void onDrawAddress(Paint paint, Canvas canvas ) {
        // 住所
        String str=yrgc.getAddress();
        paint.setColor(Color.WHITE); //文字が白色
        paint.setStyle(Paint.Style.FILL); // フィルスタイル
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(dispSize.x * 0.04f);
        canvas.drawText("住所", dispSize.x * 0.025f, dispSize.x * 0.64f, paint);
        paint.setTextSize(dispSize.x * 0.05f);
        // Text is measured at its final size to choose one of three widths: under 90% of the
        // screen it is drawn as is, under 135% it is squeezed to 75%, otherwise to 50%.
        float l = paint.measureText(str);
        if (l < dispSize.x * 0.9f) {
            canvas.drawText(str, dispSize.x * 0.075f, dispSize.x * 0.70f, paint);
        } else if (l < dispSize.x * 0.9f*1.5) {
            // save/restore keeps the horizontal squeeze to this one string; the x position is
            // scaled too, so 0.1 × 0.75 and 0.15 × 0.5 both land at the normal 0.075 margin.
            canvas.save();
            canvas.scale(0.75f, 1.0f);
            canvas.drawText(str, dispSize.x * 0.1f, dispSize.x * 0.70f, paint);
            canvas.restore();
        } else {
            canvas.save();
            canvas.scale(0.5f, 1.0f);
            canvas.drawText(str, dispSize.x * 0.15f, dispSize.x * 0.70f, paint);
            canvas.restore();
        }
    }

    private void onDrawBuilding(Paint paint, Canvas canvas ) {
        // ビル表示
        String bldgName = yrgc.getBuildingName();//ビル名
        String bldgFloor = yrgc.getBuildingFloor();//ビルフロア（全て結合された文字列として出力）
        // With neither name nor floor count the row is skipped and flg_building is cleared, so the
        // road row moves up into this slot.
        if(bldgName.equals("")&&bldgFloor.equals("")){
            flg_building=false;
            return;
        }
        String bldgOutput;
        if(bldgName.equals("")) {
            // No name but a floor count shows the name as unknown followed by the floor string
            // exactly as the geocoder returned it.
            bldgOutput="不明(" + bldgFloor + "階建て)";
        } else {
            if(!bldgFloor.equals("")) {
                bldgOutput = bldgName + "(" + bldgFloor + "階建て)";
            }else{
                bldgOutput = bldgName;
            }
        }

        flg_building=true;
        paint.setColor(Color.WHITE); //文字が白色
        paint.setStyle(Paint.Style.FILL); // フィルスタイル
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(dispSize.x * 0.04f);
        canvas.drawText("ビル名", dispSize.x * 0.025f, dispSize.x * 0.76f, paint);
        paint.setTextSize(dispSize.x * 0.05f);
        float l = paint.measureText(bldgOutput);
        if (l < dispSize.x * 0.9f) {
            canvas.drawText(bldgOutput, dispSize.x * 0.075f, dispSize.x * 0.82f, paint);
        } else if (l < dispSize.x * 0.9f*1.5) {
            canvas.save();
            canvas.scale(0.75f, 1.0f);
            canvas.drawText(bldgOutput, dispSize.x * 0.1f, dispSize.x * 0.82f, paint);
            canvas.restore();
        } else {
            canvas.save();
            canvas.scale(0.5f, 1.0f);
            canvas.drawText(bldgOutput, dispSize.x * 0.15f, dispSize.x * 0.82f, paint);
            canvas.restore();
        }
    }

    private void onDrawRoad(Paint paint, Canvas canvas ) {
        // 道路名
        String roadName = yrgc.getRoadName();//道路名
        String roadPopularName = yrgc.getRoadPopularName();//通称
        // With no road name and no popular name nothing is drawn, and no other row depends on this
        // one.
        if(roadName.equals("")&&roadPopularName.equals("")){
            return;
        }
        String roadOutPut;
        if(roadName.equals("")) {
            roadOutPut=roadPopularName;
        } else {
            if(!roadPopularName.equals("")) {
                roadOutPut = roadName + "(通称:" + roadPopularName + ")";
            }else{
                roadOutPut = roadName;
            }
        }

        paint.setColor(Color.WHITE); //文字が白色
        paint.setStyle(Paint.Style.FILL); // フィルスタイル
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(dispSize.x * 0.04f);
        // ビル名が表示されている時はその下にずらす
        float f = 0.0f;
        // 0.12 equals the spacing between rows (0.04, 0.16, 0.28 …), so the road drops exactly one
        // row below the building.
        if(flg_building)f=0.12f;
        canvas.drawText("道路名", dispSize.x * 0.025f, dispSize.x * (0.76f + f), paint);
        paint.setTextSize(dispSize.x * 0.05f);
        float l = paint.measureText(roadOutPut);
        if (l < dispSize.x * 0.9f) {
            canvas.drawText(roadOutPut, dispSize.x * 0.075f, dispSize.x * (0.82f + f), paint);
        } else if (l < dispSize.x * 0.9f*1.5) {
            canvas.save();
            canvas.scale(0.75f, 1.0f);
            canvas.drawText(roadOutPut, dispSize.x * 0.1f, dispSize.x * (0.82f + f), paint);
            canvas.restore();
        } else {
            canvas.save();
            canvas.scale(0.5f, 1.0f);
            canvas.drawText(roadOutPut, dispSize.x * 0.15f, dispSize.x * (0.82f + f), paint);
            canvas.restore();
        }
    }

    private void onDrawCompassGPSSatellites(Paint paint, Canvas canvas ) {
        int totalSat = 0;
        int usedSat = 0;
        DecimalFormat df05 = new DecimalFormat("0");
        paint.setTextSize(dispSize.x * 0.03f);
        paint.setTextAlign(Paint.Align.LEFT);
        int i;
        if(satellites!=null) {
            for (i = 0; i < satellites.length; i++) {
                // Every entry adds to the total; only those marked used in the fix add to the used
                // count.
                if(satellites[i].isUse()){
                    usedSat++;
                    totalSat++;
                }else{
                    totalSat++;
                }
            }
        }
        GPS_sat_total=totalSat;
        GPS_sat_used=usedSat;
        // With no satellite array or an empty one, the counts are reset to 0 and no satellite text
        // is drawn.
        if(totalSat==0)return;
        paint.setColor(Color.WHITE); //文字が白色
        paint.setStyle(Paint.Style.FILL); // フィルスタイル
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(dispSize.x * 0.04f);
        // Right-aligned at the right edge on the first row, e.g. "衛星:8/23".
        canvas.drawText("衛星:" + df05.format(GPS_sat_used)+"/"+df05.format(GPS_sat_total), dispSize.x * 1.0f, dispSize.x * 0.04f, paint);


    }

    private void onDrawAccuracy(Paint paint, Canvas canvas ) {
        //精度
        String AccuracyOutput;
        DecimalFormat df1 = new DecimalFormat("0");// 小数点以下の桁数
        float acc = accuracy;

        if(flg_gps_provider) {
            // A negative accuracy is the missing marker set by the location listener, shown as
            // "?m".
            if (acc < 0) {
                AccuracyOutput = "?m";
            } else {
                AccuracyOutput = df1.format(acc) + "m";
            }
        }else{
            AccuracyOutput="-";
        }

        paint.setColor(Color.WHITE); //文字が白色
        paint.setStyle(Paint.Style.FILL); // フィルスタイル
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(dispSize.x * 0.04f);
        canvas.drawText("GPS誤差:" + AccuracyOutput, dispSize.x * 1.0f, dispSize.x * 0.09f, paint);

    }

    private void onDrawHTTPStatus(Paint paint, Canvas canvas ) {
        paint.setTextSize(dispSize.x * 0.03f);
        paint.setTextAlign(Paint.Align.LEFT);

        paint.setColor(Color.WHITE); //文字が白色
        paint.setStyle(Paint.Style.FILL); // フィルスタイル
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(dispSize.x * 0.04f);
        // Shows the geocoder's last HTTP code in the third row of the right column.
        canvas.drawText("HTTP:" + yrgc.getHttpcode(), dispSize.x * 1.0f, dispSize.x * 0.14f, paint);

    }

    private void onDrawYahooJapanCredit(Paint paint, Canvas canvas ) {
        paint.setTextSize(dispSize.x * 0.03f);
        paint.setTextAlign(Paint.Align.LEFT);

        paint.setColor(Color.WHITE); //文字が白色
        paint.setStyle(Paint.Style.FILL); // フィルスタイル
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(dispSize.x * 0.04f);
        String credit="Web Services by Yahoo! JAPAN";
        canvas.drawText(credit, dispSize.x * 0.98f, dispSize.y * 0.98f, paint);
        // Measured at the 0.04-width size just used; getFontMetrics(null) returns the recommended
        // line spacing.
        p_yahoo_logo.x=paint.measureText(credit);
        p_yahoo_logo.y=paint.getFontMetrics(null);

    }
    /**
     * Returns the same PointF each time, updated in place on every draw, so callers see later
     * values without calling again.
     */
    public PointF getTextYahooJapan(){
        return p_yahoo_logo;
    }

}
