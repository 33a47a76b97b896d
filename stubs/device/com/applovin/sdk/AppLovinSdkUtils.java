package com.applovin.sdk;

import android.content.Context;

/** Stand-in for the AppLovin SDK's utilities. */
public class AppLovinSdkUtils {
    public static int dpToPx(Context context, int dp) {
        return (int) Math.ceil(dp * context.getResources().getDisplayMetrics().density);
    }
}
