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

public final class Storage$StorageFetchIndexResponse extends GeneratedMessageLite<Storage$StorageFetchIndexResponse, Storage$StorageFetchIndexResponse.Builder> implements MessageLiteOrBuilder {
    private static final Storage$StorageFetchIndexResponse DEFAULT_INSTANCE = new Storage$StorageFetchIndexResponse();
    public static final int INDEXS_FIELD_NUMBER = 1;
    private static volatile Parser<Storage$StorageFetchIndexResponse> PARSER;
    private MapFieldLite<String, Long> indexs_ = MapFieldLite.emptyMapField();

    static {
        GeneratedMessageLite.registerDefaultInstance(Storage$StorageFetchIndexResponse.class, DEFAULT_INSTANCE);
    }

    private Storage$StorageFetchIndexResponse() {
    }

    public static Storage$StorageFetchIndexResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private Map<String, Long> getMutableIndexsMap() {
        return internalGetMutableIndexs();
    }

    private MapFieldLite<String, Long> internalGetIndexs() {
        return this.indexs_;
    }

    private MapFieldLite<String, Long> internalGetMutableIndexs() {
        if (!this.indexs_.isMutable()) {
            this.indexs_ = this.indexs_.mutableCopy();
        }
        return this.indexs_;
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static Storage$StorageFetchIndexResponse parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Parser<Storage$StorageFetchIndexResponse> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public boolean containsIndexs(String key) {
        key.getClass();
        return internalGetIndexs().containsKey(key);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new Storage$StorageFetchIndexResponse();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u00012", new Object[]{"indexs_", IndexsDefaults.ENTRY});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<Storage$StorageFetchIndexResponse> parser = PARSER;
                if (parser == null) {
                    synchronized (Storage$StorageFetchIndexResponse.class) {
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
    public Map<String, Long> getIndexs() {
        return getIndexsMap();
    }

    public int getIndexsCount() {
        return internalGetIndexs().size();
    }

    public Map<String, Long> getIndexsMap() {
        return Collections.unmodifiableMap(internalGetIndexs());
    }

    public long getIndexsOrDefault(String key, long defaultValue) {
        key.getClass();
        MapFieldLite<String, Long> internalGetIndexs = internalGetIndexs();
        return internalGetIndexs.containsKey(key) ? internalGetIndexs.get(key).longValue() : defaultValue;
    }

    public long getIndexsOrThrow(String key) {
        key.getClass();
        MapFieldLite<String, Long> internalGetIndexs = internalGetIndexs();
        if (internalGetIndexs.containsKey(key)) {
            return internalGetIndexs.get(key).longValue();
        }
        throw new IllegalArgumentException();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<Storage$StorageFetchIndexResponse, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(Storage$StorageFetchIndexResponse.DEFAULT_INSTANCE);
        }
    }

    public static Builder newBuilder(Storage$StorageFetchIndexResponse storage$StorageFetchIndexResponse) {
        return DEFAULT_INSTANCE.createBuilder(storage$StorageFetchIndexResponse);
    }

    public static Storage$StorageFetchIndexResponse parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static Storage$StorageFetchIndexResponse parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static Storage$StorageFetchIndexResponse parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static Storage$StorageFetchIndexResponse parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static Storage$StorageFetchIndexResponse parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static Storage$StorageFetchIndexResponse parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Storage$StorageFetchIndexResponse parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static Storage$StorageFetchIndexResponse parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Storage$StorageFetchIndexResponse parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static Storage$StorageFetchIndexResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Storage$StorageFetchIndexResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistryLite);
    }

    public static final class IndexsDefaults {
        public static final MapEntryLite<String, Long> ENTRY = MapEntryLite.newDefaultInstance(WireFormat.FieldType.STRING, "", WireFormat.FieldType.INT64, 0L);
    }
}
