package com.zenratra.storage.r;

import com.google.protobuf.AbstractMessageLite;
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

public final class Storage$StorageSaveRequest extends GeneratedMessageLite<Storage$StorageSaveRequest, Storage$StorageSaveRequest.Builder> implements MessageLiteOrBuilder {
    public static final int ARCHIVE_FIELD_NUMBER = 4;
    public static final int BUNDLE_ID_FIELD_NUMBER = 2;
    private static final Storage$StorageSaveRequest DEFAULT_INSTANCE = new Storage$StorageSaveRequest();
    private static volatile Parser<Storage$StorageSaveRequest> PARSER = null;
    public static final int PLATFORM_FIELD_NUMBER = 3;
    public static final int USER_ID_FIELD_NUMBER = 1;
    private MapFieldLite<String, ByteString> archive_ = MapFieldLite.emptyMapField();
    private String bundleId_ = "";
    private String platform_ = "";
    private String userId_ = "";

    static {
        GeneratedMessageLite.registerDefaultInstance(Storage$StorageSaveRequest.class, DEFAULT_INSTANCE);
    }

    private Storage$StorageSaveRequest() {
    }

    private void clearBundleId() {
        this.bundleId_ = getDefaultInstance().getBundleId();
    }

    private void clearPlatform() {
        this.platform_ = getDefaultInstance().getPlatform();
    }

    private void clearUserId() {
        this.userId_ = getDefaultInstance().getUserId();
    }

    public static Storage$StorageSaveRequest getDefaultInstance() {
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

    public static Storage$StorageSaveRequest parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Parser<Storage$StorageSaveRequest> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setBundleId(String value) {
        value.getClass();
        this.bundleId_ = value;
    }

    private void setBundleIdBytes(ByteString byteString) {
        byteString.getClass();
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.bundleId_ = byteString.toStringUtf8();
    }

    private void setPlatform(String value) {
        value.getClass();
        this.platform_ = value;
    }

    private void setPlatformBytes(ByteString byteString) {
        byteString.getClass();
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.platform_ = byteString.toStringUtf8();
    }

    private void setUserId(String value) {
        value.getClass();
        this.userId_ = value;
    }

    private void setUserIdBytes(ByteString byteString) {
        byteString.getClass();
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.userId_ = byteString.toStringUtf8();
    }

    public boolean containsArchive(String key) {
        key.getClass();
        return internalGetArchive().containsKey(key);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new Storage$StorageSaveRequest();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0001\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u0208\u00042", new Object[]{"userId_", "bundleId_", "platform_", "archive_", ArchiveDefaults.ENTRY});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<Storage$StorageSaveRequest> parser = PARSER;
                if (parser == null) {
                    synchronized (Storage$StorageSaveRequest.class) {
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

    public String getBundleId() {
        return this.bundleId_;
    }

    public ByteString getBundleIdBytes() {
        return ByteString.copyFromUtf8(this.bundleId_);
    }

    public String getPlatform() {
        return this.platform_;
    }

    public ByteString getPlatformBytes() {
        return ByteString.copyFromUtf8(this.platform_);
    }

    public String getUserId() {
        return this.userId_;
    }

    public ByteString getUserIdBytes() {
        return ByteString.copyFromUtf8(this.userId_);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<Storage$StorageSaveRequest, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(Storage$StorageSaveRequest.DEFAULT_INSTANCE);
        }

        public Builder putAllArchive(Map<String, ByteString> map) {
            copyOnWrite();
            this.instance.getMutableArchiveMap().putAll(map);
            return this;
        }

        public Builder setBundleId(String value) {
            copyOnWrite();
            this.instance.setBundleId(value);
            return this;
        }

        public Builder setPlatform(String value) {
            copyOnWrite();
            this.instance.setPlatform(value);
            return this;
        }

        public Builder setUserId(String value) {
            copyOnWrite();
            this.instance.setUserId(value);
            return this;
        }
    }

    public static Builder newBuilder(Storage$StorageSaveRequest storage$StorageSaveRequest) {
        return DEFAULT_INSTANCE.createBuilder(storage$StorageSaveRequest);
    }

    public static Storage$StorageSaveRequest parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static Storage$StorageSaveRequest parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static Storage$StorageSaveRequest parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static Storage$StorageSaveRequest parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static Storage$StorageSaveRequest parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static Storage$StorageSaveRequest parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Storage$StorageSaveRequest parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static Storage$StorageSaveRequest parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Storage$StorageSaveRequest parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static Storage$StorageSaveRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Storage$StorageSaveRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistryLite);
    }

    public static final class ArchiveDefaults {
        public static final MapEntryLite<String, ByteString> ENTRY = MapEntryLite.newDefaultInstance(WireFormat.FieldType.STRING, "", WireFormat.FieldType.BYTES, ByteString.EMPTY);
    }
}
