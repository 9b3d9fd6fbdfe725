/*
 * Holds the information-flow ad configuration returned by the server and builds it from a
 * Flow.DataInfoflowV5 message. DataFormProtobufData copies the top-level values onto a new object.
 * It then turns each repeated strategy item into a nested StrategyArrDTO gathered in one ArrayList
 * on strategyArr. The message's orderId is stored on the outer object through the setter inherited
 * from BaseResponse and copied into every nested entry. Apart from that factory, the members are
 * unchecked getters and setters that hold whatever the caller passes.
 */
package com.fn.sdk.httpapi.databean.feed;

import com.fn.sdk.Response.flow.Flow;
import com.fn.sdk.library.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class FeedRequestResponse extends BaseResponse {
    private String dynamicKey;
    private int strategyIdentifier;
    /**
     * The factory does not copy this value, so objects built from a message keep it null unless
     * setStrategyStr is called.
     */
    private String strategyStr;
    private int parallelNumber;
    /**
     * Null on a bare new instance; after the factory it is always a list, empty when the message
     * carries no strategy items.
     */
    private List<StrategyArrDTO> strategyArr;

    public String getDynamicKey() {
        return dynamicKey;
    }

    public int getStrategyIdentifier() {
        return strategyIdentifier;
    }

    public int getParallelNumber() {
        return parallelNumber;
    }

    public List<StrategyArrDTO> getStrategyArr() {
        return strategyArr;
    }

    public String getStrategyStr() {
        return strategyStr;
    }

    public void setDynamicKey(String dynamicKey) {
        this.dynamicKey = dynamicKey;
    }

    public void setParallelNumber(int parallelNumber) {
        this.parallelNumber = parallelNumber;
    }

    public void setStrategyArr(List<StrategyArrDTO> strategyArr) {
        this.strategyArr = strategyArr;
    }

    public void setStrategyIdentifier(int strategyIdentifier) {
        this.strategyIdentifier = strategyIdentifier;
    }

    public void setStrategyStr(String strategyStr) {
        this.strategyStr = strategyStr;
    }

    /**
     * One entry of the strategy list. Each field comes from the matching getter of one repeated
     * message item, except orderId, which is taken from the enclosing message.
     */
    public static class StrategyArrDTO {
        private String appId;
        private String channelIdentifier;
        private String adsId;
        private String thirdAdsId;
        private String thirdAppId;
        private String orderId;
        /**
         * Stays at the int default of 0 after the factory, which sets neither this field nor
         * isLogo.
         */
        private int isTest;
        private String secretKey;
        private int isLogo;
        private String thirdUnitId;

        public String getAdsId() {
            return adsId;
        }

        public String getAppId() {
            return appId;
        }

        public String getChannelIdentifier() {
            return channelIdentifier;
        }

        public int getIsLogo() {
            return isLogo;
        }

        public int getIsTest() {
            return isTest;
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

        public void setAdsId(String adsId) {
            this.adsId = adsId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setChannelIdentifier(String channelIdentifier) {
            this.channelIdentifier = channelIdentifier;
        }

        public void setIsLogo(int isLogo) {
            this.isLogo = isLogo;
        }

        public void setIsTest(int isTest) {
            this.isTest = isTest;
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
         * Prints all ten fields, wrapping string values in single quotes.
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
                    ", isTest=" + isTest +
                    ", secretKey='" + secretKey + '\'' +
                    ", isLogo=" + isLogo +
                    ", thirdUnitId='" + thirdUnitId + '\'' +
                    '}';
        }
    }

    /**
     * Includes orderId, which is inherited rather than declared here; strategyArr is rendered
     * through each entry's own toString.
     */
    @Override
    public String toString() {
        return "BannerRequestResponse{" +
                "dynamicKey='" + dynamicKey + '\'' +
                ", strategyIdentifier=" + strategyIdentifier +
                ", strategyStr='" + strategyStr + '\'' +
                ", parallelNumber=" + parallelNumber +
                ", strategyArr=" + strategyArr +
                ", orderId=" + orderId +
                '}';
    }

    /**
     * Returns a new object each time without holding on to the message. A message with orderId "B"
     * and one strategy item gives orderId "B" and a single-entry strategyArr whose orderId is also
     * "B".
     */
    public static FeedRequestResponse DataFormProtobufData(Flow.DataInfoflowV5 data) {
        FeedRequestResponse temp = new FeedRequestResponse();
        temp.setDynamicKey(data.getDynamicKey());
        temp.setParallelNumber(data.getParallelNumber());
        temp.setStrategyIdentifier(data.getStrategyIdentifier());
        temp.setOrderId(data.getOrderId());
        List<StrategyArrDTO> list = new ArrayList<>();
        // Runs from 0 to the repeated-field count minus one, keeping message order; a count of 0
        // leaves the list empty but non-null.
        for (int i = 0; i < data.getStrategyArrDTOCount(); i++) {
            Flow.StrategyArrDTOInfoflowV5 item = data.getStrategyArrDTO(i);
            StrategyArrDTO dto = new StrategyArrDTO();
            dto.setAdsId(item.getAdsId());
            dto.setAppId(item.getAppId());
            dto.setChannelIdentifier(item.getChannelIdentifier());
            // Uses the enclosing message's orderId rather than anything on the item, so every
            // entry carries the same order id.
            dto.setOrderId(data.getOrderId());
            dto.setSecretKey(item.getSecretKey());
            dto.setThirdAppId(item.getThirdAppId());
            dto.setThirdAdsId(item.getThirdAdsId());
            dto.setThirdUnitId(item.getThirdUnitId());
            list.add(dto);
        }
        temp.setStrategyArr(list);
        return temp;
    }
}
