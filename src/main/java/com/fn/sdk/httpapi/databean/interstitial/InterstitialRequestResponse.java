/*
 * Turns a decoded interstitial protobuf message into a plain response bean that the rest of the
 * SDK reads through getters. The static converter copies the scalar settings first. It then walks
 * the message's strategy entries and bid entries in two separate loops, turning each entry into a
 * nested StrategyArrDTO and stamping every one with the message-level order id. A bean made only
 * with the default constructor has null lists until setStrategyArr and setBidArr are called.
 */
package com.fn.sdk.httpapi.databean.interstitial;

import com.fn.sdk.Response.interstitial.Interstitial;
import com.fn.sdk.library.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends BaseResponse, which supplies the orderId field and the setOrderId used here by the
 * converter and read by toString.
 */
public class InterstitialRequestResponse extends BaseResponse {
    private String dynamicKey;
    private int strategyIdentifier;
    private int parallelNumber;
    /**
     * Strategy entries kept in the order the message lists them; after DataFormProtobufData this
     * is an empty list rather than null when the message holds none.
     */
    private List<StrategyArrDTO> strategyArr;
    private int runWay;
    private int globalTimeOut;
    private int bidTimeOut;
    /**
     * Bid entries, built exactly like strategyArr but from the message's separate bid list.
     */
    private List<StrategyArrDTO> bidArr;


    /**
     * Builds a fresh bean and fresh lists on every call and only reads from data, so nothing is
     * shared between two converted responses.
     */
    public static InterstitialRequestResponse DataFormProtobufData(Interstitial.DataInterstitialV5 data) {
        InterstitialRequestResponse response = new InterstitialRequestResponse();
        response.setDynamicKey(data.getDynamicKey());
        response.setParallelNumber(data.getParallelNumber());
        response.setStrategyIdentifier(data.getStrategyIdentifier());
        response.setOrderId(data.getOrderId());
        response.setRunWay(data.getRunWay());
        response.setGlobalTimeOut(data.getGlobalTimeOut());
        response.setBidTimeOut(data.getBidTimeOut());

        // Both lists are created before the loops, so a message with zero entries of either kind
        // still yields an empty list.
        List<StrategyArrDTO> list = new ArrayList<StrategyArrDTO>();
        List<StrategyArrDTO> bidList = new ArrayList<StrategyArrDTO>();

        // One variable serves both loops, but each iteration assigns a new object, so no two list
        // slots point at the same DTO.
        StrategyArrDTO strategyarr;
        for (int i = 0; i < data.getStrategyArrDTOCount(); i++) {
            Interstitial.StrategyArrDTOInterstitialV5 dtoarr = data.getStrategyArrDTO(i);
            strategyarr = new StrategyArrDTO();
            strategyarr.setAdsId(dtoarr.getAdsId());
            strategyarr.setAppId(dtoarr.getAppId());
            strategyarr.setChannelIdentifier(dtoarr.getChannelIdentifier());
            // The order id comes from the enclosing message, not from the entry. For example, a
            // message with two strategy entries and one bid entry gives three DTOs with the same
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


        // Same field-by-field copy as the strategy loop. A mapping changed in one loop must be
        // changed in the other, or strategy and bid DTOs will be filled differently.
        for (int i = 0; i < data.getBidArrDTOCount(); i++) {
            Interstitial.StrategyArrDTOInterstitialV5 dtoarr = data.getBidArrDTO(i);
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
     * Prints dynamicKey, strategyIdentifier, parallelNumber, strategyArr and the inherited
     * orderId. runWay, both timeouts and bidArr are not included, so log output does not show the
     * bid list.
     */
    @Override
    public String toString() {
        return "InterstitialRequestResponse{" +
                "dynamicKey='" + dynamicKey + '\'' +
                ", strategyIdentifier=" + strategyIdentifier +
                ", parallelNumber=" + parallelNumber +
                ", strategyArr=" + strategyArr +
                ", orderId=" + orderId +
                '}';
    }

    /**
     * Flat per-entry record used by both strategyArr and bidArr. It holds the ids, key and price
     * copied from one protobuf entry plus the parent message's order id.
     */
    public static class StrategyArrDTO {

        /**
         * Copied as the entry's int price with no scaling or conversion in this class.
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
            // Prints every string field but leaves out adPrice, so two DTOs differing only in
            // price print identically.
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
