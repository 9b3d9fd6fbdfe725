package com.fn.sdk.Response.reward;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Messages of reward.proto (proto3), read with protobuf's wire reader: the ad strategy the SDK's server
 * answers with, field numbers as in banner.proto and splash.proto.
 */
public final class Reward {
    private Reward() {
    }

    public static final class Data {
        private String dynamicKey = "";
        private int strategyIdentifier = 0;
        private int parallelNumber = 0;
        private String orderId = "";
        private int isPreload = 0;
        private int bidTimeOut = 0;
        private int globalTimeOut = 0;
        private int runWay = 0;
        private final List<StrategyArrDTORewardV5> strategyArrDTO = new ArrayList<>();
        private final List<StrategyArrDTORewardV5> bidArrDTO = new ArrayList<>();

        public String getDynamicKey() {
            return dynamicKey;
        }
        public int getStrategyIdentifier() {
            return strategyIdentifier;
        }
        public int getParallelNumber() {
            return parallelNumber;
        }
        public String getOrderId() {
            return orderId;
        }
        public int getIsPreload() {
            return isPreload;
        }
        public int getBidTimeOut() {
            return bidTimeOut;
        }
        public int getGlobalTimeOut() {
            return globalTimeOut;
        }
        public int getRunWay() {
            return runWay;
        }
        public int getStrategyArrDTOCount() {
            return strategyArrDTO.size();
        }
        public StrategyArrDTORewardV5 getStrategyArrDTO(int index) {
            return strategyArrDTO.get(index);
        }
        public int getBidArrDTOCount() {
            return bidArrDTO.size();
        }
        public StrategyArrDTORewardV5 getBidArrDTO(int index) {
            return bidArrDTO.get(index);
        }

        public static Data parseFrom(byte[] data) throws InvalidProtocolBufferException {
            try {
                return parseFrom(CodedInputStream.newInstance(data));
            } catch (InvalidProtocolBufferException e) {
                throw e;
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e);
            }
        }

        static Data parseFrom(CodedInputStream in) throws IOException {
            Data m = new Data();
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return m;
                    case 10:
                        m.dynamicKey = in.readStringRequireUtf8();
                        break;
                    case 16:
                        m.strategyIdentifier = in.readInt32();
                        break;
                    case 24:
                        m.parallelNumber = in.readInt32();
                        break;
                    case 34:
                        m.orderId = in.readStringRequireUtf8();
                        break;
                    case 56:
                        m.isPreload = in.readInt32();
                        break;
                    case 64:
                        m.bidTimeOut = in.readInt32();
                        break;
                    case 72:
                        m.globalTimeOut = in.readInt32();
                        break;
                    case 80:
                        m.runWay = in.readInt32();
                        break;
                    case 42: {
                        int limit = in.pushLimit(in.readRawVarint32());
                        m.strategyArrDTO.add(StrategyArrDTORewardV5.parseFrom(in));
                        in.popLimit(limit);
                        break;
                    }
                    case 50: {
                        int limit = in.pushLimit(in.readRawVarint32());
                        m.bidArrDTO.add(StrategyArrDTORewardV5.parseFrom(in));
                        in.popLimit(limit);
                        break;
                    }
                    default:
                        if (!in.skipField(tag)) return m;
                        break;
                }
            }
        }
    }

    public static final class StrategyArrDTORewardV5 {
        private String appId = "";
        private String channelIdentifier = "";
        private String adsId = "";
        private String thirdAdsId = "";
        private String thirdAppId = "";
        private String secretKey = "";
        private String thirdUnitId = "";
        private int adPrice = 0;

        public String getAppId() {
            return appId;
        }
        public String getChannelIdentifier() {
            return channelIdentifier;
        }
        public String getAdsId() {
            return adsId;
        }
        public String getThirdAdsId() {
            return thirdAdsId;
        }
        public String getThirdAppId() {
            return thirdAppId;
        }
        public String getSecretKey() {
            return secretKey;
        }
        public String getThirdUnitId() {
            return thirdUnitId;
        }
        public int getAdPrice() {
            return adPrice;
        }

        public static StrategyArrDTORewardV5 parseFrom(byte[] data) throws InvalidProtocolBufferException {
            try {
                return parseFrom(CodedInputStream.newInstance(data));
            } catch (InvalidProtocolBufferException e) {
                throw e;
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e);
            }
        }

        static StrategyArrDTORewardV5 parseFrom(CodedInputStream in) throws IOException {
            StrategyArrDTORewardV5 m = new StrategyArrDTORewardV5();
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return m;
                    case 10:
                        m.appId = in.readStringRequireUtf8();
                        break;
                    case 18:
                        m.channelIdentifier = in.readStringRequireUtf8();
                        break;
                    case 26:
                        m.adsId = in.readStringRequireUtf8();
                        break;
                    case 34:
                        m.thirdAdsId = in.readStringRequireUtf8();
                        break;
                    case 42:
                        m.thirdAppId = in.readStringRequireUtf8();
                        break;
                    case 50:
                        m.secretKey = in.readStringRequireUtf8();
                        break;
                    case 58:
                        m.thirdUnitId = in.readStringRequireUtf8();
                        break;
                    case 64:
                        m.adPrice = in.readInt32();
                        break;
                    default:
                        if (!in.skipField(tag)) return m;
                        break;
                }
            }
        }
    }
}
