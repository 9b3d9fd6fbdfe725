/*
 * Holds the configuration of one ad placement: platform ids, channel ids and key, request, order
 * and user data, timeout, priority and the preload flag. Channel adapters read the third-party app
 * and ad ids from it and write the channel version back through setChannelVersion. It implements
 * Parcelable so it can travel through a Parcel, but only part of its fields are written. toMap
 * flattens a subset into string pairs, some under keys that differ from the field names.
 */
package com.fn.sdk.strategy.databean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fn.sdk.library.Placeholder;

import java.util.HashMap;
import java.util.Map;

public class AdBean extends Placeholder implements Parcelable {
    /**
     * Fields initialised to "" stay non-null unless assigned null; channelNumber, channelName,
     * channelVersion, secretKey, thirdAppId and thirdAdsId start null, and toString prints them as
     * "null".
     */
    public String requestId = "";
    public String channelNumber;
    public String channelName;
    public String channelVersion;
    public String appId = "";
    public String adsId = "";
    public String secretKey;
    public String thirdAppId;
    public String thirdAdsId;
    public String orderId = "";
    public String userId = "";
    public String extraInfo = "";

    public String thirdUnitId = "";
    /**
     * Stays 0 unless set by the full constructor or read from a parcel.
     */
    public long timeOut;
    /**
     * Priority is not written to the parcel, so an unparcelled copy has 0.
     */
    public int priority;

