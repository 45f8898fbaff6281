/*
 * Main screen that ties GPS fixes to drawing, map loading and reverse geocoding. onCreate builds
 * the listeners, the drawing view, the HTTP client and the map loader; onResume and onPause start
 * and stop the GNSS callback and GPS updates. Each fix goes through setGPS_LocationData, which
 * forwards it to the view, decides whether the position moved, starts a map load and, when no wait
 * is pending, a geocoder request, then redraws. latitude and longitude hold the last moved
 * position, or 999.9 when there is none.
 */
package to.land.jf.sunpillar.infogeolocation;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.location.GnssStatus;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

public class MainActivity extends AppCompatActivity implements View.OnTouchListener{

	YahooReverseGeocoder yrgc = new YahooReverseGeocoder();

	MyDrawingView mydrawview;
	private LocationManager mLocationManager;
	private LocationListener mLocationListener;
	private GnssStatus.Callback mGnssStatusCallback;
	MyHttpURLConnection http;

	LoadMapImage loadmap;
	/**
	 * Starts at 0, so a first fix whose time is 5000 or more is not held back.
	 */
	private long time_HTTP_get =0;
	long GPS_time;
	private final int REQUEST_PERMISSION = 100; // 許可ダイアログの識別値

	//GPS
	boolean flg_GPS_Provider = false;	//GPSプロバイダ取得フラグ

	//Move flg
	boolean flg_Move = false;	//移動した？フラグ
	/**
	 * 999.9 makes the first fix always count as a move, and MapLoadThread returns without loading
	 * for it, because it rejects latitudes above 360.
	 */
	double latitude=999.9;		//測位時の緯度を保持
	double longitude=999.9;		//測位時の経度を保持

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		//--------------
		// Make Root View
		//--------------
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		//--------------
		//  setup GPS
		//--------------
		//位置情報サービス取得
		mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		flg_GPS_Provider = mLocationManager.isProviderEnabled( LocationManager.GPS_PROVIDER);

		mLocationListener = new MyLocationListener(this);
		mGnssStatusCallback = new MyGpsStatusListener(this,mLocationManager);

		//--------------
		//Drawing Object
		//--------------
		mydrawview = new MyDrawingView(this,yrgc,this);
		// The drawing view replaces the inflated layout as the content, so it is the view that
		// gets touches and that redrawView invalidates.
		setContentView(mydrawview);

		//--------------
		// リスナーの登録
		//mydrawview (Drawing Object)
		//--------------
		mydrawview.setOnTouchListener(this);

		//--------------
		//make HTTP Client
		//--------------
		http =  new MyHttpURLConnection();

		//--------------
		//load map object
		//--------------
		loadmap = new LoadMapImage();

