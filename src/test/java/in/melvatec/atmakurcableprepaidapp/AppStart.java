/*
 * Runs the app under Robolectric with native graphics. It starts a local LcoApiServer and points
 * the lco.api.base property at it. It then resolves and launches whatever activity the manifest
 * marks as launcher. After the main looper drains, it prints the screen's class and title and
 * walks the view tree printing visible text. Finally it draws the decor view into a bitmap and
 * writes it as a PNG. The server is stopped whatever happens.
 */
package in.melvatec.atmakurcableprepaidapp;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import lcoapi.LcoApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs the app in its host. Starts the LCO API stand-in, launches the
 * manifest's launcher activity, prints what the screen shows and saves a screenshot to
 * target/screen.png. Run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void run() throws Exception {
        LcoApiServer api = new LcoApiServer(0);
        // Set before any activity starts, so the app's API URLs point at this server.
        System.setProperty("lco.api.base", api.baseUrl());
        System.out.println("LCO API stand-in at " + api.baseUrl());
        try {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
            Class<? extends Activity> screen = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            // Drains tasks posted to the main thread during start, such as a hand-over from the
            // launcher to another screen, before anything is read.
            shadowOf(getMainLooper()).idle();

            System.out.println("Screen: " + screen.getName() + " \"" + activity.getTitle() + "\"");
            print(activity.getWindow().getDecorView());

            View root = activity.getWindow().getDecorView();
            // The decor view gets its size from the layout pass during setup; a zero width or
            // height here would make createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/screen.png");
        } finally {
            api.stop();
        }
    }

    private static void print(View view) {
        // A hidden view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text field is printed as its hint in brackets, so empty inputs still show
            // what they ask for; a field with no hint prints as [null].
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
