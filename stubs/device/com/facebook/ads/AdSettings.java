package com.facebook.ads;

/** Stand-in for Facebook Audience Network's ad settings; the options it is told change nothing here. */
public class AdSettings {
    /**
     * The options are dropped here; the Audience Network SDK keeps them for its ad requests.
     */
    public static void setDataProcessingOptions(String[] options) {
    }
}