		//ロケーションpermissionチェック
		checkPermission();

	}

	//ウィンドウのフォーカス変化時に呼ばれる
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		//Viewサイズ取得
		mydrawview.setDispSize(DisplaySizeCheck.getViewSize(mydrawview));
	}

	//センサーを止める
	@Override
	protected void onPause() {
		super.onPause();
		// 位置情報の更新を終了
		mLocationManager.unregisterGnssStatusCallback(mGnssStatusCallback);
		try {
			mLocationManager.removeUpdates(mLocationListener);
		} catch (SecurityException e) {
			return;
		}

	}

	//センサーを動かす
	@Override
	protected void onResume() {
		super.onResume();
		//位置情報の取得を開始
		try {
			mLocationManager.registerGnssStatusCallback(mGnssStatusCallback);
			// Updates come at most every 1000 ms and only after 1 m of movement. A missing
			// permission throws SecurityException, which leaves updates off until the next resume.
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, mLocationListener);
		} catch (SecurityException e) {
			return;
		}
	}

	//タッチ処理
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		//タッチ座標
		int x = (int)event.getX();
		int y = (int)event.getY();

		if(v == mydrawview){
			Point SC = DisplaySizeCheck.getViewSize(mydrawview);
			PointF YC = mydrawview.getTextYahooJapan();

			// The zone is a box ending at 98% of the view's width and starting at 98% of its
			// height, sized by the credit text. For example, a 1080 × 1920 view with 300 × 40 text
			// gives x 758.4 to 1058.4 and y 1881.6 to 1921.6, with the edges themselves excluded.
			float touch_zone_left = SC.x*0.98f - YC.x;
			float touch_zone_right = SC.x*0.98f;
			float touch_zone_top = SC.y*0.98f;
			float touch_zone_bottom = SC.y*0.98f + YC.y;
			Log.d("TEST",""+touch_zone_right+":"+touch_zone_left+":"+touch_zone_top+":"+touch_zone_bottom);

			//タッチ座標が"Yahoo!デベロッパーネットワーク"ロゴであるか？
			if(x > touch_zone_left && x < touch_zone_right){
				if(y > touch_zone_top && y < touch_zone_bottom){
					//"Yahoo!デベロッパーネットワーク"ロゴをタッチ
					//クレジット記載先のURLを表示する
					Uri uri = Uri.parse("http://developer.yahoo.co.jp/about");
					Intent i = new Intent(Intent.ACTION_VIEW, uri);
					//Activityセット
					startActivity(i);
				}
			}
		}
		return false;
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_activity_actions,menu);
		return super.onCreateOptionsMenu(menu);
	}

	//オプションメニューがクリックされたときに呼び出される（ボタンとか変化を加えたいとき便利
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The flag is toggled before get because MapLoadThread copies it when it is created; the
		// map is then reloaded at the last moved position.
		if(item.getItemId() == R.id.force_world_map){
			//地図表示を強制的に世界地図にする
			loadmap.changeForceWorldMap();
			//地図再読み込み
			item.setChecked(!item.isChecked());
			loadmap.get(this.latitude, this.longitude, DisplaySizeCheck.getViewSize(mydrawview),getResources());
			redrawView();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	//GPS Provider ON/OFF
	public void change_flg_GPS_Provider(boolean flg) {
		//ページ情報に通知
		mydrawview.Change_flg_GPS_Provider(flg);
		this.flg_GPS_Provider = flg;

		//OFFの時は緯度経度を初期化
		if(flg == false){
			// Reset to 999.9 so the next map load is skipped and the first fix after GPS returns
			// counts as a move.
			this.latitude = 999.9;
			this.longitude = 999.9;
		}

		//View再描画
		redrawView();
	}

	//位置情報データを受け取る
	public void setGPS_LocationData(double lat, double lon, double alt, float acc, float bear, float v, long time) {
		//ページ情報に通知
		mydrawview.setGPS_LocationData(lat, lon, alt, acc, bear, v, time);

		//移動した?
		if(v > 0.10f) flg_Move = true;
		// A move is a speed above 0.10 or a change of more than 0.00014 degrees in either
		// coordinate, e.g. latitude 35.00000 to 35.00020. Only a move updates the stored position,
		// so small jitter leaves the map and the request on the last moved point.
		if(Math.abs(this.latitude - lat) > 0.00014f){
			flg_Move = true;
			this.latitude = lat;
			this.longitude = lon;
		}else if(Math.abs(this.longitude - lon) > 0.00014f){
			flg_Move = true;
			this.latitude = lat;
			this.longitude = lon;
		}
		// While the holder reports "Offline", every fix counts as a move, so the request is
		// retried after each gap.
		if(yrgc.getHttpcode().equals("Offline")) flg_Move = true;

		//頻繁にHTTP接続しないよう5秒間インターバル取る
		// Within the gap the move stays pending, so the first fix after it requests the new position.
		boolean flg_Wait = (time-this.time_HTTP_get) < 5000;
		// time_HTTP_get advances only when a request is due: with it at 10000, a fix at 14000
		// waits and one at 15000 sends. A fix past the gap with no move leaves it unchanged, so
		// the next move is sent at once.
		if(!flg_Wait && flg_Move == true){
			this.time_HTTP_get = time;
		}

		//http getとは別で地図画像を読み込む
		loadmap.get(this.latitude, this.longitude, DisplaySizeCheck.getViewSize(mydrawview),getResources());

		//http接続してYahoo逆ジオコーダから住所取得
		if(!flg_Wait) this.getHttp();

		//View再描画
		this.redrawView();
	}

	//衛星情報データを受け取る
	public void setSatellitesData(MyGnssSatellite[] Satellites){
		mydrawview.setSatellitesData(Satellites);
		this.redrawView();
	}

	//View再描画
	public void redrawView(){
		mydrawview.invalidate();
	}

	//Yahooにhttp getを投げる
	public void getHttp(){
		//かなり頻繁にHTTP要求が飛んでくるのでフィルタリングする
		if(!flg_Move) return;
		// Cleared before the hand-off, so later fixes do not resend the same position until a new
		// move.
		flg_Move = false;

		//緯度経度を指定して逆ジオコーディングで住所・建物情報を取得する
		http.get(this.latitude,this.longitude, yrgc);
	}

    //LoadMapImageから地図画像を取得(MapLoadThreadからSetされる)
	public Bitmap getMapBitmap(){
		// Null before the first load finishes and after a load that found no area for the point.
		return loadmap.getBitmap();
	}

	//-----------------------------
	// パーミッション位置情報許可チェック
	//-----------------------------
	public void checkPermission() {
		//パーミッション許可状態確認(位置情報ダイアログの許可・拒否どちらも）
		if (ActivityCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION)
				== PackageManager.PERMISSION_GRANTED) {

		} else {
			// Asks only when ACCESS_FINE_LOCATION is not yet granted.
			requestLocationPermission();
		}
	}

	private void requestLocationPermission() {
		//パーミッション許可状態がfalseの場合（許可されてない状態&過去に許可か拒否どちらもされている場合）
		if (ActivityCompat.shouldShowRequestPermissionRationale(this,
				Manifest.permission.ACCESS_FINE_LOCATION)) {

			//位置情報許可状態にするための処理
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
					REQUEST_PERMISSION);

		} else {
			// 許可されてない時の処理
			Toast toast = Toast.makeText(this,
					"許可されないと一部機能が利用できません。", Toast.LENGTH_SHORT);
			toast.show();
			//位置情報許可状態にするための処理
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
					REQUEST_PERMISSION);
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		//requestPermissionsの結果処理

		//許可ダイアログで位置情報の「許可」を選択したかチェック
		if (requestCode == REQUEST_PERMISSION) {
			// パーミッション位置情報の許可を選択した場合の処理（既に選択されている場合の処理も含む）
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				//まだ何もしてない

			}
		}

	}


}
