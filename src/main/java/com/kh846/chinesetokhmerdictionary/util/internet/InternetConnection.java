/*
 * Returns true whenever ConnectivityManager reports an active network, without checking that it is
 * connected or reaches the internet.
 */
package com.kh846.chinesetokhmerdictionary.util.internet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnection {

    public static boolean checkConnection(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null ;
    }
}
