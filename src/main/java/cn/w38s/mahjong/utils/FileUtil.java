package cn.w38s.mahjong.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class FileUtil {

    private static final String PREFS = "install";
    private static final String UNIVERSE_ID = "universe_id";

    /**
     * The asset's text read as UTF-8, or "" when it cannot be read.
     */
    public static String getContent(Context ctx, String assetName) {
        try (InputStream in = ctx.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The folder screenshots are saved in, inside the shared pictures folder; created if missing.
     */
    public static File docPath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "mahjong");
        dir.mkdirs();
        return dir;
    }

    /**
     * An id of this install: made once and kept in the app's preferences.
     */
    public static String getUniverseId(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(UNIVERSE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(UNIVERSE_ID, id).apply();
        }
        return id;
    }
}
