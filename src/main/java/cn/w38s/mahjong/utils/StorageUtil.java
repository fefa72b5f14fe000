package cn.w38s.mahjong.utils;

import android.content.Context;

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
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(ctx.openFileInput(name));
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes bytes that are already a serialised object, as writeObject makes them.
     */
    public static boolean save(Context ctx, String name, byte[] data) {
        FileOutputStream out = null;
        try {
            out = ctx.openFileOutput(name, Context.MODE_PRIVATE);
            out.write(data);
            return true;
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

    public static boolean save(Context ctx, String name, Object object) {
        FileOutputStream out = null;
        try {
            out = ctx.openFileOutput(name, Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(out);
            oos.writeObject(object);
            oos.flush();
            return true;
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

    public static void writeObject(Object object, OutputStream out) {
        try {
            ObjectOutputStream oos = new ObjectOutputStream(out);
            oos.writeObject(object);
            oos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean delete(Context ctx, String name) {
        return ctx.deleteFile(name);
    }
}
