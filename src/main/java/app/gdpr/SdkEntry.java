/*
 * Holds the Application for GdprManager's status reads; it is null until init, and later calls
 * replace it.
 */
package app.gdpr;

import android.app.Application;

/**
 * The consent library's start: the app hands it its Application at launch, so that the consent state can be read
 * before and after the consent flow runs.
 */
public class SdkEntry {
    static Application application;

    public static void init(Application app) {
        application = app;
    }
}
