package com.zenratra.utils;

import android.content.Context;

import app.network.MetaDataReader;

/** The app's settings from its manifest meta-data. */
public class SdkSettings {

    public static String getString(Context context, String name) {
        return MetaDataReader.getMetaData(context, name);
    }
}
