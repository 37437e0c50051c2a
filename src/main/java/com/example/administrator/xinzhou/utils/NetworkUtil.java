/*
 * Reports the type of the active, connected network as a ConnectivityManager TYPE_ constant such
 * as TYPE_WIFI, or -1 when the device is offline.
 */
package com.example.administrator.xinzhou.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /** The type of the active connected network, or -1 when there is none. */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A network that is only connecting still gives -1, because isConnected must also be true.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
