// Stand-in for the LayaAir engine (not served anywhere): the script bridge's way back to the
// game's scripts. With no script side here, each answer is logged under "ExportJavaFunction".
package layaair.game.browser;

import android.util.Log;

public class ExportJavaFunction {
    public static void CallBackToJS(Class<?> cls, String method, Object value) {
        Log.i("ExportJavaFunction", cls.getSimpleName() + "." + method + " -> " + value);
    }
}
