package com.zenratra.storage.r;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class Storage$StorageDeleteRequest extends GeneratedMessageLite<Storage$StorageDeleteRequest, Storage$StorageDeleteRequest.Builder> implements MessageLiteOrBuilder {
    public static final int ARCHIVE_KEYS_FIELD_NUMBER = 4;
    public static final int BUNDLE_ID_FIELD_NUMBER = 2;
    private static final Storage$StorageDeleteRequest DEFAULT_INSTANCE = new Storage$StorageDeleteRequest();
    private static volatile Parser<Storage$StorageDeleteRequest> PARSER = null;
    public static final int PLATFORM_FIELD_NUMBER = 3;
    public static final int USER_ID_FIELD_NUMBER = 1;
    private Internal.ProtobufList<String> archiveKeys_ = GeneratedMessageLite.emptyProtobufList();
    private String bundleId_ = "";
    private String platform_ = "";
    private String userId_ = "";

    static {
        GeneratedMessageLite.registerDefaultInstance(Storage$StorageDeleteRequest.class, DEFAULT_INSTANCE);
    }

    private Storage$StorageDeleteRequest() {
    }

    private void addAllArchiveKeys(Iterable<String> values) {
        ensureArchiveKeysIsMutable();
        AbstractMessageLite.addAll(values, this.archiveKeys_);
    }

    private void addArchiveKeys(String value) {
        value.getClass();
        ensureArchiveKeysIsMutable();
        this.archiveKeys_.add(value);
    }

    private void addArchiveKeysBytes(ByteString byteString) {
        byteString.getClass();
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        ensureArchiveKeysIsMutable();
        this.archiveKeys_.add(byteString.toStringUtf8());
    }

    private void clearArchiveKeys() {
        this.archiveKeys_ = GeneratedMessageLite.emptyProtobufList();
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

    private void ensureArchiveKeysIsMutable() {
        Internal.ProtobufList<String> protobufList = this.archiveKeys_;
        if (!protobufList.isModifiable()) {
            this.archiveKeys_ = GeneratedMessageLite.mutableCopy(protobufList);
        }
    }

    public static Storage$StorageDeleteRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void setArchiveKeys(int index, String value) {
        value.getClass();
        ensureArchiveKeysIsMutable();
        this.archiveKeys_.set(index, value);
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

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static Storage$StorageDeleteRequest parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Parser<Storage$StorageDeleteRequest> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new Storage$StorageDeleteRequest();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0001\u0000\u0001\u0208\u0002\u0208\u0003\u0208\u0004\u021a", new Object[]{"userId_", "bundleId_", "platform_", "archiveKeys_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<Storage$StorageDeleteRequest> parser = PARSER;
                if (parser == null) {
                    synchronized (Storage$StorageDeleteRequest.class) {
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

    public String getArchiveKeys(int index) {
        return this.archiveKeys_.get(index);
    }

    public ByteString getArchiveKeysBytes(int index) {
        return ByteString.copyFromUtf8(this.archiveKeys_.get(index));
    }

    public int getArchiveKeysCount() {
        return this.archiveKeys_.size();
    }

    public List<String> getArchiveKeysList() {
        return this.archiveKeys_;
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

    public static final class Builder extends GeneratedMessageLite.Builder<Storage$StorageDeleteRequest, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(Storage$StorageDeleteRequest.DEFAULT_INSTANCE);
        }

        public Builder addArchiveKeys(String value) {
            copyOnWrite();
            this.instance.addArchiveKeys(value);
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

    public static Builder newBuilder(Storage$StorageDeleteRequest storage$StorageDeleteRequest) {
        return DEFAULT_INSTANCE.createBuilder(storage$StorageDeleteRequest);
    }

    public static Storage$StorageDeleteRequest parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static Storage$StorageDeleteRequest parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static Storage$StorageDeleteRequest parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static Storage$StorageDeleteRequest parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static Storage$StorageDeleteRequest parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static Storage$StorageDeleteRequest parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Storage$StorageDeleteRequest parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static Storage$StorageDeleteRequest parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Storage$StorageDeleteRequest parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static Storage$StorageDeleteRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Storage$StorageDeleteRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistryLite);
    }
}
