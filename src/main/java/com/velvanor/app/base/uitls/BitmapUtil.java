/*
 * Converts bitmaps to and from byte arrays, and writes a resized JPEG copy of an image file.
 */
package com.velvanor.app.base.uitls;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /** Bitmap → PNG bytes */
    public static byte[] getBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** bytes → Bitmap; null when there are none */
    public static Bitmap getImage(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Decodes the image at srcPath, scales it to exactly width x height and saves it as a JPEG at dstPath. */
    public static void saveBitmapInExactlySize(String srcPath, String dstPath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        // Doubles the sample while both halved sides still reach the target; for 4000x3000 to
        // 500x400 it stops at 4 and decodes a 1000x750 image.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap src = BitmapFactory.decodeFile(srcPath, options);
        // A file that cannot be decoded leaves dstPath untouched, and no error is reported.
        if (src == null) {
            return;
        }
        // Scales to the exact size given, so the aspect ratio changes when the two differ.
        Bitmap dst = Bitmap.createScaledBitmap(src, width, height, true);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dstPath);
            dst.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
