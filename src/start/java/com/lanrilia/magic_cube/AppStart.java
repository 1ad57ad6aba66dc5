/*
 * Runs as a JUnit test only to launch the app: it points the app at the server from Host.up and
 * builds MainActivity through its whole start. It runs the main looper until the scene list has
 * rows, then prints the visible texts and renders the window into a PNG.
 */
package com.lanrilia.magic_cube;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start under Robolectric, the app's host here (README's start command; not part of the
 * tests): brings up the launcher against the server stand-in, prints the texts that the first
 * screen shows and saves it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Must come before the activity is built, so its first requests already use the new
        // address.
        Host.up();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView scenes = activity.findViewById(R.id.recy);
        // Replies arrive on other threads, so the main looper is run until the scene list shows at
        // least one row.
        Host.idleUntil(() -> scenes.getChildCount() > 0);
        View screen = activity.getWindow().getDecorView();
        System.out.println("channel: " + MyApplication.getChannel());
        print(screen);
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Native graphics mode makes this draw real pixels into the bitmap.
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }

    private static void print(View view) {
        // Views not shown or wholly off screen are skipped with their children, so only visible
        // texts print, in layout order.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
