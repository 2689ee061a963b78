package com.beldetro.today;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.beldetro.today.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.Arrays;

import apiserver.ApiServer;

/**
 * The start command of the README (not one of the tests): starts the app's launcher as a phone does, with the
 * API replacement answering, prints the texts of the first screen and writes a picture of it to target/screen.png.
 * With -Dstart.country=Saudi (or Egypt, UAE, Kuwait, Qatar) it starts as a user who chose that country before.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Follows the launcher for one hop only: if it finishes and starts another screen, that screen
     * is built from the same intent and shown instead.
     */
    @Test
    public void start() throws Exception {
        ApiServer.start();
        String country = System.getProperty("start.country"); // e.g. Egypt: start as a user who chose it before
        if (country != null) {
            // An unlisted country name gives index -1 from indexOf and is still saved. The name
            // itself goes into the saved API path, with city 0.
            TestSupport.returningUser(Arrays.asList("Saudi", "Egypt", "UAE", "Kuwait", "Qatar").indexOf(country), country, 0);
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (screen.isFinishing() && next != null) {
            @SuppressWarnings("unchecked")
            Class<Activity> shown = (Class<Activity>) Class.forName(next.getComponent().getClassName());
            screen = Robolectric.buildActivity(shown, next).setup().get();
        }
        // The 3 s is a fixed pause for network answers. This condition never fails early, and it
        // stays under the 20 s limit of waitFor.
        long end = System.currentTimeMillis() + 3000;
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);

        View decor = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : TestSupport.visibleTexts(decor)) System.out.println("  " + text);
        // Needs a laid-out decor, because createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target folder must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/screen.png");
    }
}
