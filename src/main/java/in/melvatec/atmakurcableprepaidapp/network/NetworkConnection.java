/*
 * Wraps the system connectivity service and answers from the currently active network. With no
 * active network both checks return false; the second check also returns true while a connection
 * is still being set up.
 */
package in.melvatec.atmakurcableprepaidapp.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the screens whether the device has a network before they call the LCO API.
 */
public class NetworkConnection {

    private final ConnectivityManager connectivityManager;

    public NetworkConnection(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isNetworkConnected() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isNetworkConnectingOrConnected() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }
}
