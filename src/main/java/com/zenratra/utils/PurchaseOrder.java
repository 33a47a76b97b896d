package com.zenratra.utils;

/** The purchase code's switches for the app. */
public class PurchaseOrder {

    /** In debug mode the purchase and verification code logs what it does. */
    public static void setDebugMode(Boolean debugMode) {
        Logger.setEnabled(debugMode);
    }
}
