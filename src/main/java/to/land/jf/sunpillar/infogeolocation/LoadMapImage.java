/*
 * Holds the latest map bitmap and the force-world-map flag. get starts a MapLoadThread with the
 * flag's current value and this object, and that thread later stores its result through setBitmap
 * for getBitmap to return.
 */
package to.land.jf.sunpillar.infogeolocation;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;

/*地図ロードとデータ保持*/
public class LoadMapImage {
    Bitmap bmp = null;

    //地図表示を強制的に世界地図にする
    boolean flg_force_world_map = false;


    public void get(double latitude,double longitude,Point dispSize,Resources res){

        //----------------------------
        // 画像読み込みスレッドにする
        //----------------------------
        Thread MapLoadThread = new Thread(new MapLoadThread(latitude,longitude,dispSize,res,this,flg_force_world_map));
        // Each call starts a new thread; when loads overlap, the one that finishes last sets the
        // bitmap.
        MapLoadThread.start();
    }

    //Set Bitmap
    public void setBitmap(Bitmap bmp){
        this.bmp = bmp;
    }
    //Get Bitmap
    public Bitmap getBitmap(){
        return this.bmp;
    }

    //地図表示を強制的に世界地図にする
    public void changeForceWorldMap(){
        this.flg_force_world_map = !this.flg_force_world_map;
    }

}
