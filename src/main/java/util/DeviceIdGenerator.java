/*
 * Each call returns a fresh random UUID; nothing here stores it.
 */
package util;

import java.util.UUID;

/** Makes the install's device id (__did), kept by DataAgent once made. */
public class DeviceIdGenerator {

    public static String generate() {
        return UUID.randomUUID().toString();
    }
}
