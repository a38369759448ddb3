package renbetix.hotdesibhabhivideos;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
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
import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import videoservice.VideoService;

/**
 * Starts the app as its host does, Robolectric standing in for the device: the web service
 * stand-in, the manifest's permissions granted as the user would, then the launcher activity.
 * It prints what the main screen shows and writes a screenshot. Not part of the test suite:
 * mvn test -Dtest=AppStart [-Dvideos=FILE]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Starts the web service stand-in on a data file and points the app's http at it.
     */
    public static VideoService startService(String dataFile) throws IOException {
        VideoService service = new VideoService(Paths.get(dataFile));
        service.useAsProxy();
        return service;
    }

    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Runs the main looper until done holds, while background work (the SOAP calls) goes on.
     */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Opens the launcher activity and waits until its first load has ended.
     */
    public static RenbeTixMainActivity launch() throws InterruptedException {
        final RenbeTixMainActivity activity = Robolectric.buildActivity(RenbeTixMainActivity.class).setup().get();
        waitUntil(() -> !activity.swipeRefreshLayout.isRefreshing());
        return activity;
    }

    @Test
    public void start() throws Exception {
        VideoService service = startService(System.getProperty("videos", "stubs/service/videos.csv"));
        try {
            grantPermissions();
            RenbeTixMainActivity activity = launch();
            System.out.println("Header: " + activity.tvHeader.getText());
            for (int i = 0; i < activity.recyclerView.getChildCount(); i++) {
                System.out.println("Row: " + texts(activity.recyclerView.getChildAt(i)));
            }
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/app-start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            activity.getDrawerLayout().openDrawer(Gravity.START);
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup menu = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.vNavigation)).getChildAt(0);
            for (int i = 0; i < menu.getChildCount(); i++) {
                System.out.println("Drawer: " + texts(menu.getChildAt(i)));
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            service.stop();
        }
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
