package com.quadavo.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Re-encodes images as JPEG.
 */
public final class ImageConverter {

    private ImageConverter() {
    }

    /**
     * Writes the image at source to target as a JPEG; source and target may be the same file.
     */
    public static void toJpeg(String source, String target) {
        Bitmap bitmap = BitmapFactory.decodeFile(source);
        if (bitmap == null) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(target);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
