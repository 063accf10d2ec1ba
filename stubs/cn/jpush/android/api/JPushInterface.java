// Stand-in for the JPush client SDK (cn.jpush.android.api.JPushInterface): no push service is reached;
// it logs the calls and answers setAlias with code 0 (success) on the main looper.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static boolean debug;

    public static void setDebugMode(boolean on) {
        debug = on;
    }

    public static void init(Context context) {
        Log.d(TAG, "init (debug " + debug + ")");
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        Log.d(TAG, "alias " + alias);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.gotResult(0, alias, null);
                }
            }
        });
    }
}
