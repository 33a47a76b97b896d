package com.facebook.ads;

/** Stand-in for Facebook Audience Network's ad settings: keeps the data processing options it is told. */
public class AdSettings {
    private static volatile String[] dataProcessingOptions;

    public static void setDataProcessingOptions(String[] options) {
        dataProcessingOptions = options;
    }

    public static String[] getDataProcessingOptions() {
        return dataProcessingOptions;
    }
}
