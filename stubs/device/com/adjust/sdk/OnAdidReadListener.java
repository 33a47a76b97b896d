package com.adjust.sdk;

/** Stand-in for Adjust's device-id callback. */
public interface OnAdidReadListener {
    void onAdidRead(String adid);
}
