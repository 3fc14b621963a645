/*
 * Reads images from content URIs at a reduced size, and writes bitmaps as JPEG files either to a
 * shared export folder or to the app's private files. Reading opens the URI twice: once for the
 * bounds, then once for the pixels at the chosen sample size. Writing returns a file URI, or null
 * after a logged IOException.
 */
package com.zennorix.card.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.zennorix.card.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtil {

    private static final String TAG = "ImageUtil";
    private static final int JPEG_QUALITY = 90;

    /**
     * Uses the system display density, so no context is needed; at density 2.0, 100 dp gives 200
     * px.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Decodes the image at the smallest power-of-two sample that still covers width x height.
     *
     * @param exactSize true scales the result to exactly width x height (a fresh crop comes at the
     *                  size of its source); false keeps the sampled size (a stored photo was saved
     *                  at the card's size already)
     * @return the bitmap, or null when the image cannot be read
     */
    public static Bitmap decodeBitmapFromUriScaled(Context context, Uri uri, int width, int height, boolean exactSize) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass only fills outWidth and outHeight and returns no bitmap.
            options.inJustDecodeBounds = true;
            decode(context, uri, options);

            options.inSampleSize = 1;
            // Doubles the sample while both halved sides still reach the target. For a 1200x1680
            // source and a 300x420 target it goes 1, 2, 4 and stops at 4, since 1200/8 = 150 <
            // 300; the image then decodes at 300x420.
            while (options.outWidth / (options.inSampleSize * 2) >= width
                    && options.outHeight / (options.inSampleSize * 2) >= height) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(context, uri, options);

            // A stream that does not decode gives null, which is returned without scaling.
            if (bitmap == null || !exactSize) {
                return bitmap;
            }
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        } catch (IOException e) {
            Log.e(TAG, "Cannot read " + uri, e);
            return null;
        }
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream inputStream = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(inputStream, null, options);
        } finally {
            // Each pass opens its own stream, which is closed here even when decoding throws.
            inputStream.close();
        }
    }

    /**
     * Writes the card image as a JPEG named after the card into the export folder of the external
     * storage, replacing an earlier one of the same name.
     */
    public static Uri saveImageOnDisk(Context context, Bitmap bitmap, String name) {
        File folder = new File(Environment.getExternalStorageDirectory() + Config.FOLDER_EXPORT);
        // If the folder cannot be made, opening the file below throws and the method returns null.
        folder.mkdirs();
        // Each run of non-word characters becomes one underscore, so a card named "Jo Doe!" is
        // written as Jo_Doe_.jpg.
        return saveJpeg(bitmap, new File(folder, name.replaceAll("\\W+", "_") + ".jpg"));
    }

    /**
     * Writes the player photo into the app's private files, under a new name each time.
     */
    public static Uri saveImageOnData(Context context, Bitmap bitmap) {
        // The millisecond timestamp gives each save its own file; this method removes no earlier
        // photo.
        return saveJpeg(bitmap, new File(context.getFilesDir(), "player_" + System.currentTimeMillis() + ".jpg"));
    }

    private static Uri saveJpeg(Bitmap bitmap, File file) {
        try {
            OutputStream outputStream = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, outputStream);
            } finally {
                // Closing in finally releases the file even when compress throws.
                outputStream.close();
            }
            return Uri.fromFile(file);
        } catch (IOException e) {
            Log.e(TAG, "Cannot write " + file, e);
            return null;
        }
    }
}
