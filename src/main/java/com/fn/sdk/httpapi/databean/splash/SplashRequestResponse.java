/*
 * Converts a decoded protobuf splash message into plain Java objects. DataFormProtobufData copies
 * the message's top-level settings onto a new response. It then turns each repeated entry of the
 * message's two lists into a StrategyArrDTO, keeping the bidding and non-bidding lists separate.
 * Every other member is a plain accessor, so the factory is the only code that builds the lists.
 */
package com.fn.sdk.httpapi.databean.splash;

import com.fn.sdk.Response.splash.Splash;
import com.fn.sdk.library.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class SplashRequestResponse extends BaseResponse {
    /**
     * 策略id
     */
    private int strategyIdentifier;
    private String dynamicKey;
    /**
     * 并行加载请求数量
     */
    private int parallelNumber;

    private int runWay;
    /**
     * 全局超时
     */
    private int globalTimeOut;
    /**
     * 竞价单个三方超时
     */
    private int bidTimeOut;

    /**
     * 参与竞价的列表
     */
    private List<StrategyArrDTO> bidArr;
    /**
     * 不参与竞价的广告列表
     */
    private List<StrategyArrDTO> strategyArr;

    /**
     * Builds the response field by field from the decoded message. An absent or empty repeated
     * field gives an empty ArrayList, not null, so callers can iterate both lists without a null
     * check. The two loops below map entries in the same way; a field added to StrategyArrDTO has
     * to be copied in both loops to reach both lists.
     */
    public static SplashRequestResponse DataFormProtobufData(Splash.DataSplashV5 dataSplashV5) {
        SplashRequestResponse splashRequestResponse = new SplashRequestResponse();
        splashRequestResponse.setDynamicKey(dataSplashV5.getDynamicKey());
        splashRequestResponse.setParallelNumber(dataSplashV5.getParallelNumber());
        splashRequestResponse.setStrategyIdentifier(dataSplashV5.getStrategyIdentifier());
        // setOrderId is inherited from BaseResponse; the same top-level order id is also written
        // into every entry of both lists.
        splashRequestResponse.setOrderId(dataSplashV5.getOrderId());

        splashRequestResponse.setGlobalTimeOut(dataSplashV5.getGlobalTimeOut());
        splashRequestResponse.setBidTimeOut(dataSplashV5.getBidTimeOut());
        splashRequestResponse.setRunWay(dataSplashV5.getRunWay());
        // Walks the non-bidding entries by index, from 0 to getStrategyArrDTOCount() - 1, and
        // keeps the message's order.
        List<StrategyArrDTO> strategyArr = new ArrayList<>();
        for (int i = 0; i < dataSplashV5.getStrategyArrDTOCount(); i++) {
            Splash.StrategyArrDTOSplashV5 strategyArrDTOSplashV5 = dataSplashV5.getStrategyArrDTO(i);
            StrategyArrDTO strategyArrDTO = new StrategyArrDTO();
            strategyArrDTO.setAdsId(strategyArrDTOSplashV5.getAdsId());
            strategyArrDTO.setAppId(strategyArrDTOSplashV5.getAppId());
            strategyArrDTO.setChannelIdentifier(strategyArrDTOSplashV5.getChannelIdentifier());
            // The order id comes from the top-level message, not from the entry, so all entries of
            // one response share it.
            strategyArrDTO.setOrderId(dataSplashV5.getOrderId());
            strategyArrDTO.setSecretKey(strategyArrDTOSplashV5.getSecretKey());
            strategyArrDTO.setThirdAppId(strategyArrDTOSplashV5.getThirdAppId());
            strategyArrDTO.setThirdAdsId(strategyArrDTOSplashV5.getThirdAdsId());
            strategyArrDTO.setThirdUnitId(strategyArrDTOSplashV5.getThirdUnitId());
            strategyArrDTO.setAdPrice(strategyArrDTOSplashV5.getAdPrice());
            strategyArr.add(strategyArrDTO);
        }
        splashRequestResponse.setStrategyArr(strategyArr);

        // Same mapping for the bidding entries, read through getBidArrDTOCount and getBidArrDTO.
        List<StrategyArrDTO> bidArr = new ArrayList<>();
        for (int i = 0; i < dataSplashV5.getBidArrDTOCount(); i++) {
            Splash.StrategyArrDTOSplashV5 bidArrDTOSplashV5 = dataSplashV5.getBidArrDTO(i);
            StrategyArrDTO strategyArrDTO = new StrategyArrDTO();
            strategyArrDTO.setAdsId(bidArrDTOSplashV5.getAdsId());
            strategyArrDTO.setAppId(bidArrDTOSplashV5.getAppId());
            strategyArrDTO.setChannelIdentifier(bidArrDTOSplashV5.getChannelIdentifier());
            strategyArrDTO.setOrderId(dataSplashV5.getOrderId());
            strategyArrDTO.setSecretKey(bidArrDTOSplashV5.getSecretKey());
            strategyArrDTO.setThirdAppId(bidArrDTOSplashV5.getThirdAppId());
            strategyArrDTO.setThirdAdsId(bidArrDTOSplashV5.getThirdAdsId());
            strategyArrDTO.setThirdUnitId(bidArrDTOSplashV5.getThirdUnitId());
            strategyArrDTO.setAdPrice(bidArrDTOSplashV5.getAdPrice());
            bidArr.add(strategyArrDTO);
        }
        splashRequestResponse.setBidArr(bidArr);


        return splashRequestResponse;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this response; the
     * list stays null until setBidArr or the factory assigns it.
     */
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
     * Prints only dynamicKey, strategyIdentifier, parallelNumber, strategyArr and the inherited
     * orderId. A field that should appear in logs has to be added here.
     */
    @Override
    public String toString() {
        return "SplashRequestResponse{" +
                "dynamicKey='" + dynamicKey + '\'' +
                ", strategyIdentifier=" + strategyIdentifier +
                ", parallelNumber=" + parallelNumber +

                ", strategyArr=" + strategyArr +
                ", orderId=" + orderId +

                '}';
    }

    /**
     * One ad source entry with ids, a key and a price, filled only by DataFormProtobufData in this
     * code and stored in either bidArr or strategyArr.
     */
    public static class StrategyArrDTO {
        /**
         * 广告id
         */
        private String adsId;
        /**
         * 广告第三方id
         */
        private String thirdAdsId;
        /**
         * app id
         */
        private String appId;
        /**
         * 第三方应用id
         */
        private String thirdAppId;
        /**
         * 渠道标识ID
         */
        private String channelIdentifier;
        /**
         * 订单id
         */
        private String orderId;
        /**
         * 秘钥
         */
        private String secretKey;
        /**
         * 第三方广告位id
         */
        private String thirdUnitId;

        /**
         * Copied as an int from the entry's getAdPrice; no unit is converted here.
         */
        private int adPrice;

        public int getAdPrice() {
            return adPrice;
        }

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

        public void setAdPrice(int adPrice) {
            this.adPrice = adPrice;
        }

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

        /**
         * Lists every string field in quotes, so a null shows as 'null'; adPrice is not printed.
         */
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
