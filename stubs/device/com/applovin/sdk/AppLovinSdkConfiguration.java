package com.applovin.sdk;

/** Stand-in for the configuration the AppLovin SDK hands over once initialized; the code reads nothing of it. */
public class AppLovinSdkConfiguration {
}
