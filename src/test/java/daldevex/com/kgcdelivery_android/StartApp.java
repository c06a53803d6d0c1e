/*
 * Drives the app from its launcher intent through a chain of at most ten activities while
 * StubServer answers its requests. start builds each activity from the intent the previous one
 * started. settle idles the main looper until that activity starts another or 60 rounds pass, and
 * show prints the visible texts that collect gathers before drawing the decor view into a PNG. The
 * chain ends when settle returns null or after the tenth screen, and the finally block stops the
 * server either way.
 */
package daldevex.com.kgcdelivery_android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone does: the stand-in server, then the launcher intent, then every activity the app starts by
 * itself. Each screen's activity and visible texts are printed and a PNG of it is saved under target/screens/.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        try {
            File dir = new File("target/screens");
            dir.mkdirs();
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // n numbers the PNG files (01-, 02-, …) and caps the chain at ten, so two activities
            // that keep starting each other still let the test end.
            for (int n = 1; intent != null && n <= 10; n++) {
                Activity activity = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                // Settling before drawing lets the server's answers fill the screen first; the
                // intent it returns is the one the next round builds.
                Intent next = settle(activity);
                show(activity, new File(dir, String.format("%02d-%s.png", n, activity.getClass().getSimpleName())));
                intent = next;
            }
        } finally {
            server.stop();
        }
    }

    /** Lets the main looper and the app's background work run until the screen starts another activity or goes quiet. */
    public static Intent settle(Activity activity) throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                // A second idle runs whatever the start queued behind it, so the screen is drawn
                // in its final state.
                shadowOf(Looper.getMainLooper()).idle();
                return next;
            }
            Thread.sleep(100);
        }
        // null after about 6 s with nothing started (60 rounds of 100 ms) ends the chain in start.
        return null;
    }

    static void show(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + activity.getClass().getName() + " -> " + png);
        for (String text : texts) {
            System.out.println("   " + text);
        }
        // A decor view that was never laid out reports 0, so a 1080×1920 portrait size is used
        // instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void collect(View view, List<String> texts) {
        // A hidden view is skipped with its whole subtree, because a visible child of an invisible
        // parent is not shown either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
