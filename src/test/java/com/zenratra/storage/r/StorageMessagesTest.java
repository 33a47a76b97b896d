/*
 * Round-trips the storage requests (save, fetch and delete) through toByteArray and parseFrom. It
 * checks that every field comes back: the user, bundle and platform strings, the archive map of
 * bytes, and the repeated archive-key list.
 */
package com.zenratra.storage.r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.ByteString;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class StorageMessagesTest {

    @Test
    public void requestsSurviveTheirBytes() throws Exception {
        Storage$StorageSaveRequest save = Storage$StorageSaveRequest.newBuilder()
                .setUserId("u1").setBundleId("com.veldedex.sdk").setPlatform("android")
                .putAllArchive(Collections.singletonMap("slot1", ByteString.copyFromUtf8("level=3")))
                .build();
        Storage$StorageSaveRequest savedBack = Storage$StorageSaveRequest.parseFrom(save.toByteArray());
        assertEquals("u1", savedBack.getUserId());
        assertEquals("com.veldedex.sdk", savedBack.getBundleId());
        assertEquals("android", savedBack.getPlatform());
        // getArchiveOrThrow throws for a missing key, which is why the absent slot is checked with
        // containsArchive instead.
        assertEquals("level=3", savedBack.getArchiveOrThrow("slot1").toStringUtf8());
        assertFalse(savedBack.containsArchive("slot2"));

        Storage$StorageFetchRequest fetch = Storage$StorageFetchRequest.newBuilder()
                .setUserId("u1").addArchiveKeys("slot1").addArchiveKeys("slot2").build();
        // The repeated keys come back in the order they were added, so the lists compare exactly.
        assertEquals(Arrays.asList("slot1", "slot2"),
                Storage$StorageFetchRequest.parseFrom(fetch.toByteArray()).getArchiveKeysList());

        Storage$StorageDeleteRequest delete = Storage$StorageDeleteRequest.newBuilder()
                .setUserId("u1").addArchiveKeys("slot1").build();
        Storage$StorageDeleteRequest deletedBack = Storage$StorageDeleteRequest.parseFrom(delete.toByteArray());
        assertEquals("u1", deletedBack.getUserId());
        assertTrue(deletedBack.getArchiveKeysList().contains("slot1"));
    }
}
