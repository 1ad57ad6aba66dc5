/*
 * Saves a picture on a new thread: the whole picture is read into memory, a new MediaStore image
 * entry named with the current time is inserted, and the bytes are written to it. Either way a
 * toast reports the result. The toast is posted through the activity, since toasts need the main
 * thread.
 */
package com.lanrilia.magic_cube.tools;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Fetches a picture from its URL and saves it among the device's pictures, then tells the user.
 */
public class SavePicture {

    private final Activity activity;
    private final Context context;
    private final String url;

    public SavePicture(Activity activity, Context context, String url) {
        this.activity = activity;
        this.context = context;
        this.url = url;
    }

    public void run() {
        new Thread(() -> {
            String message;
            try {
                byte[] picture;
                try (InputStream in = new URL(url).openStream()) {
                    picture = NetworkRequestInterface.read(in);
                }
                ContentValues values = new ContentValues();
                // The current time in milliseconds keeps each saved name distinct.
                values.put(MediaStore.Images.Media.DISPLAY_NAME, "magic_cube_" + System.currentTimeMillis() + ".png");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                ContentResolver resolver = context.getContentResolver();
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    out.write(picture);
                }
                message = "已保存到相册";
            } catch (IOException | RuntimeException e) {
                Log.e("SavePicture", url, e);
                message = "保存失败";
            }
            String text = message;
            activity.runOnUiThread(() -> ToastUtil.showToast(activity, text));
        }).start();
    }
}
