/*
 * Reports whether the platform's active network exists and is connected, and answers false when
 * there is no active network.
 */
package com.general.files;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnection {
    Context mContext;

    public InternetConnection(Context mContext) {
        this.mContext = mContext;
    }

    public boolean isNetworkConnected() {
        NetworkInfo info = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
