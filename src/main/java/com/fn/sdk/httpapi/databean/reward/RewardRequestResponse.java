/*
 * Turns a decoded reward protobuf message into a plain response bean that the rest of the SDK
 * reads through getters. The static converter copies the scalar settings, including the preload
 * flag, first. It then walks the strategy entries and the bid entries in two separate loops,
 * building one nested StrategyArrDTO per entry and giving each the message-level order id. The
 * three IsExt fields are never filled by the converter and only change through their setters, and
 * a bean made with the default constructor has null lists until its list setters are called.
 */
package com.fn.sdk.httpapi.databean.reward;

import com.fn.sdk.Response.reward.Reward;
import com.fn.sdk.library.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends BaseResponse, which supplies the orderId field and the setOrderId used by the converter
 * and by the nested DTOs' parent order id.
 */
public class RewardRequestResponse extends BaseResponse {
    private String dynamicKey;
    private int strategyIdentifier;
    private int parallelNumber;
    /**
     * Strategy entries in message order; after DataFormProtobufData this is an empty list rather
     * than null when the message holds none.
     */
    private List<StrategyArrDTO> strategyArr;
    /**
     * The capitalised field names are used as they stand, so the setters assign them without the
     * this prefix; the parameter names differ only in case.
     */
    private int IsPreload;
    private int runWay;

    /**
     * IsExt1, IsExt2 and IsExt3 are not set by DataFormProtobufData. After conversion they hold 0,
     * 0 and null until a caller sets them.
     */
    private int IsExt1;
    private int IsExt2;
    private String IsExt3;
    private int globalTimeOut;
    private int bidTimeOut;
    /**
     * Bid entries, filled the same way as strategyArr but from the message's separate bid list.
     */
    private List<StrategyArrDTO> bidArr;

    /**
     * Creates a new bean and new lists on each call and only reads from data, so converted
     * responses never share list instances.
     */
    public static RewardRequestResponse DataFormProtobufData(Reward.Data data) {
        RewardRequestResponse response = new RewardRequestResponse();
        response.setDynamicKey(data.getDynamicKey());
        response.setParallelNumber(data.getParallelNumber());
        response.setStrategyIdentifier(data.getStrategyIdentifier());
        response.setOrderId(data.getOrderId());
        // Unlike the interstitial converter, this one also carries the preload flag; the timeouts
        // and runWay are copied in a different order, but each is an independent setter, so the
        // order has no effect.
        response.setIsPreload(data.getIsPreload());
        response.setBidTimeOut(data.getBidTimeOut());
        response.setGlobalTimeOut(data.getGlobalTimeOut());
        response.setRunWay(data.getRunWay());

        // Both lists exist before the loops, so an empty message section still leaves an empty
        // list in place.
        List<StrategyArrDTO> list = new ArrayList<StrategyArrDTO>();
        List<StrategyArrDTO> bidList = new ArrayList<StrategyArrDTO>();

        // Reused across both loops, but each iteration assigns a new DTO, so list entries never
        // alias.
        StrategyArrDTO strategyarr;
        for (int i = 0; i < data.getStrategyArrDTOCount(); i++) {
            Reward.StrategyArrDTORewardV5 dtoarr = data.getStrategyArrDTO(i);
            strategyarr = new StrategyArrDTO();
            strategyarr.setAdsId(dtoarr.getAdsId());
            strategyarr.setAppId(dtoarr.getAppId());
            strategyarr.setChannelIdentifier(dtoarr.getChannelIdentifier());
            // The order id is taken from the whole message, not from the entry. For example, three
            // strategy entries plus two bid entries give five DTOs that all carry the same
            // orderId.
            strategyarr.setOrderId(data.getOrderId());
            strategyarr.setSecretKey(dtoarr.getSecretKey());
            strategyarr.setThirdAppId(dtoarr.getThirdAppId());
            strategyarr.setThirdAdsId(dtoarr.getThirdAdsId());
            strategyarr.setThirdUnitId(dtoarr.getThirdUnitId());
            strategyarr.setAdPrice(dtoarr.getAdPrice());
            list.add(strategyarr);
        }
        response.setStrategyArr(list);


        // Mirrors the strategy loop field for field. A mapping changed in one loop must be changed
        // in the other, or bid and strategy DTOs will be filled differently.
        for (int i = 0; i < data.getBidArrDTOCount(); i++) {
            Reward.StrategyArrDTORewardV5 dtoarr = data.getBidArrDTO(i);
            strategyarr = new StrategyArrDTO();
            strategyarr.setAdsId(dtoarr.getAdsId());
            strategyarr.setAppId(dtoarr.getAppId());
            strategyarr.setChannelIdentifier(dtoarr.getChannelIdentifier());
            strategyarr.setOrderId(data.getOrderId());
            strategyarr.setSecretKey(dtoarr.getSecretKey());
            strategyarr.setThirdAppId(dtoarr.getThirdAppId());
            strategyarr.setThirdAdsId(dtoarr.getThirdAdsId());
            strategyarr.setThirdUnitId(dtoarr.getThirdUnitId());
            strategyarr.setAdPrice(dtoarr.getAdPrice());
            bidList.add(strategyarr);
        }
        response.setBidArr(bidList);
        return response;
    }



