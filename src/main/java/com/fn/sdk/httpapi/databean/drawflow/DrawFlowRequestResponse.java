/*
 * Holds the draw-flow ad configuration returned by the server and builds it from a
 * DrawFlow.DataVideoInfoflowV5 message. DataFormProtobufData copies the top-level values and
 * parses the message's dataJson text to fill vxxlNum and vxxlTime. It then turns each repeated
 * strategy item into a nested StrategyArrDTO collected in strategyArr. A JSON problem is printed
 * and swallowed, so the factory still returns an object, with the affected vxxl values left at 0.
 * The message's orderId goes to the outer object through the setter inherited from BaseResponse
 * and to every nested entry.
 */
package com.fn.sdk.httpapi.databean.drawflow;

import com.fn.sdk.Response.drawFlow.DrawFlow;
import com.fn.sdk.library.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DrawFlowRequestResponse extends BaseResponse {

    private String dynamicKey;
    private int strategyIdentifier;
    private String strategyStr;
    /**
     * Like strategyIdentifier and dynamicKey, copied straight from the message by the factory;
     * strategyStr next to it is not copied and stays null.
     */
    private int parallelNumber;
    private List<StrategyArrDTO> strategyArr;
    /**
     * The factory never fills this field, because it reads the message's JSON text directly; it
     * stays null unless setDataJson is called.
     */
    private String dataJson;
    /**
     * Public and starting at 0. The getters and setters below read and write the same fields, so
     * direct access and setter calls are interchangeable.
     */
    public int vxxlNum = 0;
    public int vxxlTime = 0;

    public String getDataJson() {
        return dataJson;
    }

    public void setDataJson(String dataJson) {
        this.dataJson = dataJson;
    }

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

    public int getVxxlNum() {
        return vxxlNum;
    }

    public void setVxxlNum(int vxxlNum) {
        this.vxxlNum = vxxlNum;
    }

    public int getVxxlTime() {
        return vxxlTime;
    }

    public void setVxxlTime(int vxxlTime) {
        this.vxxlTime = vxxlTime;
    }

    /**
     * One entry of the strategy list. Its fields mirror the matching getters of one repeated
     * message item, except orderId, which is taken from the enclosing message. isTest and isLogo
     * are never set by the factory and remain 0.
     */
    public static class StrategyArrDTO {
        private String appId;
        private String channelIdentifier;
        private String adsId;
        private String thirdAdsId;
        private String thirdAppId;
        private String orderId;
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
     * Omits dataJson, vxxlNum and vxxlTime. It does include the inherited orderId, and it renders
     * strategyArr through each entry's toString.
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
     * Returns a new object on each call. For a message with orderId "A", dataJson
     * {"vxxlNum":2,"vxxlTime":30} and three items, the result has vxxlNum 2, vxxlTime 30 and three
     * entries in message order, each with orderId "A".
     */
    public static DrawFlowRequestResponse DataFormProtobufData(DrawFlow.DataVideoInfoflowV5 data) {
        DrawFlowRequestResponse temp = new DrawFlowRequestResponse();
        temp.setDynamicKey(data.getDynamicKey());
        temp.setParallelNumber(data.getParallelNumber());
        temp.setStrategyIdentifier(data.getStrategyIdentifier());
        temp.setOrderId(data.getOrderId());
        // Parsing malformed text throws JSONException. getInt also throws it when a key is missing
        // or its value cannot be read as an int. vxxlNum is assigned before vxxlTime is read, so
        // {"vxxlNum":3} gives vxxlNum 3 and vxxlTime 0, while unparsable text leaves both at 0.
        try {
            JSONObject jsonObject = new JSONObject(data.getDataJson());
            temp.setVxxlNum(jsonObject.getInt("vxxlNum"));
            temp.setVxxlTime(jsonObject.getInt("vxxlTime"));
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        List<StrategyArrDTO> list = new ArrayList<>();
        // Runs from 0 to the repeated-field count minus one, so list order follows message order
        // and a count of 0 yields an empty list.
        for (int i = 0; i < data.getStrategyArrDTOCount(); i++) {
            DrawFlow.StrategyArrDTOVideoInfoflowV5 item = data.getStrategyArrDTO(i);
            StrategyArrDTO dto = new StrategyArrDTO();
            dto.setAdsId(item.getAdsId());
            dto.setAppId(item.getAppId());
            dto.setChannelIdentifier(item.getChannelIdentifier());
            // Uses the parent message's orderId, not a value from the item, so all entries share
            // one order id.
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
