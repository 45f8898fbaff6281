/*
 * Cuts the part of a bundled map image centred on one position and stores it in a LoadMapImage.
 * run rejects the no-position case and classifies the point with checkArea. It converts the
 * coordinates to pixels of the Japan image or the world image with linear formulas, and decodes
 * only a display-sized rectangle around that pixel. The result, or null for an unclassified point,
 * goes to setBitmap.
 */
package to.land.jf.sunpillar.infogeolocation;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/*地図ロードとデータ保持*/
public class MapLoadThread implements Runnable{

    double latitude;        //緯度
    double longitude;       //経度
    LoadMapImage loadmap;   //マップデータクラス
    Point dispSize;         //地図表示サイズ
    Resources res;
    //地図表示を強制的に世界地図にする
    boolean flg_force_world_map = false;

    //地図分類
    static final int AREA_JAPAN = 0;        //日本
    static final int AREA_WORLD = 1;        //世界地図
    static final int AREA_ERROR = 999;      //圏外

    //コンストラクタ
    MapLoadThread(double latitude,double longitude,Point dispSize,Resources res,LoadMapImage loadmap,boolean flg_force_world_map){
        this.longitude = longitude;
        this.latitude = latitude;
        this.dispSize = dispSize;
        this.res = res;
        this.loadmap = loadmap;
        this.flg_force_world_map = flg_force_world_map;
    }

    public void run(){
        float img_x,img_y;

        //不正引数は落とす
        if(this.latitude > 360.0) return;
        if(dispSize==null) return;

        //どの地域に分類されるかチェック
        int area = checkArea();

        if((area==AREA_JAPAN)&&(!flg_force_world_map)){
            //-----------------------------------------
            // 日本地図
            //------------------------------------------
            //緯度経度を画像座標に変換
            img_x = (float) ((this.longitude * 156.3774872575318 - 19002.86850109733 - 136.185) / 4364.13 * 7071.0);
            img_y = (float) ((this.latitude * -193.6681389719065 + 8981.692899798096 + 864.696) / 6172.106 * 10000.0);
            //切り取り画像表示
            Log.d("MapLoadThread","img_x="+img_x+" img_y="+img_y);
            // The region is centred on the pixel: a 1080 × 1920 display around (4386, 4751)
            // decodes x 3846 to 4926 and y 3791 to 5711.
            try (InputStream is = res.openRawResource(R.raw.japan)) {
                BitmapRegionDecoder d = BitmapRegionDecoder.newInstance(is,false);
                Bitmap map = d.decodeRegion(new Rect(
                        (int) (img_x - dispSize.x*0.5),
                        (int) (img_y - dispSize.y*0.5),
                        (int) (img_x + dispSize.x*0.5),
                        (int) (img_y + dispSize.y*0.5)),
                        null);
                // Frees the decoder's native memory; the decoded bitmap stays valid.
                d.recycle();

                loadmap.setBitmap(map);

            }catch (IOException e ){
                Log.e("MapLoadThread:",e.getMessage());
            }
        }else{
            //-----------------------------------------
            // 世界地図
            //-----------------------------------------
            if(area == AREA_ERROR){
                // Clears the stored map, so getBitmap returns null for this point.
                loadmap.setBitmap(null);
                return;
            }
            //西経だと世界地図数値全く合わなくなってしまう（西西半球が開くので）
            if(this.longitude > -170.5){
                img_x = (float) ((this.longitude + 170.5) * 27.6866657984);
                img_y = (float) (this.latitude * -28.105555555555554 + 2529);
            }else{
                img_x = (float) ((this.longitude + 530.5) * 27.6866657984);
                img_y = (float) (this.latitude * -28.105555555555554 + 2529);
            }

            //切り取り画像表示
            Log.d("MapLoadThread","img_x="+img_x+" img_y="+img_y);
            try (InputStream is = res.openRawResource(R.raw.world)) {
                BitmapRegionDecoder d = BitmapRegionDecoder.newInstance(is,false);
                Bitmap map = d.decodeRegion(new Rect(
                                (int) (img_x - dispSize.x*0.5),
                                (int) (img_y - dispSize.y*0.5),
                                (int) (img_x + dispSize.x*0.5),
                                (int) (img_y + dispSize.y*0.5)),
                                null);
                d.recycle();

                loadmap.setBitmap(map);

            }catch (IOException e ){
                Log.e("MapLoadThread:",e.getMessage());
            }

        }
    }

    //
    //現在地点が日本の地図の領域に入っているかどうか調べる
    //戻り値
    //日本地図  ：0
    //世界地図  ：1
    //圏外      ：999
    //
    private int checkArea(){
        //北緯45.7度以上または北緯24度未満は世界地図とする
        if((this.latitude >= 45.7)||(this.latitude < 24)) return AREA_WORLD;
        //東経149度以上または東経122.9度未満は世界地図とする
        if((this.longitude >= 149)||(this.longitude < 122.9)) return AREA_WORLD;
        //西（日本海側）の判定
        if((this.longitude >= 122.9)&&(this.longitude < 124)){
            // The bands are tested west to east, each with its own latitude window for Japan; e.g.
            // longitude 127.7 falls in 124 to 128.4, and latitude 26.2 lies in 24 to 28, so the
            // result is Japan.
            if((this.latitude >= 24)&&(this.latitude < 26))	return AREA_JAPAN;
            else	return AREA_WORLD;
        }
        if((this.longitude >= 124)&&(this.longitude < 128.4)){
            if((this.latitude >= 24)&&(this.latitude < 28))	return AREA_JAPAN;
            else	return AREA_WORLD;
        }
        if((this.longitude >= 128.4)&&(this.longitude < 129.1)){
            if((this.latitude >= 24)&&(this.latitude < 33.5)) return AREA_JAPAN;
            else return AREA_WORLD;
        }
        if((this.longitude >= 129.1)&&(this.longitude < 131.8)){
            if((this.latitude >= 24)&&(this.latitude < 34.9)) return AREA_JAPAN;
            else return AREA_WORLD;
        }
        if((this.longitude >= 131.8)&&(this.longitude < 133)){
            if((this.latitude >= 30.3)&&(this.latitude < 37.3)) return AREA_JAPAN;
            else return AREA_WORLD;
        }

        if((this.longitude >= 133)&&(this.longitude < 137)){
            if((this.latitude >= 32.4)&&(this.latitude < 39)) return AREA_JAPAN;
            else return AREA_WORLD;
        }
        if((this.longitude >= 137)&&(this.longitude < 139)){
            if((this.latitude >= 32.4)&&(this.latitude < 40)) return AREA_JAPAN;
            else return AREA_WORLD;
        }
        if((this.longitude >= 139)&&(this.longitude < 144)){
            if((this.latitude >= 32.4)&&(this.latitude < 45.4)) return AREA_JAPAN;
            else return AREA_WORLD;
        }
        if((this.longitude >= 144)&&(this.longitude < 149)){
            if((this.latitude >= 40)&&(this.latitude < 45.7)) return AREA_JAPAN;
            else return AREA_WORLD;
        }
        // The bands cover 122.9 to 149 without gaps, so this is reached only when every comparison
        // fails, as with a NaN coordinate.
        return AREA_ERROR;
    }
}