    public String getPosId() {
        return posId;
    }
    public String getSessionId() {
        return sessionId;
    }
    public String getChannelNumber() {
        return channelNumber;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelVersion() {
        return channelVersion;
    }

    /**
     * 应用ID
     */
    public String getAppId() {
        return appId;
    }

    /**
     * 广告ID
     */
    public String getAdsId() {
        return adsId;
    }

    /**
     * 下发价格
     */
    public int getPrice() {
        return price;
    }

    /**
     * 自定义优先级
     */
    public int getPriority() {
        return priority;
    }

    /**
     * 秘钥
     */
    public String getSecretKey() {
        return secretKey;
    }

    /**
     * 渠道应用ID
     */
    public String getThirdAppId() {
        return thirdAppId;
    }

    /**
     * 渠道广告位ID
     */
    public String getThirdAdsId() {
        return thirdAdsId;
    }

    /**
     * 请求id
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * 订单ID
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * 用户ID
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 扩展信息
     */
    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * 是否可预加载
     */
    public boolean isCanPreload() {
        return canPreload;
    }

    /**
     * 第三方单元名
     */
    public String getThirdUnitId() {
        return thirdUnitId;
    }

    @Override
    public String toString() {
        // Prints secretKey as it is, and leaves out priority, price, posId, sessionId and adType.
        return "AdBean{" +
                "requestId='" + requestId + '\'' +
                ", channelNumber='" + channelNumber + '\'' +
                ", channelName='" + channelName + '\'' +
                ", channelVersion='" + channelVersion + '\'' +
                ", appId='" + appId + '\'' +
                ", adsId='" + adsId + '\'' +
                ", secretKey='" + secretKey + '\'' +
                ", thirdAppId='" + thirdAppId + '\'' +
                ", thirdAdsId='" + thirdAdsId + '\'' +
                ", orderId='" + orderId + '\'' +
                ", userId='" + userId + '\'' +
                ", extraInfo='" + extraInfo + '\'' +
                ", isCanPreload=" + canPreload +
                ", thirdUnitId='" + thirdUnitId + '\'' +
                ", timeOut=" + timeOut +
                '}';
    }

    /**
     * 是否可预加载 默认可预加载
     */
    public boolean canPreload = true;

    /**
     * price, posId, sessionId and adType are not parcelled and return to these defaults on the
     * receiving side.
     */
    public int price;

    public String posId = "";
    public String sessionId = "";

    /**
     * Defaults to 1 on every new instance, including one built from a parcel.
     */
    public int adType = 1;

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setChannelVersion(String channelVersion) {
        this.channelVersion = channelVersion;
    }

    public void setExtraInfo(String extraInfo) {
        // A null argument is ignored and the old value kept, so extraInfo never becomes null
        // through this setter.
        if (extraInfo != null)
            this.extraInfo = extraInfo;
    }

    public void setUserId(String userId) {
        // Same null rule as setExtraInfo, so userId stays non-null through this setter.
        if (userId != null)
            this.userId = userId;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setCanPreload(boolean canPreload) {
        this.canPreload = canPreload;
    }

    public void setCount(int maxLoadCnt) {

    }

    /**
     * The parameters do not follow field order (thirdAppId comes before thirdAdsId); userId,
     * extraInfo, canPreload, price and the other unlisted fields keep their defaults.
     */
    public AdBean(String requestId, String channelNumber, String channelName
            , String channelVersion, String secretKey
            , String thirdAppId, String thirdAdsId, String orderId
            , long timeOut,
                  String appId, String adsId, String thirdUnitId) {
        this.requestId = requestId;
        this.channelNumber = channelNumber;
        this.channelName = channelName;
        this.channelVersion = channelVersion;
        this.secretKey = secretKey;
        this.thirdAdsId = thirdAdsId;
        this.thirdAppId = thirdAppId;
        this.orderId = orderId;
        this.timeOut = timeOut;
        this.appId = appId;
        this.adsId = adsId;
        this.thirdUnitId = thirdUnitId;
    }

    /**
     * Leaves every field at its declared default; values are set later through setters or by
     * direct field access.
     */
    public AdBean() {

    }

    /**
     * The keys "app_id", "ads_id" and "userIdentifier" differ from the field names. Values can be
     * null, which HashMap accepts. channelName, requestId, timeOut and canPreload are not
     * included.
     */
    public Map<String, String> toMap() {
        Map<String, String> bean = new HashMap<>();
        bean.put("channelNumber", this.getChannelNumber());
        bean.put("channelVersion", this.getChannelVersion());
        bean.put("app_id", this.getAppId());
        bean.put("ads_id", this.getAdsId());
        bean.put("secretKey", this.getSecretKey());
        bean.put("thirdAppId", this.getThirdAppId());
        bean.put("thirdAdsId", this.getThirdAdsId());
        bean.put("orderId", this.getOrderId());
        bean.put("extraInfo", this.getExtraInfo());
        bean.put("thirdUnitId", this.getThirdUnitId());
        bean.put("userIdentifier", this.getUserId());
        return bean;
    }


    /**
     * Parcelable requires this static CREATOR; it delegates to AdBean(Parcel) and makes unfilled
     * arrays of the requested size.
     */
    public static final Creator<AdBean> CREATOR = new Creator<AdBean>() {
        @Override
        public AdBean createFromParcel(Parcel in) {
            return new AdBean(in);
        }

        @Override
        public AdBean[] newArray(int size) {
            return new AdBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * The write order must match AdBean(Parcel) field by field, because Parcel reads are
     * positional. secretKey is written twice, and the reader consumes both
     * copies. Fields not written here are left at their defaults on the receiving side, for
     * example priority, price, posId, sessionId and adType.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channelNumber);
        dest.writeString(channelName);
        dest.writeString(channelVersion);
        dest.writeString(secretKey);
        dest.writeString(appId);
        dest.writeString(adsId);
        dest.writeString(secretKey);
        dest.writeString(thirdAdsId);
        dest.writeString(thirdAppId);
        dest.writeString(orderId);
        dest.writeString(userId);
        dest.writeString(extraInfo);
        dest.writeString(thirdUnitId);
        // The boolean is stored as byte 1 or 0, because a Parcel is written with its typed write
        // methods and this one is used here.
        dest.writeByte((byte) (canPreload ? 1 : 0));
        dest.writeString(requestId);
        dest.writeLong(timeOut);
    }

    /**
     * Reads in exactly the order writeToParcel writes. The second read of
     * secretKey overwrites the first with the same value. Adding a field requires matching changes
     * in both methods, at the same position.
     */
    public AdBean(Parcel src) {
        channelNumber = src.readString();
        channelName = src.readString();
        channelVersion = src.readString();
        secretKey = src.readString();
        appId = src.readString();
        adsId = src.readString();
        secretKey = src.readString();
        thirdAdsId = src.readString();
        thirdAppId = src.readString();
        orderId = src.readString();
        userId = src.readString();
        extraInfo = src.readString();
        thirdUnitId = src.readString();
        // Any non-zero byte reads as true, matching the 1 or 0 written for canPreload.
        canPreload = src.readByte() != 0;
        requestId = src.readString();
        // timeOut is read last, as a long, to match the final writeLong.
        timeOut = src.readLong();
    }
}
