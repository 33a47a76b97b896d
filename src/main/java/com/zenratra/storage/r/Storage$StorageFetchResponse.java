package com.zenratra.storage.r;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Map;

public final class Storage$StorageFetchResponse extends GeneratedMessageLite<Storage$StorageFetchResponse, Storage$StorageFetchResponse.Builder> implements MessageLiteOrBuilder {
    public static final int ARCHIVE_FIELD_NUMBER = 1;
    private static final Storage$StorageFetchResponse DEFAULT_INSTANCE = new Storage$StorageFetchResponse();
    private static volatile Parser<Storage$StorageFetchResponse> PARSER;
    private MapFieldLite<String, ByteString> archive_ = MapFieldLite.emptyMapField();

    static {
        GeneratedMessageLite.registerDefaultInstance(Storage$StorageFetchResponse.class, DEFAULT_INSTANCE);
    }

    private Storage$StorageFetchResponse() {
    }

    public static Storage$StorageFetchResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private Map<String, ByteString> getMutableArchiveMap() {
        return internalGetMutableArchive();
    }

    private MapFieldLite<String, ByteString> internalGetArchive() {
        return this.archive_;
    }

    private MapFieldLite<String, ByteString> internalGetMutableArchive() {
        if (!this.archive_.isMutable()) {
            this.archive_ = this.archive_.mutableCopy();
        }
        return this.archive_;
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static Storage$StorageFetchResponse parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Parser<Storage$StorageFetchResponse> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public boolean containsArchive(String key) {
        key.getClass();
        return internalGetArchive().containsKey(key);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new Storage$StorageFetchResponse();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u00012", new Object[]{"archive_", ArchiveDefaults.ENTRY});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<Storage$StorageFetchResponse> parser = PARSER;
                if (parser == null) {
                    synchronized (Storage$StorageFetchResponse.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Deprecated
    public Map<String, ByteString> getArchive() {
        return getArchiveMap();
    }

    public int getArchiveCount() {
        return internalGetArchive().size();
    }

    public Map<String, ByteString> getArchiveMap() {
        return Collections.unmodifiableMap(internalGetArchive());
    }

    public ByteString getArchiveOrDefault(String key, ByteString defaultValue) {
        key.getClass();
        MapFieldLite<String, ByteString> internalGetArchive = internalGetArchive();
        return internalGetArchive.containsKey(key) ? internalGetArchive.get(key) : defaultValue;
    }

    public ByteString getArchiveOrThrow(String key) {
        key.getClass();
        MapFieldLite<String, ByteString> internalGetArchive = internalGetArchive();
        if (internalGetArchive.containsKey(key)) {
            return internalGetArchive.get(key);
        }
        throw new IllegalArgumentException();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<Storage$StorageFetchResponse, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(Storage$StorageFetchResponse.DEFAULT_INSTANCE);
        }
    }

    public static Builder newBuilder(Storage$StorageFetchResponse storage$StorageFetchResponse) {
        return DEFAULT_INSTANCE.createBuilder(storage$StorageFetchResponse);
    }

    public static Storage$StorageFetchResponse parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static Storage$StorageFetchResponse parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static Storage$StorageFetchResponse parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static Storage$StorageFetchResponse parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static Storage$StorageFetchResponse parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static Storage$StorageFetchResponse parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Storage$StorageFetchResponse parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static Storage$StorageFetchResponse parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Storage$StorageFetchResponse parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static Storage$StorageFetchResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Storage$StorageFetchResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistryLite);
    }

    public static final class ArchiveDefaults {
        public static final MapEntryLite<String, ByteString> ENTRY = MapEntryLite.newDefaultInstance(WireFormat.FieldType.STRING, "", WireFormat.FieldType.BYTES, ByteString.EMPTY);
    }
}
