/*
 * Boots the app the way a launcher would, under Robolectric with native graphics. It then reports
 * the title, the visible rows or the empty text, and any activity opened at start, and saves a PNG
 * of the window.
 */
package com.raldavik.bookshelf2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start: does the host's part and no more. It launches the app from its launcher intent under
 * Robolectric, lets it settle, prints what the first screen shows and saves a picture of the window
 * as target/start.png. Run it with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Marking external storage as mounted lets code that checks storage state proceed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher activity's class is taken from the launch intent, so the test does not name
        // it.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Fifty rounds of idling the main looper with a 20 ms sleep give about one second for
        // background work to post its results.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("Title: " + activity.getActionBar().getTitle());
        ListView list = activity.findViewById(android.R.id.list);
        // When the list is hidden, the empty view's text is printed instead.
        if (list.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.title);
                if (title != null) System.out.println("Row: " + title.getText());
            }
        } else {
            System.out.println("Empty: " + ((TextView) activity.findViewById(android.R.id.empty)).getText());
        }
        // Reports an activity started during launch, such as the first-run name dialog.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) System.out.println("Opened: " + next.getComponent().getShortClassName());

        View window = activity.getWindow().getDecorView();
        // The bitmap uses the decor view's laid-out size; native graphics mode makes draw produce
        // real pixels.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The path is relative to the working directory.
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
