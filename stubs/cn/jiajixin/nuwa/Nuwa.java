/*
 * Stand-in for the Nuwa hot-fix library (cn.jiajixin.nuwa), not the real library. It loads no
 * patch: loadPatch leaves the class loader and the patch file as they are, so the app runs its own
 * classes.
 */
package cn.jiajixin.nuwa;

import android.content.Context;

public class Nuwa {

    public static void loadPatch(Context context, String patchPath) {
    }
}
