package com.zenratra.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** The app's settings from its manifest meta-data. */
public class SdkSettings {

    public static String getString(Context context, String name) throws PackageManager.NameNotFoundException {
        Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        return metaData == null ? null : metaData.getString(name);
    }
}
