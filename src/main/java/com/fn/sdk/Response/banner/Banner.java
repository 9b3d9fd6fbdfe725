package com.fn.sdk.Response.banner;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.AnyProto;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Banner {
    private Banner() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    private static final Descriptors.Descriptor internal_static_com_fn_sdk_Response_banner_DataBannerV5_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_com_fn_sdk_Response_banner_DataBannerV5_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_com_fn_sdk_Response_banner_StrategyArrDTOBannerlV5_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_com_fn_sdk_Response_banner_StrategyArrDTOBannerlV5_fieldAccessorTable;

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    private static Descriptors.FileDescriptor descriptor;

    static {
        // Serialized form of banner.proto
        String[] descriptorData = {"\n\fbanner.proto\u0012\u001acom.fn.sdk.Response.banner\u001a\u0019google/protobuf/any.proto\"Ï\u0002\n\fDataBannerV5\u0012\u0012\n\nDynamicKey\u0018\u0001 \u0001(\t\u0012\u001a\n\u0012StrategyIdentifier\u0018\u0002 \u0001(\u0005\u0012\u0016\n\u000eParallelNumber\u0018\u0003 \u0001(\u0005\u0012\u000f\n\u0007OrderId\u0018\u0004 \u0001(\t\u0012K\n\u000eStrategyArrDTO\u0018\u0005 \u0003(\u000b23.com.fn.sdk.Response.banner.StrategyArrDTOBannerlV5\u0012F\n\tBidArrDTO\u0018\u0006 \u0003(\u000b23.com.fn.sdk.Response.banner.StrategyArrDTOBannerlV5\u0012\u0011\n\tIsPreload\u0018\u0007 \u0001(\u0005\u0012\u0014\n\fbid_time_out\u0018\b \u0001(\u0005\u0012\u0017\n\u000fglobal_time_out\u0018\t \u0001(\u0005\u0012\u000f\n\u0007run_way\u0018\n \u0001(\u0005\"³\u0001\n\u0017StrategyArrDTOBannerlV5\u0012\r\n\u0005AppId\u0018\u0001 \u0001(\t\u0012\u0019\n\u0011ChannelIdentifier\u0018\u0002 \u0001(\t\u0012\r\n\u0005AdsId\u0018\u0003 \u0001(\t\u0012\u0012\n\nThirdAdsId\u0018\u0004 \u0001(\t\u0012\u0012\n\nThirdAppId\u0018\u0005 \u0001(\t\u0012\u0011\n\tSecretKey\u0018\u0006 \u0001(\t\u0012\u0013\n\u000bThirdUnitId\u0018\u0007 \u0001(\t\u0012\u000f\n\u0007AdPrice\u0018\b \u0001(\u0005b\u0006proto3"};
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                Banner.descriptor = root;
                return null;
            }
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[]{AnyProto.getDescriptor()}, assigner);
        internal_static_com_fn_sdk_Response_banner_DataBannerV5_descriptor = getDescriptor().getMessageTypes().get(0);
        internal_static_com_fn_sdk_Response_banner_DataBannerV5_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_fn_sdk_Response_banner_DataBannerV5_descriptor, new String[]{"DynamicKey", "StrategyIdentifier", "ParallelNumber", "OrderId", "StrategyArrDTO", "BidArrDTO", "IsPreload", "BidTimeOut", "GlobalTimeOut", "RunWay"});
        internal_static_com_fn_sdk_Response_banner_StrategyArrDTOBannerlV5_descriptor = getDescriptor().getMessageTypes().get(1);
        internal_static_com_fn_sdk_Response_banner_StrategyArrDTOBannerlV5_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_fn_sdk_Response_banner_StrategyArrDTOBannerlV5_descriptor, new String[]{"AppId", "ChannelIdentifier", "AdsId", "ThirdAdsId", "ThirdAppId", "SecretKey", "ThirdUnitId", "AdPrice"});
        AnyProto.getDescriptor();
    }

    public interface StrategyArrDTOBannerlV5OrBuilder extends MessageOrBuilder {
        String getAppId();

        ByteString getAppIdBytes();

        String getChannelIdentifier();

        ByteString getChannelIdentifierBytes();

        String getAdsId();

        ByteString getAdsIdBytes();

        String getThirdAdsId();

        ByteString getThirdAdsIdBytes();

        String getThirdAppId();

        ByteString getThirdAppIdBytes();

        String getSecretKey();

        ByteString getSecretKeyBytes();

        String getThirdUnitId();

        ByteString getThirdUnitIdBytes();

        int getAdPrice();
    }

    public static final class StrategyArrDTOBannerlV5 extends GeneratedMessageV3 implements StrategyArrDTOBannerlV5OrBuilder {
        private static final StrategyArrDTOBannerlV5 DEFAULT_INSTANCE;
        private static final Parser<StrategyArrDTOBannerlV5> PARSER;
        public static final int APPID_FIELD_NUMBER = 1;
        public static final int CHANNELIDENTIFIER_FIELD_NUMBER = 2;
        public static final int ADSID_FIELD_NUMBER = 3;
        public static final int THIRDADSID_FIELD_NUMBER = 4;
        public static final int THIRDAPPID_FIELD_NUMBER = 5;
        public static final int SECRETKEY_FIELD_NUMBER = 6;
        public static final int THIRDUNITID_FIELD_NUMBER = 7;
        public static final int ADPRICE_FIELD_NUMBER = 8;
        private static final long serialVersionUID = 0L;
        private volatile Object appId_;
        private volatile Object channelIdentifier_;
        private volatile Object adsId_;
        private volatile Object thirdAdsId_;
        private volatile Object thirdAppId_;
        private volatile Object secretKey_;
        private volatile Object thirdUnitId_;
        private int adPrice_;
        private byte memoizedIsInitialized;

        private StrategyArrDTOBannerlV5(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        private StrategyArrDTOBannerlV5() {
            this.memoizedIsInitialized = -1;
            this.appId_ = "";
            this.channelIdentifier_ = "";
            this.adsId_ = "";
            this.thirdAdsId_ = "";
            this.thirdAppId_ = "";
            this.secretKey_ = "";
            this.thirdUnitId_ = "";
            this.adPrice_ = 0;
        }

        public final UnknownFieldSet getUnknownFields() {
            return UnknownFieldSet.getDefaultInstance();
        }

        private StrategyArrDTOBannerlV5(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            boolean done = false;

            try {
                while(!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            this.appId_ = input.readStringRequireUtf8();
                            break;
                        case 18:
                            this.channelIdentifier_ = input.readStringRequireUtf8();
                            break;
                        case 26:
                            this.adsId_ = input.readStringRequireUtf8();
                            break;
                        case 34:
                            this.thirdAdsId_ = input.readStringRequireUtf8();
                            break;
                        case 42:
                            this.thirdAppId_ = input.readStringRequireUtf8();
                            break;
                        case 50:
                            this.secretKey_ = input.readStringRequireUtf8();
                            break;
                        case 58:
                            this.thirdUnitId_ = input.readStringRequireUtf8();
                            break;
                        case 64:
                            this.adPrice_ = input.readInt32();
                            break;
                        default:
                            if (!input.skipField(tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
            } finally {
                this.makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return internal_static_com_fn_sdk_Response_banner_StrategyArrDTOBannerlV5_descriptor;
        }

        public FieldAccessorTable internalGetFieldAccessorTable() {
            return internal_static_com_fn_sdk_Response_banner_StrategyArrDTOBannerlV5_fieldAccessorTable.ensureFieldAccessorsInitialized(StrategyArrDTOBannerlV5.class, Builder.class);
        }

        public String getAppId() {
            Object ref = this.appId_;
            if (ref instanceof String) {
                return (String)ref;
            } else {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                this.appId_ = s;
                return s;
            }
        }

        public ByteString getAppIdBytes() {
            Object ref = this.appId_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.appId_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        public String getChannelIdentifier() {
            Object ref = this.channelIdentifier_;
            if (ref instanceof String) {
                return (String)ref;
            } else {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                this.channelIdentifier_ = s;
                return s;
            }
        }

        public ByteString getChannelIdentifierBytes() {
            Object ref = this.channelIdentifier_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.channelIdentifier_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        public String getAdsId() {
            Object ref = this.adsId_;
            if (ref instanceof String) {
                return (String)ref;
            } else {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                this.adsId_ = s;
                return s;
            }
        }

        public ByteString getAdsIdBytes() {
            Object ref = this.adsId_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.adsId_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        public String getThirdAdsId() {
            Object ref = this.thirdAdsId_;
            if (ref instanceof String) {
                return (String)ref;
            } else {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                this.thirdAdsId_ = s;
                return s;
            }
        }

        public ByteString getThirdAdsIdBytes() {
            Object ref = this.thirdAdsId_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.thirdAdsId_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        public String getThirdAppId() {
            Object ref = this.thirdAppId_;
            if (ref instanceof String) {
                return (String)ref;
            } else {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                this.thirdAppId_ = s;
                return s;
            }
        }

        public ByteString getThirdAppIdBytes() {
            Object ref = this.thirdAppId_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.thirdAppId_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        public String getSecretKey() {
            Object ref = this.secretKey_;
            if (ref instanceof String) {
                return (String)ref;
            } else {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                this.secretKey_ = s;
                return s;
            }
        }

        public ByteString getSecretKeyBytes() {
            Object ref = this.secretKey_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.secretKey_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        public String getThirdUnitId() {
            Object ref = this.thirdUnitId_;
            if (ref instanceof String) {
                return (String)ref;
            } else {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                this.thirdUnitId_ = s;
                return s;
            }
        }

        public ByteString getThirdUnitIdBytes() {
            Object ref = this.thirdUnitId_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.thirdUnitId_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        public int getAdPrice() {
            return this.adPrice_;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if (!this.getAppIdBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 1, this.appId_);
            }

            if (!this.getChannelIdentifierBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 2, this.channelIdentifier_);
            }

            if (!this.getAdsIdBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 3, this.adsId_);
            }

            if (!this.getThirdAdsIdBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 4, this.thirdAdsId_);
            }

            if (!this.getThirdAppIdBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 5, this.thirdAppId_);
            }

            if (!this.getSecretKeyBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 6, this.secretKey_);
            }

            if (!this.getThirdUnitIdBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 7, this.thirdUnitId_);
            }

            if (this.adPrice_ != 0) {
                output.writeInt32(8, this.adPrice_);
            }

        }

        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if (!this.getAppIdBytes().isEmpty()) {
                    size += GeneratedMessageV3.computeStringSize(1, this.appId_);
                }

                if (!this.getChannelIdentifierBytes().isEmpty()) {
                    size += GeneratedMessageV3.computeStringSize(2, this.channelIdentifier_);
                }

                if (!this.getAdsIdBytes().isEmpty()) {
                    size += GeneratedMessageV3.computeStringSize(3, this.adsId_);
                }

                if (!this.getThirdAdsIdBytes().isEmpty()) {
                    size += GeneratedMessageV3.computeStringSize(4, this.thirdAdsId_);
                }

                if (!this.getThirdAppIdBytes().isEmpty()) {
                    size += GeneratedMessageV3.computeStringSize(5, this.thirdAppId_);
                }

                if (!this.getSecretKeyBytes().isEmpty()) {
                    size += GeneratedMessageV3.computeStringSize(6, this.secretKey_);
                }

                if (!this.getThirdUnitIdBytes().isEmpty()) {
                    size += GeneratedMessageV3.computeStringSize(7, this.thirdUnitId_);
                }

                if (this.adPrice_ != 0) {
                    size += CodedOutputStream.computeInt32Size(8, this.adPrice_);
                }

                this.memoizedSize = size;
                return size;
            }
        }

        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            } else if (!(obj instanceof StrategyArrDTOBannerlV5)) {
                return super.equals(obj);
            } else {
                StrategyArrDTOBannerlV5 other = (StrategyArrDTOBannerlV5)obj;
                return this.getAppId().equals(other.getAppId()) && this.getChannelIdentifier().equals(other.getChannelIdentifier()) && this.getAdsId().equals(other.getAdsId()) && this.getThirdAdsId().equals(other.getThirdAdsId()) && this.getThirdAppId().equals(other.getThirdAppId()) && this.getSecretKey().equals(other.getSecretKey()) && this.getThirdUnitId().equals(other.getThirdUnitId()) && this.getAdPrice() == other.getAdPrice();
            }
        }

        public int hashCode() {
            if (this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            } else {
                int hash = 779 + this.getDescriptorForType().hashCode();
                hash = 37 * hash + 1;
                hash = 53 * hash + this.getAppId().hashCode();
                hash = 37 * hash + 2;
                hash = 53 * hash + this.getChannelIdentifier().hashCode();
                hash = 37 * hash + 3;
                hash = 53 * hash + this.getAdsId().hashCode();
                hash = 37 * hash + 4;
                hash = 53 * hash + this.getThirdAdsId().hashCode();
                hash = 37 * hash + 5;
                hash = 53 * hash + this.getThirdAppId().hashCode();
                hash = 37 * hash + 6;
                hash = 53 * hash + this.getSecretKey().hashCode();
                hash = 37 * hash + 7;
                hash = 53 * hash + this.getThirdUnitId().hashCode();
                hash = 37 * hash + 8;
                hash = 53 * hash + this.getAdPrice();
                hash = 29 * hash + this.unknownFields.hashCode();
                this.memoizedHashCode = hash;
                return hash;
            }
        }

        public static StrategyArrDTOBannerlV5 parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static StrategyArrDTOBannerlV5 parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static StrategyArrDTOBannerlV5 parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static StrategyArrDTOBannerlV5 parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static StrategyArrDTOBannerlV5 parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static StrategyArrDTOBannerlV5 parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static StrategyArrDTOBannerlV5 parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static StrategyArrDTOBannerlV5 parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static StrategyArrDTOBannerlV5 parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static StrategyArrDTOBannerlV5 parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(StrategyArrDTOBannerlV5 prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : (new Builder()).mergeFrom(this);
        }

        public Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        public StrategyArrDTOBannerlV5 getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static StrategyArrDTOBannerlV5 getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<StrategyArrDTOBannerlV5> parser() {
            return PARSER;
        }

        public Parser<StrategyArrDTOBannerlV5> getParserForType() {
            return PARSER;
        }

        static {
            DEFAULT_INSTANCE = new StrategyArrDTOBannerlV5();
            PARSER = new AbstractParser<StrategyArrDTOBannerlV5>() {
                public StrategyArrDTOBannerlV5 parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return new StrategyArrDTOBannerlV5(input, extensionRegistry);
                }
            };
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements Banner.StrategyArrDTOBannerlV5OrBuilder {
            private Object appId_;
            private Object channelIdentifier_;
            private Object adsId_;
            private Object thirdAdsId_;
            private Object thirdAppId_;
            private Object secretKey_;
            private Object thirdUnitId_;
            private int adPrice_;

            public static final Descriptors.Descriptor getDescriptor() {
                return Banner.internal_static_com_fn_sdk_Response_banner_StrategyArrDTOBannerlV5_descriptor;
            }

            public FieldAccessorTable internalGetFieldAccessorTable() {
                return Banner.internal_static_com_fn_sdk_Response_banner_StrategyArrDTOBannerlV5_fieldAccessorTable.ensureFieldAccessorsInitialized(StrategyArrDTOBannerlV5.class, Builder.class);
            }

            private Builder() {
                this.appId_ = "";
                this.channelIdentifier_ = "";
                this.adsId_ = "";
                this.thirdAdsId_ = "";
                this.thirdAppId_ = "";
                this.secretKey_ = "";
                this.thirdUnitId_ = "";
                this.maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.appId_ = "";
                this.channelIdentifier_ = "";
                this.adsId_ = "";
                this.thirdAdsId_ = "";
                this.thirdAppId_ = "";
                this.secretKey_ = "";
                this.thirdUnitId_ = "";
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                }

            }

            public Builder clear() {
                super.clear();
                this.appId_ = "";
                this.channelIdentifier_ = "";
                this.adsId_ = "";
                this.thirdAdsId_ = "";
                this.thirdAppId_ = "";
                this.secretKey_ = "";
                this.thirdUnitId_ = "";
                this.adPrice_ = 0;
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return Banner.internal_static_com_fn_sdk_Response_banner_StrategyArrDTOBannerlV5_descriptor;
            }

            public StrategyArrDTOBannerlV5 getDefaultInstanceForType() {
                return StrategyArrDTOBannerlV5.getDefaultInstance();
            }

            public StrategyArrDTOBannerlV5 build() {
                StrategyArrDTOBannerlV5 result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public StrategyArrDTOBannerlV5 buildPartial() {
                StrategyArrDTOBannerlV5 result = new StrategyArrDTOBannerlV5(this);
                result.appId_ = this.appId_;
                result.channelIdentifier_ = this.channelIdentifier_;
                result.adsId_ = this.adsId_;
                result.thirdAdsId_ = this.thirdAdsId_;
                result.thirdAppId_ = this.thirdAppId_;
                result.secretKey_ = this.secretKey_;
                result.thirdUnitId_ = this.thirdUnitId_;
                result.adPrice_ = this.adPrice_;
                this.onBuilt();
                return result;
            }

            public Builder clone() {
                return super.clone();
            }

            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof StrategyArrDTOBannerlV5) {
                    return this.mergeFrom((StrategyArrDTOBannerlV5)other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(StrategyArrDTOBannerlV5 other) {
                if (other == StrategyArrDTOBannerlV5.getDefaultInstance()) {
                    return this;
                } else {
                    if (!other.getAppId().isEmpty()) {
                        this.appId_ = other.appId_;
                        this.onChanged();
                    }

                    if (!other.getChannelIdentifier().isEmpty()) {
                        this.channelIdentifier_ = other.channelIdentifier_;
                        this.onChanged();
                    }

                    if (!other.getAdsId().isEmpty()) {
                        this.adsId_ = other.adsId_;
                        this.onChanged();
                    }

                    if (!other.getThirdAdsId().isEmpty()) {
                        this.thirdAdsId_ = other.thirdAdsId_;
                        this.onChanged();
                    }

                    if (!other.getThirdAppId().isEmpty()) {
                        this.thirdAppId_ = other.thirdAppId_;
                        this.onChanged();
                    }

                    if (!other.getSecretKey().isEmpty()) {
                        this.secretKey_ = other.secretKey_;
                        this.onChanged();
                    }

                    if (!other.getThirdUnitId().isEmpty()) {
                        this.thirdUnitId_ = other.thirdUnitId_;
                        this.onChanged();
                    }

                    if (other.getAdPrice() != 0) {
                        this.setAdPrice(other.getAdPrice());
                    }

                    this.onChanged();
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                StrategyArrDTOBannerlV5 parsedMessage = null;

                try {
                    parsedMessage = (StrategyArrDTOBannerlV5)StrategyArrDTOBannerlV5.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (StrategyArrDTOBannerlV5)e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public String getAppId() {
                Object ref = this.appId_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    this.appId_ = s;
                    return s;
                } else {
                    return (String)ref;
                }
            }

            public ByteString getAppIdBytes() {
                Object ref = this.appId_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.appId_ = b;
                    return b;
                } else {
                    return (ByteString)ref;
                }
            }

            public Builder setAppId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.appId_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public Builder setAppIdBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    GeneratedMessageV3.checkByteStringIsUtf8(value);
                    this.appId_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public Builder clearAppId() {
                this.appId_ = StrategyArrDTOBannerlV5.getDefaultInstance().getAppId();
                this.onChanged();
                return this;
            }

            public String getChannelIdentifier() {
                Object ref = this.channelIdentifier_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    this.channelIdentifier_ = s;
                    return s;
                } else {
                    return (String)ref;
                }
            }

            public ByteString getChannelIdentifierBytes() {
                Object ref = this.channelIdentifier_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.channelIdentifier_ = b;
                    return b;
                } else {
                    return (ByteString)ref;
                }
            }

            public Builder setChannelIdentifier(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.channelIdentifier_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public Builder setChannelIdentifierBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    GeneratedMessageV3.checkByteStringIsUtf8(value);
                    this.channelIdentifier_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public Builder clearChannelIdentifier() {
                this.channelIdentifier_ = StrategyArrDTOBannerlV5.getDefaultInstance().getChannelIdentifier();
                this.onChanged();
                return this;
            }

            public String getAdsId() {
                Object ref = this.adsId_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    this.adsId_ = s;
                    return s;
                } else {
                    return (String)ref;
                }
            }

            public ByteString getAdsIdBytes() {
                Object ref = this.adsId_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.adsId_ = b;
                    return b;
                } else {
                    return (ByteString)ref;
                }
            }

            public Builder setAdsId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.adsId_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public Builder setAdsIdBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    GeneratedMessageV3.checkByteStringIsUtf8(value);
                    this.adsId_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public Builder clearAdsId() {
                this.adsId_ = StrategyArrDTOBannerlV5.getDefaultInstance().getAdsId();
                this.onChanged();
                return this;
            }

            public String getThirdAdsId() {
                Object ref = this.thirdAdsId_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    this.thirdAdsId_ = s;
                    return s;
                } else {
                    return (String)ref;
                }
            }

            public ByteString getThirdAdsIdBytes() {
                Object ref = this.thirdAdsId_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.thirdAdsId_ = b;
                    return b;
                } else {
                    return (ByteString)ref;
                }
            }

            public Builder setThirdAdsId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.thirdAdsId_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public Builder setThirdAdsIdBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    GeneratedMessageV3.checkByteStringIsUtf8(value);
                    this.thirdAdsId_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public Builder clearThirdAdsId() {
                this.thirdAdsId_ = StrategyArrDTOBannerlV5.getDefaultInstance().getThirdAdsId();
                this.onChanged();
                return this;
            }

            public String getThirdAppId() {
                Object ref = this.thirdAppId_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    this.thirdAppId_ = s;
                    return s;
                } else {
                    return (String)ref;
                }
            }

            public ByteString getThirdAppIdBytes() {
                Object ref = this.thirdAppId_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.thirdAppId_ = b;
                    return b;
                } else {
                    return (ByteString)ref;
                }
            }

            public Builder setThirdAppId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.thirdAppId_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public Builder setThirdAppIdBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    GeneratedMessageV3.checkByteStringIsUtf8(value);
                    this.thirdAppId_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public Builder clearThirdAppId() {
                this.thirdAppId_ = StrategyArrDTOBannerlV5.getDefaultInstance().getThirdAppId();
                this.onChanged();
                return this;
            }

            public String getSecretKey() {
                Object ref = this.secretKey_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    this.secretKey_ = s;
                    return s;
                } else {
                    return (String)ref;
                }
            }

            public ByteString getSecretKeyBytes() {
                Object ref = this.secretKey_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.secretKey_ = b;
                    return b;
                } else {
                    return (ByteString)ref;
                }
            }

            public Builder setSecretKey(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.secretKey_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public Builder setSecretKeyBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    GeneratedMessageV3.checkByteStringIsUtf8(value);
                    this.secretKey_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public Builder clearSecretKey() {
                this.secretKey_ = StrategyArrDTOBannerlV5.getDefaultInstance().getSecretKey();
                this.onChanged();
                return this;
            }

            public String getThirdUnitId() {
                Object ref = this.thirdUnitId_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    this.thirdUnitId_ = s;
                    return s;
                } else {
                    return (String)ref;
                }
            }

            public ByteString getThirdUnitIdBytes() {
                Object ref = this.thirdUnitId_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.thirdUnitId_ = b;
                    return b;
                } else {
                    return (ByteString)ref;
                }
            }

            public Builder setThirdUnitId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.thirdUnitId_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public Builder setThirdUnitIdBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    GeneratedMessageV3.checkByteStringIsUtf8(value);
                    this.thirdUnitId_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public Builder clearThirdUnitId() {
                this.thirdUnitId_ = StrategyArrDTOBannerlV5.getDefaultInstance().getThirdUnitId();
                this.onChanged();
                return this;
            }

            public int getAdPrice() {
                return this.adPrice_;
            }

            public Builder setAdPrice(int value) {
                this.adPrice_ = value;
                this.onChanged();
                return this;
            }

            public Builder clearAdPrice() {
                this.adPrice_ = 0;
                this.onChanged();
                return this;
            }

            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return this;
            }

            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return this;
            }
        }
    }

    public interface DataBannerV5OrBuilder extends MessageOrBuilder {
        String getDynamicKey();

        ByteString getDynamicKeyBytes();

        int getStrategyIdentifier();

        int getParallelNumber();

        String getOrderId();

        ByteString getOrderIdBytes();

        List<StrategyArrDTOBannerlV5> getStrategyArrDTOList();

        StrategyArrDTOBannerlV5 getStrategyArrDTO(int index);

        int getStrategyArrDTOCount();

        List<? extends StrategyArrDTOBannerlV5OrBuilder> getStrategyArrDTOOrBuilderList();

        StrategyArrDTOBannerlV5OrBuilder getStrategyArrDTOOrBuilder(int index);

        List<StrategyArrDTOBannerlV5> getBidArrDTOList();

        StrategyArrDTOBannerlV5 getBidArrDTO(int index);

        int getBidArrDTOCount();

        List<? extends StrategyArrDTOBannerlV5OrBuilder> getBidArrDTOOrBuilderList();

        StrategyArrDTOBannerlV5OrBuilder getBidArrDTOOrBuilder(int index);

        int getIsPreload();

        int getBidTimeOut();

        int getGlobalTimeOut();

        int getRunWay();
    }

    public static final class DataBannerV5 extends GeneratedMessageV3 implements DataBannerV5OrBuilder {
        private static final DataBannerV5 DEFAULT_INSTANCE;
        private static final Parser<DataBannerV5> PARSER;
        public static final int DYNAMICKEY_FIELD_NUMBER = 1;
        public static final int STRATEGYIDENTIFIER_FIELD_NUMBER = 2;
        public static final int PARALLELNUMBER_FIELD_NUMBER = 3;
        public static final int ORDERID_FIELD_NUMBER = 4;
        public static final int STRATEGYARRDTO_FIELD_NUMBER = 5;
        public static final int BIDARRDTO_FIELD_NUMBER = 6;
        public static final int ISPRELOAD_FIELD_NUMBER = 7;
        public static final int BID_TIME_OUT_FIELD_NUMBER = 8;
        public static final int GLOBAL_TIME_OUT_FIELD_NUMBER = 9;
        public static final int RUN_WAY_FIELD_NUMBER = 10;
        private static final long serialVersionUID = 0L;
        private int bitField0_;
        private volatile Object dynamicKey_;
        private int strategyIdentifier_;
        private int parallelNumber_;
        private volatile Object orderId_;
        private List<StrategyArrDTOBannerlV5> strategyArrDTO_;
        private List<StrategyArrDTOBannerlV5> bidArrDTO_;
        private int isPreload_;
        private int bidTimeOut_;
        private int globalTimeOut_;
        private int runWay_;
        private byte memoizedIsInitialized;

        private DataBannerV5(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        private DataBannerV5() {
            this.memoizedIsInitialized = -1;
            this.dynamicKey_ = "";
            this.strategyIdentifier_ = 0;
            this.parallelNumber_ = 0;
            this.orderId_ = "";
            this.strategyArrDTO_ = Collections.emptyList();
            this.bidArrDTO_ = Collections.emptyList();
            this.isPreload_ = 0;
            this.bidTimeOut_ = 0;
            this.globalTimeOut_ = 0;
            this.runWay_ = 0;
        }

        public final UnknownFieldSet getUnknownFields() {
            return UnknownFieldSet.getDefaultInstance();
        }

        private DataBannerV5(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            int mutable_bitField0_ = 0;
            boolean done = false;

            try {
                while(!done) {
                    int tag = input.readTag();
                    StrategyArrDTOBannerlV5 m;
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            this.dynamicKey_ = input.readStringRequireUtf8();
                            break;
                        case 16:
                            this.strategyIdentifier_ = input.readInt32();
                            break;
                        case 24:
                            this.parallelNumber_ = input.readInt32();
                            break;
                        case 34:
                            this.orderId_ = input.readStringRequireUtf8();
                            break;
                        case 42:
                            if ((mutable_bitField0_ & 16) != 16) {
                                this.strategyArrDTO_ = new ArrayList<>();
                                mutable_bitField0_ |= 16;
                            }

                            m = input.readMessage(Banner.StrategyArrDTOBannerlV5.parser(), extensionRegistry);
                            this.strategyArrDTO_.add(m);
                            break;
                        case 50:
                            if ((mutable_bitField0_ & 32) != 32) {
                                this.bidArrDTO_ = new ArrayList<>();
                                mutable_bitField0_ |= 32;
                            }

                            m = input.readMessage(Banner.StrategyArrDTOBannerlV5.parser(), extensionRegistry);
                            this.bidArrDTO_.add(m);
                            break;
                        case 56:
                            this.isPreload_ = input.readInt32();
                            break;
                        case 64:
                            this.bidTimeOut_ = input.readInt32();
                            break;
                        case 72:
                            this.globalTimeOut_ = input.readInt32();
                            break;
                        case 80:
                            this.runWay_ = input.readInt32();
                            break;
                        default:
                            if (!input.skipField(tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
            } finally {
                if ((mutable_bitField0_ & 16) == 16) {
                    this.strategyArrDTO_ = Collections.unmodifiableList(this.strategyArrDTO_);
                }

                if ((mutable_bitField0_ & 32) == 32) {
                    this.bidArrDTO_ = Collections.unmodifiableList(this.bidArrDTO_);
                }

                this.makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return internal_static_com_fn_sdk_Response_banner_DataBannerV5_descriptor;
        }

        public FieldAccessorTable internalGetFieldAccessorTable() {
            return internal_static_com_fn_sdk_Response_banner_DataBannerV5_fieldAccessorTable.ensureFieldAccessorsInitialized(DataBannerV5.class, Builder.class);
        }

        public String getDynamicKey() {
            Object ref = this.dynamicKey_;
            if (ref instanceof String) {
                return (String)ref;
            } else {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                this.dynamicKey_ = s;
                return s;
            }
        }

        public ByteString getDynamicKeyBytes() {
            Object ref = this.dynamicKey_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.dynamicKey_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        public int getStrategyIdentifier() {
            return this.strategyIdentifier_;
        }

        public int getParallelNumber() {
            return this.parallelNumber_;
        }

        public String getOrderId() {
            Object ref = this.orderId_;
            if (ref instanceof String) {
                return (String)ref;
            } else {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                this.orderId_ = s;
                return s;
            }
        }

        public ByteString getOrderIdBytes() {
            Object ref = this.orderId_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.orderId_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        public List<StrategyArrDTOBannerlV5> getStrategyArrDTOList() {
            return this.strategyArrDTO_;
        }

        public List<? extends StrategyArrDTOBannerlV5OrBuilder> getStrategyArrDTOOrBuilderList() {
            return this.strategyArrDTO_;
        }

        public int getStrategyArrDTOCount() {
            return this.strategyArrDTO_.size();
        }

        public StrategyArrDTOBannerlV5 getStrategyArrDTO(int index) {
            return this.strategyArrDTO_.get(index);
        }

        public StrategyArrDTOBannerlV5OrBuilder getStrategyArrDTOOrBuilder(int index) {
            return this.strategyArrDTO_.get(index);
        }

        public List<StrategyArrDTOBannerlV5> getBidArrDTOList() {
            return this.bidArrDTO_;
        }

        public List<? extends StrategyArrDTOBannerlV5OrBuilder> getBidArrDTOOrBuilderList() {
            return this.bidArrDTO_;
        }

        public int getBidArrDTOCount() {
            return this.bidArrDTO_.size();
        }

        public StrategyArrDTOBannerlV5 getBidArrDTO(int index) {
            return this.bidArrDTO_.get(index);
        }

        public StrategyArrDTOBannerlV5OrBuilder getBidArrDTOOrBuilder(int index) {
            return this.bidArrDTO_.get(index);
        }

        public int getIsPreload() {
            return this.isPreload_;
        }

        public int getBidTimeOut() {
            return this.bidTimeOut_;
        }

        public int getGlobalTimeOut() {
            return this.globalTimeOut_;
        }

        public int getRunWay() {
            return this.runWay_;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if (!this.getDynamicKeyBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 1, this.dynamicKey_);
            }

            if (this.strategyIdentifier_ != 0) {
                output.writeInt32(2, this.strategyIdentifier_);
            }

            if (this.parallelNumber_ != 0) {
                output.writeInt32(3, this.parallelNumber_);
            }

            if (!this.getOrderIdBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 4, this.orderId_);
            }

            int i;
            for(i = 0; i < this.strategyArrDTO_.size(); ++i) {
                output.writeMessage(5, this.strategyArrDTO_.get(i));
            }

            for(i = 0; i < this.bidArrDTO_.size(); ++i) {
                output.writeMessage(6, this.bidArrDTO_.get(i));
            }

            if (this.isPreload_ != 0) {
                output.writeInt32(7, this.isPreload_);
            }

            if (this.bidTimeOut_ != 0) {
                output.writeInt32(8, this.bidTimeOut_);
            }

            if (this.globalTimeOut_ != 0) {
                output.writeInt32(9, this.globalTimeOut_);
            }

            if (this.runWay_ != 0) {
                output.writeInt32(10, this.runWay_);
            }

        }

        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if (!this.getDynamicKeyBytes().isEmpty()) {
                    size += GeneratedMessageV3.computeStringSize(1, this.dynamicKey_);
                }

                if (this.strategyIdentifier_ != 0) {
                    size += CodedOutputStream.computeInt32Size(2, this.strategyIdentifier_);
                }

                if (this.parallelNumber_ != 0) {
                    size += CodedOutputStream.computeInt32Size(3, this.parallelNumber_);
                }

                if (!this.getOrderIdBytes().isEmpty()) {
                    size += GeneratedMessageV3.computeStringSize(4, this.orderId_);
                }

                int i;
                for(i = 0; i < this.strategyArrDTO_.size(); ++i) {
                    size += CodedOutputStream.computeMessageSize(5, this.strategyArrDTO_.get(i));
                }

                for(i = 0; i < this.bidArrDTO_.size(); ++i) {
                    size += CodedOutputStream.computeMessageSize(6, this.bidArrDTO_.get(i));
                }

                if (this.isPreload_ != 0) {
                    size += CodedOutputStream.computeInt32Size(7, this.isPreload_);
                }

                if (this.bidTimeOut_ != 0) {
                    size += CodedOutputStream.computeInt32Size(8, this.bidTimeOut_);
                }

                if (this.globalTimeOut_ != 0) {
                    size += CodedOutputStream.computeInt32Size(9, this.globalTimeOut_);
                }

                if (this.runWay_ != 0) {
                    size += CodedOutputStream.computeInt32Size(10, this.runWay_);
                }

                this.memoizedSize = size;
                return size;
            }
        }

        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            } else if (!(obj instanceof DataBannerV5)) {
                return super.equals(obj);
            } else {
                DataBannerV5 other = (DataBannerV5)obj;
                return this.getDynamicKey().equals(other.getDynamicKey()) && this.getStrategyIdentifier() == other.getStrategyIdentifier() && this.getParallelNumber() == other.getParallelNumber() && this.getOrderId().equals(other.getOrderId()) && this.getStrategyArrDTOList().equals(other.getStrategyArrDTOList()) && this.getBidArrDTOList().equals(other.getBidArrDTOList()) && this.getIsPreload() == other.getIsPreload() && this.getBidTimeOut() == other.getBidTimeOut() && this.getGlobalTimeOut() == other.getGlobalTimeOut() && this.getRunWay() == other.getRunWay();
            }
        }

        public int hashCode() {
            if (this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            } else {
                int hash = 779 + this.getDescriptorForType().hashCode();
                hash = 37 * hash + 1;
                hash = 53 * hash + this.getDynamicKey().hashCode();
                hash = 37 * hash + 2;
                hash = 53 * hash + this.getStrategyIdentifier();
                hash = 37 * hash + 3;
                hash = 53 * hash + this.getParallelNumber();
                hash = 37 * hash + 4;
                hash = 53 * hash + this.getOrderId().hashCode();
                if (this.getStrategyArrDTOCount() > 0) {
                    hash = 37 * hash + 5;
                    hash = 53 * hash + this.getStrategyArrDTOList().hashCode();
                }

                if (this.getBidArrDTOCount() > 0) {
                    hash = 37 * hash + 6;
                    hash = 53 * hash + this.getBidArrDTOList().hashCode();
                }

                hash = 37 * hash + 7;
                hash = 53 * hash + this.getIsPreload();
                hash = 37 * hash + 8;
                hash = 53 * hash + this.getBidTimeOut();
                hash = 37 * hash + 9;
                hash = 53 * hash + this.getGlobalTimeOut();
                hash = 37 * hash + 10;
                hash = 53 * hash + this.getRunWay();
                hash = 29 * hash + this.unknownFields.hashCode();
                this.memoizedHashCode = hash;
                return hash;
            }
        }

        public static DataBannerV5 parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static DataBannerV5 parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static DataBannerV5 parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static DataBannerV5 parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static DataBannerV5 parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static DataBannerV5 parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static DataBannerV5 parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static DataBannerV5 parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static DataBannerV5 parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static DataBannerV5 parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(DataBannerV5 prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : (new Builder()).mergeFrom(this);
        }

        public Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        public DataBannerV5 getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static DataBannerV5 getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<DataBannerV5> parser() {
            return PARSER;
        }

        public Parser<DataBannerV5> getParserForType() {
            return PARSER;
        }

        static {
            DEFAULT_INSTANCE = new DataBannerV5();
            PARSER = new AbstractParser<DataBannerV5>() {
                public DataBannerV5 parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return new DataBannerV5(input, extensionRegistry);
                }
            };
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements Banner.DataBannerV5OrBuilder {
            private int bitField0_;
            private Object dynamicKey_;
            private int strategyIdentifier_;
            private int parallelNumber_;
            private Object orderId_;
            private List<StrategyArrDTOBannerlV5> strategyArrDTO_;
            private RepeatedFieldBuilderV3<StrategyArrDTOBannerlV5, StrategyArrDTOBannerlV5.Builder, StrategyArrDTOBannerlV5OrBuilder> strategyArrDTOBuilder_;
            private List<StrategyArrDTOBannerlV5> bidArrDTO_;
            private RepeatedFieldBuilderV3<StrategyArrDTOBannerlV5, StrategyArrDTOBannerlV5.Builder, StrategyArrDTOBannerlV5OrBuilder> bidArrDTOBuilder_;
            private int isPreload_;
            private int bidTimeOut_;
            private int globalTimeOut_;
            private int runWay_;

            public static final Descriptors.Descriptor getDescriptor() {
                return Banner.internal_static_com_fn_sdk_Response_banner_DataBannerV5_descriptor;
            }

            public FieldAccessorTable internalGetFieldAccessorTable() {
                return Banner.internal_static_com_fn_sdk_Response_banner_DataBannerV5_fieldAccessorTable.ensureFieldAccessorsInitialized(DataBannerV5.class, Builder.class);
            }

            private Builder() {
                this.dynamicKey_ = "";
                this.orderId_ = "";
                this.strategyArrDTO_ = Collections.emptyList();
                this.bidArrDTO_ = Collections.emptyList();
                this.maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.dynamicKey_ = "";
                this.orderId_ = "";
                this.strategyArrDTO_ = Collections.emptyList();
                this.bidArrDTO_ = Collections.emptyList();
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                    this.getStrategyArrDTOFieldBuilder();
                    this.getBidArrDTOFieldBuilder();
                }

            }

            public Builder clear() {
                super.clear();
                this.dynamicKey_ = "";
                this.strategyIdentifier_ = 0;
                this.parallelNumber_ = 0;
                this.orderId_ = "";
                if (this.strategyArrDTOBuilder_ == null) {
                    this.strategyArrDTO_ = Collections.emptyList();
                    this.bitField0_ &= -17;
                } else {
                    this.strategyArrDTOBuilder_.clear();
                }

                if (this.bidArrDTOBuilder_ == null) {
                    this.bidArrDTO_ = Collections.emptyList();
                    this.bitField0_ &= -33;
                } else {
                    this.bidArrDTOBuilder_.clear();
                }

                this.isPreload_ = 0;
                this.bidTimeOut_ = 0;
                this.globalTimeOut_ = 0;
                this.runWay_ = 0;
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return Banner.internal_static_com_fn_sdk_Response_banner_DataBannerV5_descriptor;
            }

            public DataBannerV5 getDefaultInstanceForType() {
                return DataBannerV5.getDefaultInstance();
            }

            public DataBannerV5 build() {
                DataBannerV5 result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public DataBannerV5 buildPartial() {
                DataBannerV5 result = new DataBannerV5(this);
                result.dynamicKey_ = this.dynamicKey_;
                result.strategyIdentifier_ = this.strategyIdentifier_;
                result.parallelNumber_ = this.parallelNumber_;
                result.orderId_ = this.orderId_;
                if (this.strategyArrDTOBuilder_ == null) {
                    if ((this.bitField0_ & 16) == 16) {
                        this.strategyArrDTO_ = Collections.unmodifiableList(this.strategyArrDTO_);
                        this.bitField0_ &= -17;
                    }

                    result.strategyArrDTO_ = this.strategyArrDTO_;
                } else {
                    result.strategyArrDTO_ = this.strategyArrDTOBuilder_.build();
                }

                if (this.bidArrDTOBuilder_ == null) {
                    if ((this.bitField0_ & 32) == 32) {
                        this.bidArrDTO_ = Collections.unmodifiableList(this.bidArrDTO_);
                        this.bitField0_ &= -33;
                    }

                    result.bidArrDTO_ = this.bidArrDTO_;
                } else {
                    result.bidArrDTO_ = this.bidArrDTOBuilder_.build();
                }

                result.isPreload_ = this.isPreload_;
                result.bidTimeOut_ = this.bidTimeOut_;
                result.globalTimeOut_ = this.globalTimeOut_;
                result.runWay_ = this.runWay_;
                result.bitField0_ = 0;
                this.onBuilt();
                return result;
            }

            public Builder clone() {
                return super.clone();
            }

            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof DataBannerV5) {
                    return this.mergeFrom((DataBannerV5)other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(DataBannerV5 other) {
                if (other == DataBannerV5.getDefaultInstance()) {
                    return this;
                } else {
                    if (!other.getDynamicKey().isEmpty()) {
                        this.dynamicKey_ = other.dynamicKey_;
                        this.onChanged();
                    }

                    if (other.getStrategyIdentifier() != 0) {
                        this.setStrategyIdentifier(other.getStrategyIdentifier());
                    }

                    if (other.getParallelNumber() != 0) {
                        this.setParallelNumber(other.getParallelNumber());
                    }

                    if (!other.getOrderId().isEmpty()) {
                        this.orderId_ = other.orderId_;
                        this.onChanged();
                    }

                    if (this.strategyArrDTOBuilder_ == null) {
                        if (!other.strategyArrDTO_.isEmpty()) {
                            if (this.strategyArrDTO_.isEmpty()) {
                                this.strategyArrDTO_ = other.strategyArrDTO_;
                                this.bitField0_ &= -17;
                            } else {
                                this.ensureStrategyArrDTOIsMutable();
                                this.strategyArrDTO_.addAll(other.strategyArrDTO_);
                            }

                            this.onChanged();
                        }
                    } else if (!other.strategyArrDTO_.isEmpty()) {
                        if (this.strategyArrDTOBuilder_.isEmpty()) {
                            this.strategyArrDTOBuilder_.dispose();
                            this.strategyArrDTOBuilder_ = null;
                            this.strategyArrDTO_ = other.strategyArrDTO_;
                            this.bitField0_ &= -17;
                            this.strategyArrDTOBuilder_ = GeneratedMessageV3.alwaysUseFieldBuilders ? this.getStrategyArrDTOFieldBuilder() : null;
                        } else {
                            this.strategyArrDTOBuilder_.addAllMessages(other.strategyArrDTO_);
                        }
                    }

                    if (this.bidArrDTOBuilder_ == null) {
                        if (!other.bidArrDTO_.isEmpty()) {
                            if (this.bidArrDTO_.isEmpty()) {
                                this.bidArrDTO_ = other.bidArrDTO_;
                                this.bitField0_ &= -33;
                            } else {
                                this.ensureBidArrDTOIsMutable();
                                this.bidArrDTO_.addAll(other.bidArrDTO_);
                            }

                            this.onChanged();
                        }
                    } else if (!other.bidArrDTO_.isEmpty()) {
                        if (this.bidArrDTOBuilder_.isEmpty()) {
                            this.bidArrDTOBuilder_.dispose();
                            this.bidArrDTOBuilder_ = null;
                            this.bidArrDTO_ = other.bidArrDTO_;
                            this.bitField0_ &= -33;
                            this.bidArrDTOBuilder_ = GeneratedMessageV3.alwaysUseFieldBuilders ? this.getBidArrDTOFieldBuilder() : null;
                        } else {
                            this.bidArrDTOBuilder_.addAllMessages(other.bidArrDTO_);
                        }
                    }

                    if (other.getIsPreload() != 0) {
                        this.setIsPreload(other.getIsPreload());
                    }

                    if (other.getBidTimeOut() != 0) {
                        this.setBidTimeOut(other.getBidTimeOut());
                    }

                    if (other.getGlobalTimeOut() != 0) {
                        this.setGlobalTimeOut(other.getGlobalTimeOut());
                    }

                    if (other.getRunWay() != 0) {
                        this.setRunWay(other.getRunWay());
                    }

                    this.onChanged();
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                DataBannerV5 parsedMessage = null;

                try {
                    parsedMessage = (DataBannerV5)DataBannerV5.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (DataBannerV5)e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public String getDynamicKey() {
                Object ref = this.dynamicKey_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    this.dynamicKey_ = s;
                    return s;
                } else {
                    return (String)ref;
                }
            }

            public ByteString getDynamicKeyBytes() {
                Object ref = this.dynamicKey_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.dynamicKey_ = b;
                    return b;
                } else {
                    return (ByteString)ref;
                }
            }

            public Builder setDynamicKey(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.dynamicKey_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public Builder setDynamicKeyBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    GeneratedMessageV3.checkByteStringIsUtf8(value);
                    this.dynamicKey_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public Builder clearDynamicKey() {
                this.dynamicKey_ = DataBannerV5.getDefaultInstance().getDynamicKey();
                this.onChanged();
                return this;
            }

            public int getStrategyIdentifier() {
                return this.strategyIdentifier_;
            }

            public Builder setStrategyIdentifier(int value) {
                this.strategyIdentifier_ = value;
                this.onChanged();
                return this;
            }

            public Builder clearStrategyIdentifier() {
                this.strategyIdentifier_ = 0;
                this.onChanged();
                return this;
            }

            public int getParallelNumber() {
                return this.parallelNumber_;
            }

            public Builder setParallelNumber(int value) {
                this.parallelNumber_ = value;
                this.onChanged();
                return this;
            }

            public Builder clearParallelNumber() {
                this.parallelNumber_ = 0;
                this.onChanged();
                return this;
            }

            public String getOrderId() {
                Object ref = this.orderId_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    this.orderId_ = s;
                    return s;
                } else {
                    return (String)ref;
                }
            }

            public ByteString getOrderIdBytes() {
                Object ref = this.orderId_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.orderId_ = b;
                    return b;
                } else {
                    return (ByteString)ref;
                }
            }

            public Builder setOrderId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.orderId_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public Builder setOrderIdBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    GeneratedMessageV3.checkByteStringIsUtf8(value);
                    this.orderId_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public Builder clearOrderId() {
                this.orderId_ = DataBannerV5.getDefaultInstance().getOrderId();
                this.onChanged();
                return this;
            }

            private void ensureStrategyArrDTOIsMutable() {
                if ((this.bitField0_ & 16) != 16) {
                    this.strategyArrDTO_ = new ArrayList<>(this.strategyArrDTO_);
                    this.bitField0_ |= 16;
                }

            }

            public List<StrategyArrDTOBannerlV5> getStrategyArrDTOList() {
                return this.strategyArrDTOBuilder_ == null ? Collections.unmodifiableList(this.strategyArrDTO_) : this.strategyArrDTOBuilder_.getMessageList();
            }

            public int getStrategyArrDTOCount() {
                return this.strategyArrDTOBuilder_ == null ? this.strategyArrDTO_.size() : this.strategyArrDTOBuilder_.getCount();
            }

            public StrategyArrDTOBannerlV5 getStrategyArrDTO(int index) {
                return this.strategyArrDTOBuilder_ == null ? this.strategyArrDTO_.get(index) : this.strategyArrDTOBuilder_.getMessage(index);
            }

            public Builder setStrategyArrDTO(int index, StrategyArrDTOBannerlV5 value) {
                if (this.strategyArrDTOBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.ensureStrategyArrDTOIsMutable();
                    this.strategyArrDTO_.set(index, value);
                    this.onChanged();
                } else {
                    this.strategyArrDTOBuilder_.setMessage(index, value);
                }

                return this;
            }

            public Builder setStrategyArrDTO(int index, StrategyArrDTOBannerlV5.Builder builderForValue) {
                if (this.strategyArrDTOBuilder_ == null) {
                    this.ensureStrategyArrDTOIsMutable();
                    this.strategyArrDTO_.set(index, builderForValue.build());
                    this.onChanged();
                } else {
                    this.strategyArrDTOBuilder_.setMessage(index, builderForValue.build());
                }

                return this;
            }

            public Builder addStrategyArrDTO(StrategyArrDTOBannerlV5 value) {
                if (this.strategyArrDTOBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.ensureStrategyArrDTOIsMutable();
                    this.strategyArrDTO_.add(value);
                    this.onChanged();
                } else {
                    this.strategyArrDTOBuilder_.addMessage(value);
                }

                return this;
            }

            public Builder addStrategyArrDTO(int index, StrategyArrDTOBannerlV5 value) {
                if (this.strategyArrDTOBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.ensureStrategyArrDTOIsMutable();
                    this.strategyArrDTO_.add(index, value);
                    this.onChanged();
                } else {
                    this.strategyArrDTOBuilder_.addMessage(index, value);
                }

                return this;
            }

            public Builder addStrategyArrDTO(StrategyArrDTOBannerlV5.Builder builderForValue) {
                if (this.strategyArrDTOBuilder_ == null) {
                    this.ensureStrategyArrDTOIsMutable();
                    this.strategyArrDTO_.add(builderForValue.build());
                    this.onChanged();
                } else {
                    this.strategyArrDTOBuilder_.addMessage(builderForValue.build());
                }

                return this;
            }

            public Builder addStrategyArrDTO(int index, StrategyArrDTOBannerlV5.Builder builderForValue) {
                if (this.strategyArrDTOBuilder_ == null) {
                    this.ensureStrategyArrDTOIsMutable();
                    this.strategyArrDTO_.add(index, builderForValue.build());
                    this.onChanged();
                } else {
                    this.strategyArrDTOBuilder_.addMessage(index, builderForValue.build());
                }

                return this;
            }

            public Builder addAllStrategyArrDTO(Iterable<? extends StrategyArrDTOBannerlV5> values) {
                if (this.strategyArrDTOBuilder_ == null) {
                    this.ensureStrategyArrDTOIsMutable();
                    AbstractMessageLite.Builder.addAll(values, this.strategyArrDTO_);
                    this.onChanged();
                } else {
                    this.strategyArrDTOBuilder_.addAllMessages(values);
                }

                return this;
            }

            public Builder clearStrategyArrDTO() {
                if (this.strategyArrDTOBuilder_ == null) {
                    this.strategyArrDTO_ = Collections.emptyList();
                    this.bitField0_ &= -17;
                    this.onChanged();
                } else {
                    this.strategyArrDTOBuilder_.clear();
                }

                return this;
            }

            public Builder removeStrategyArrDTO(int index) {
                if (this.strategyArrDTOBuilder_ == null) {
                    this.ensureStrategyArrDTOIsMutable();
                    this.strategyArrDTO_.remove(index);
                    this.onChanged();
                } else {
                    this.strategyArrDTOBuilder_.remove(index);
                }

                return this;
            }

            public StrategyArrDTOBannerlV5.Builder getStrategyArrDTOBuilder(int index) {
                return (StrategyArrDTOBannerlV5.Builder)this.getStrategyArrDTOFieldBuilder().getBuilder(index);
            }

            public StrategyArrDTOBannerlV5OrBuilder getStrategyArrDTOOrBuilder(int index) {
                return this.strategyArrDTOBuilder_ == null ? this.strategyArrDTO_.get(index) : this.strategyArrDTOBuilder_.getMessageOrBuilder(index);
            }

            public List<? extends StrategyArrDTOBannerlV5OrBuilder> getStrategyArrDTOOrBuilderList() {
                return this.strategyArrDTOBuilder_ != null ? this.strategyArrDTOBuilder_.getMessageOrBuilderList() : Collections.unmodifiableList(this.strategyArrDTO_);
            }

            public StrategyArrDTOBannerlV5.Builder addStrategyArrDTOBuilder() {
                return (StrategyArrDTOBannerlV5.Builder)this.getStrategyArrDTOFieldBuilder().addBuilder(StrategyArrDTOBannerlV5.getDefaultInstance());
            }

            public StrategyArrDTOBannerlV5.Builder addStrategyArrDTOBuilder(int index) {
                return (StrategyArrDTOBannerlV5.Builder)this.getStrategyArrDTOFieldBuilder().addBuilder(index, StrategyArrDTOBannerlV5.getDefaultInstance());
            }

            public List<StrategyArrDTOBannerlV5.Builder> getStrategyArrDTOBuilderList() {
                return this.getStrategyArrDTOFieldBuilder().getBuilderList();
            }

            private RepeatedFieldBuilderV3<StrategyArrDTOBannerlV5, StrategyArrDTOBannerlV5.Builder, StrategyArrDTOBannerlV5OrBuilder> getStrategyArrDTOFieldBuilder() {
                if (this.strategyArrDTOBuilder_ == null) {
                    this.strategyArrDTOBuilder_ = new RepeatedFieldBuilderV3<>(this.strategyArrDTO_, (this.bitField0_ & 16) == 16, this.getParentForChildren(), this.isClean());
                    this.strategyArrDTO_ = null;
                }

                return this.strategyArrDTOBuilder_;
            }

            private void ensureBidArrDTOIsMutable() {
                if ((this.bitField0_ & 32) != 32) {
                    this.bidArrDTO_ = new ArrayList<>(this.bidArrDTO_);
                    this.bitField0_ |= 32;
                }

            }

            public List<StrategyArrDTOBannerlV5> getBidArrDTOList() {
                return this.bidArrDTOBuilder_ == null ? Collections.unmodifiableList(this.bidArrDTO_) : this.bidArrDTOBuilder_.getMessageList();
            }

            public int getBidArrDTOCount() {
                return this.bidArrDTOBuilder_ == null ? this.bidArrDTO_.size() : this.bidArrDTOBuilder_.getCount();
            }

            public StrategyArrDTOBannerlV5 getBidArrDTO(int index) {
                return this.bidArrDTOBuilder_ == null ? this.bidArrDTO_.get(index) : this.bidArrDTOBuilder_.getMessage(index);
            }

            public Builder setBidArrDTO(int index, StrategyArrDTOBannerlV5 value) {
                if (this.bidArrDTOBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.ensureBidArrDTOIsMutable();
                    this.bidArrDTO_.set(index, value);
                    this.onChanged();
                } else {
                    this.bidArrDTOBuilder_.setMessage(index, value);
                }

                return this;
            }

            public Builder setBidArrDTO(int index, StrategyArrDTOBannerlV5.Builder builderForValue) {
                if (this.bidArrDTOBuilder_ == null) {
                    this.ensureBidArrDTOIsMutable();
                    this.bidArrDTO_.set(index, builderForValue.build());
                    this.onChanged();
                } else {
                    this.bidArrDTOBuilder_.setMessage(index, builderForValue.build());
                }

                return this;
            }

            public Builder addBidArrDTO(StrategyArrDTOBannerlV5 value) {
                if (this.bidArrDTOBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.ensureBidArrDTOIsMutable();
                    this.bidArrDTO_.add(value);
                    this.onChanged();
                } else {
                    this.bidArrDTOBuilder_.addMessage(value);
                }

                return this;
            }

            public Builder addBidArrDTO(int index, StrategyArrDTOBannerlV5 value) {
                if (this.bidArrDTOBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.ensureBidArrDTOIsMutable();
                    this.bidArrDTO_.add(index, value);
                    this.onChanged();
                } else {
                    this.bidArrDTOBuilder_.addMessage(index, value);
                }

                return this;
            }

            public Builder addBidArrDTO(StrategyArrDTOBannerlV5.Builder builderForValue) {
                if (this.bidArrDTOBuilder_ == null) {
                    this.ensureBidArrDTOIsMutable();
                    this.bidArrDTO_.add(builderForValue.build());
                    this.onChanged();
                } else {
                    this.bidArrDTOBuilder_.addMessage(builderForValue.build());
                }

                return this;
            }

            public Builder addBidArrDTO(int index, StrategyArrDTOBannerlV5.Builder builderForValue) {
                if (this.bidArrDTOBuilder_ == null) {
                    this.ensureBidArrDTOIsMutable();
                    this.bidArrDTO_.add(index, builderForValue.build());
                    this.onChanged();
                } else {
                    this.bidArrDTOBuilder_.addMessage(index, builderForValue.build());
                }

                return this;
            }

            public Builder addAllBidArrDTO(Iterable<? extends StrategyArrDTOBannerlV5> values) {
                if (this.bidArrDTOBuilder_ == null) {
                    this.ensureBidArrDTOIsMutable();
                    AbstractMessageLite.Builder.addAll(values, this.bidArrDTO_);
                    this.onChanged();
                } else {
                    this.bidArrDTOBuilder_.addAllMessages(values);
                }

                return this;
            }

            public Builder clearBidArrDTO() {
                if (this.bidArrDTOBuilder_ == null) {
                    this.bidArrDTO_ = Collections.emptyList();
                    this.bitField0_ &= -33;
                    this.onChanged();
                } else {
                    this.bidArrDTOBuilder_.clear();
                }

                return this;
            }

            public Builder removeBidArrDTO(int index) {
                if (this.bidArrDTOBuilder_ == null) {
                    this.ensureBidArrDTOIsMutable();
                    this.bidArrDTO_.remove(index);
                    this.onChanged();
                } else {
                    this.bidArrDTOBuilder_.remove(index);
                }

                return this;
            }

            public StrategyArrDTOBannerlV5.Builder getBidArrDTOBuilder(int index) {
                return (StrategyArrDTOBannerlV5.Builder)this.getBidArrDTOFieldBuilder().getBuilder(index);
            }

            public StrategyArrDTOBannerlV5OrBuilder getBidArrDTOOrBuilder(int index) {
                return this.bidArrDTOBuilder_ == null ? this.bidArrDTO_.get(index) : this.bidArrDTOBuilder_.getMessageOrBuilder(index);
            }

            public List<? extends StrategyArrDTOBannerlV5OrBuilder> getBidArrDTOOrBuilderList() {
                return this.bidArrDTOBuilder_ != null ? this.bidArrDTOBuilder_.getMessageOrBuilderList() : Collections.unmodifiableList(this.bidArrDTO_);
            }

            public StrategyArrDTOBannerlV5.Builder addBidArrDTOBuilder() {
                return (StrategyArrDTOBannerlV5.Builder)this.getBidArrDTOFieldBuilder().addBuilder(StrategyArrDTOBannerlV5.getDefaultInstance());
            }

            public StrategyArrDTOBannerlV5.Builder addBidArrDTOBuilder(int index) {
                return (StrategyArrDTOBannerlV5.Builder)this.getBidArrDTOFieldBuilder().addBuilder(index, StrategyArrDTOBannerlV5.getDefaultInstance());
            }

            public List<StrategyArrDTOBannerlV5.Builder> getBidArrDTOBuilderList() {
                return this.getBidArrDTOFieldBuilder().getBuilderList();
            }

            private RepeatedFieldBuilderV3<StrategyArrDTOBannerlV5, StrategyArrDTOBannerlV5.Builder, StrategyArrDTOBannerlV5OrBuilder> getBidArrDTOFieldBuilder() {
                if (this.bidArrDTOBuilder_ == null) {
                    this.bidArrDTOBuilder_ = new RepeatedFieldBuilderV3<>(this.bidArrDTO_, (this.bitField0_ & 32) == 32, this.getParentForChildren(), this.isClean());
                    this.bidArrDTO_ = null;
                }

                return this.bidArrDTOBuilder_;
            }

            public int getIsPreload() {
                return this.isPreload_;
            }

            public Builder setIsPreload(int value) {
                this.isPreload_ = value;
                this.onChanged();
                return this;
            }

            public Builder clearIsPreload() {
                this.isPreload_ = 0;
                this.onChanged();
                return this;
            }

            public int getBidTimeOut() {
                return this.bidTimeOut_;
            }

            public Builder setBidTimeOut(int value) {
                this.bidTimeOut_ = value;
                this.onChanged();
                return this;
            }

            public Builder clearBidTimeOut() {
                this.bidTimeOut_ = 0;
                this.onChanged();
                return this;
            }

            public int getGlobalTimeOut() {
                return this.globalTimeOut_;
            }

            public Builder setGlobalTimeOut(int value) {
                this.globalTimeOut_ = value;
                this.onChanged();
                return this;
            }

            public Builder clearGlobalTimeOut() {
                this.globalTimeOut_ = 0;
                this.onChanged();
                return this;
            }

            public int getRunWay() {
                return this.runWay_;
            }

            public Builder setRunWay(int value) {
                this.runWay_ = value;
                this.onChanged();
                return this;
            }

            public Builder clearRunWay() {
                this.runWay_ = 0;
                this.onChanged();
                return this;
            }

            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return this;
            }

            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return this;
            }
        }
    }
}
