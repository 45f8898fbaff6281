/*
 * Packs a view's current width and height into one Point, so callers get both sizes from a single
 * call.
 */
package to.land.jf.sunpillar.infogeolocation;

import android.graphics.Point;
import android.view.View;

/*Viewサイズ取得*/
public class DisplaySizeCheck {
    /**
     * Returns the view's laid-out width and height, both 0 before the first layout.
     */
    public static Point getViewSize(View view){
        return new Point(view.getWidth(), view.getHeight());
    }
}