    public List<StrategyArrDTO> getBidArr() {
        return bidArr;
    }

    public int getBidTimeOut() {
        return bidTimeOut;
    }

    public String getDynamicKey() {
        return dynamicKey;
    }

    public int getGlobalTimeOut() {
        return globalTimeOut;
    }

    public int getIsExt1() {
        return IsExt1;
    }

    public int getIsExt2() {
        return IsExt2;
    }

    public String getIsExt3() {
        return IsExt3;
    }

    public int getIsPreload() {
        return IsPreload;
    }

    public int getParallelNumber() {
        return parallelNumber;
    }

    public int getRunWay() {
        return runWay;
    }

    public List<StrategyArrDTO> getStrategyArr() {
        return strategyArr;
    }

    public int getStrategyIdentifier() {
        return strategyIdentifier;
    }

    public void setBidArr(List<StrategyArrDTO> bidArr) {
        this.bidArr = bidArr;
    }

    public void setBidTimeOut(int bidTimeOut) {
        this.bidTimeOut = bidTimeOut;
    }

    public void setDynamicKey(String dynamicKey) {
        this.dynamicKey = dynamicKey;
    }

    public void setGlobalTimeOut(int globalTimeOut) {
        this.globalTimeOut = globalTimeOut;
    }

    public void setIsExt1(int isExt1) {
        IsExt1 = isExt1;
    }

    public void setIsExt2(int isExt2) {
        IsExt2 = isExt2;
    }

    public void setIsExt3(String isExt3) {
        IsExt3 = isExt3;
    }

    public void setIsPreload(int isPreload) {
        IsPreload = isPreload;
    }

    public void setParallelNumber(int parallelNumber) {
        this.parallelNumber = parallelNumber;
    }

    public void setRunWay(int runWay) {
        this.runWay = runWay;
    }

    public void setStrategyArr(List<StrategyArrDTO> strategyArr) {
        this.strategyArr = strategyArr;
    }

    public void setStrategyIdentifier(int strategyIdentifier) {
        this.strategyIdentifier = strategyIdentifier;
    }

    /**
     * Prints the strategy settings, the preload flag and the three IsExt values. runWay, both
     * timeouts, bidArr and orderId are not included.
     */
    @Override
    public String toString() {
        return "RewardRequestResponse{" +
                "dynamicKey='" + dynamicKey + '\'' +
                ", strategyIdentifier=" + strategyIdentifier +
                ", parallelNumber=" + parallelNumber +
                ", strategyArr=" + strategyArr +
                ", IsPreload=" + IsPreload +
                ", IsExt1=" + IsExt1 +
                ", IsExt2=" + IsExt2 +
                ", IsExt3=" + IsExt3 +
                '}';
    }

    /**
     * Per-entry record used by both strategyArr and bidArr, with the ids, key and price of one
     * protobuf entry plus the parent order id.
     */
    public static class StrategyArrDTO {
        /**
         * Holds the entry's int price unchanged, and toString below does not print it.
         */
        private int adPrice;
        private String adsId;
        private String appId;
        private String channelIdentifier;
        private String orderId;
        private String secretKey;
        private String thirdAdsId;
        private String thirdAppId;
        private String thirdUnitId;

        public int getAdPrice() { return adPrice;}

        public String getAdsId() {
            return adsId;
        }

        public String getAppId() {
            return appId;
        }

        public String getChannelIdentifier() {
            return channelIdentifier;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getSecretKey() {
            return secretKey;
        }

        public String getThirdAdsId() {
            return thirdAdsId;
        }

        public String getThirdAppId() {
            return thirdAppId;
        }

        public String getThirdUnitId() {
            return thirdUnitId;
        }

        public void setAdPrice(int adprice) {this.adPrice = adprice;}

        public void setAdsId(String adsId) {
            this.adsId = adsId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setChannelIdentifier(String channelIdentifier) {
            this.channelIdentifier = channelIdentifier;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setSecretKey(String secretKey) {
            this.secretKey = secretKey;
        }

        public void setThirdAdsId(String thirdAdsId) {
            this.thirdAdsId = thirdAdsId;
        }

        public void setThirdAppId(String thirdAppId) {
            this.thirdAppId = thirdAppId;
        }

        public void setThirdUnitId(String thirdUnitId) {
            this.thirdUnitId = thirdUnitId;
        }

        @Override
        public String toString() {
            return "StrategyArrDTO{" +
                    "appId='" + appId + '\'' +
                    ", channelIdentifier='" + channelIdentifier + '\'' +
                    ", adsId='" + adsId + '\'' +
                    ", thirdAdsId='" + thirdAdsId + '\'' +
                    ", thirdAppId='" + thirdAppId + '\'' +
                    ", orderId='" + orderId + '\'' +
                    ", secretKey='" + secretKey + '\'' +
                    ", thirdUnitId='" + thirdUnitId + '\'' +
                    '}';
        }
    }
}
