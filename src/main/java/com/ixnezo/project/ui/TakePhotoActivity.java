/*
 * Has no layout of its own. On first creation it opens the system content picker for images. When
 * the picker returns a picture, it copies that content into photo.jpg in the cache directory and
 * returns the file's path in the path extra. It finishes in every case; cancelling or a failed
 * copy leaves RESULT_OK unset.
 */
package com.ixnezo.project.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks one picture from the gallery and returns it as a local file path (getDataPath).
 */
public class TakePhotoActivity extends Activity {

    public static void startActivityForSiglePhoto(Activity context, int requestCode, boolean crop) {
        context.startActivityForResult(new Intent(context, TakePhotoActivity.class), requestCode);
    }

    public static String getDataPath(Intent data) {
        return data.getStringExtra("path");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker opens only on a fresh start, so recreating the activity, for example on
        // rotation, does not open a second picker.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Every pick writes to the same file, overwriting the previous picture.
            File file = new File(getCacheDir(), "photo.jpg");
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // The loop copies 8 KB chunks until read returns no more bytes.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                out.close();
                setResult(RESULT_OK, new Intent().putExtra("path", file.getPath()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
