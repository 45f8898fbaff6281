/*
 * Replays a file of fixes into the app and saves the whole window as a PNG, so the screen can be
 * looked at by hand. Each line becomes up to six numbers, NaN where left out, plus an optional
 * used/total satellite count sent just before its fix. The window's decor view is then drawn
 * through Phone.draw into target/screen.png.
 */
package to.land.jf.sunpillar.infogeolocation;

import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, as the user would (location permitted, GPS on) and plays
 * the GPS receiver: mvn -q test -Dtest=RunApp -Dfixes=FILE. Each line of FILE is a fix, 6 s of GPS
 * time after the one before: latitude longitude [altitude accuracy bearing speed [used/total]].
 * The plain test command leaves this class out; its name is no test's.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() throws Exception {
        Phone phone = new Phone(true);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("fixes")))) {
            String[] f = line.trim().split("\\s+");
            // An empty line splits into one empty field, so blank lines are skipped here along
            // with lines starting with #.
            if (f[0].isEmpty() || f[0].startsWith("#")) continue;
            double[] v = new double[6];
            // For example, 35.68 139.77 40 gives altitude 40 and NaN accuracy, bearing and speed,
            // which Phone.location leaves unset.
            for (int i = 0; i < 6; i++) v[i] = i < f.length ? Double.parseDouble(f[i]) : Double.NaN;
            if (f.length > 6) {
                String[] sat = f[6].split("/");
                phone.satellites(Integer.parseInt(sat[0]), Integer.parseInt(sat[1]));
            }
            phone.fix(Phone.location(v[0], v[1], v[2], (float) v[3], (float) v[4], (float) v[5]));
            System.out.println("fed: " + line.trim());
        }
        // The decor view holds the whole window, not only the drawing view that screen() reads.
        View screen = phone.activity.getWindow().getDecorView();
        Bitmap b = Phone.draw(screen, new ArrayList<>());
        File png = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png);
    }
}
