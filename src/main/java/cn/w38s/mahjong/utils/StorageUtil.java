/*
 * Keeps objects in the app's private files as Java serialisation bytes. The object save and
 * writeObject both go through serialize, the byte-array save writes bytes such a call produced,
 * and read turns a file back into an object. Checked failures are printed and come back as false
 * or null.
 */
package cn.w38s.mahjong.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Objects kept in the app's private files, in Java serialisation.
 */
public class StorageUtil {

    public static boolean exists(Context ctx, String name) {
        return ctx.getFileStreamPath(name).exists();
    }

    /**
     * The object stored in the file, or null if it cannot be read.
     */
    public static Object read(Context ctx, String name) {
        // A missing file makes openFileInput throw FileNotFoundException, an IOException, so it
        // also yields null.
        try (ObjectInputStream in = new ObjectInputStream(ctx.openFileInput(name))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes bytes that are already a serialised object, as writeObject makes them.
     */
    public static boolean save(Context ctx, String name, byte[] data) {
        // MODE_PRIVATE replaces any file of that name rather than appending to it.
        try (FileOutputStream out = ctx.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean save(Context ctx, String name, Object object) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The object is serialised into memory before the file is opened, so a failing object
        // leaves the stored file as it was.
        if (!serialize(object, bytes)) {
            return false;
        }
        return save(ctx, name, bytes.toByteArray());
    }

    public static void writeObject(Object object, OutputStream out) {
        serialize(object, out);
    }

    private static boolean serialize(Object object, OutputStream out) {
        try {
            ObjectOutputStream oos = new ObjectOutputStream(out);
            oos.writeObject(object);
            // flush pushes the object stream's buffered bytes into out; without it toByteArray
            // could miss the tail of the object. The object stream is not closed, so out stays
            // open for the caller.
            oos.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean delete(Context ctx, String name) {
        return ctx.deleteFile(name);
    }
}
