/*
 * Opens a URL by handing an ACTION_VIEW intent to the platform, which picks the app that shows it.
 */
package com.general.files;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ActUtils {
    Context mContext;

    public ActUtils(Context mContext) {
        this.mContext = mContext;
    }

    public void openURL(String url) {
        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
