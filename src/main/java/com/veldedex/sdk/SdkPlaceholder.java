package com.veldedex.sdk;

// Empty placeholder class without members.
public final class SdkPlaceholder {
}
