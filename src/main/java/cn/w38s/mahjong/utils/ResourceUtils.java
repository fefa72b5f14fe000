/*
 * Looks up resource ids by type and name at run time, in the app's own package, through
 * `Resources.getIdentifier`. That call returns 0 when no resource of that name and type exists.
 */
package cn.w38s.mahjong.utils;

import android.content.Context;
import android.content.res.Resources;

public class ResourceUtils {

    public static int getResourceId(Context ctx, String resType, String resName) {
        Resources res = ctx.getResources();
        return res.getIdentifier(resName, resType, ctx.getPackageName());
    }

    public static int getDrawableResourceId(Context ctx, String name) {
        return getResourceId(ctx, "drawable", name);
    }

    public static int getRawResourceId(Context ctx, String name) {
        return getResourceId(ctx, "raw", name);
    }
}
