package cn.w38s.mahjong.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Decodes at the art's own pixel size, never scaled for the screen density: the game space is
     * laid out in raw pixels.
     */
    public static Bitmap loadResource(Context ctx, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        return BitmapFactory.decodeResource(ctx.getResources(), resId, options);
    }

    /**
     * The slice never shares pixels with src, so src can be recycled afterwards.
     */
    public static Bitmap slices(Bitmap src, int x, int y, int width, int height) {
        Bitmap slice = Bitmap.createBitmap(src, x, y, width, height);
        // createBitmap hands back src itself when the slice is the whole immutable bitmap.
        return slice == src ? src.copy(src.getConfig(), false) : slice;
    }

    public static Bitmap slices(Bitmap src, Rect region) {
        return slices(src, region.left, region.top, region.width(), region.height());
    }

    /**
     * A new bitmap of the same size; the source is left as it is.
     */
    public static Bitmap toGrayscale(Bitmap src) {
        Bitmap gray = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(gray).drawBitmap(src, 0, 0, paint);
        return gray;
    }

    /**
     * Creates the parent folder if needed; false if the file could not be written.
     */
    public static boolean writePng(Bitmap bitmap, File file) {
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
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
