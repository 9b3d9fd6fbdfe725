/*
 * Decodes one channel entry straight from protocol-buffers wire bytes: parse wraps the byte array
 * in a CodedInputStream, and read fills the private fields of the instance passed in and returns
 * that same instance. Subclasses declare no fields of their own. Their parseFrom methods hand in a
 * fresh object, and the type parameter S gives each caller back its own subtype. Any field absent
 * from the input keeps its default, an empty string or 0.
 */
package com.fn.sdk.Response;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/** One channel of a [StrategyData] message: the channel's ids, keys and price. */
public abstract class StrategyEntry {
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

    /**
     * Only IOException can escape read. InvalidProtocolBufferException, itself an IOException, is
     * caught first and rethrown unchanged, and any other IOException is wrapped, so callers deal
     * with one checked type.
     */
    protected static <S extends StrategyEntry> S parse(byte[] data, S m) throws InvalidProtocolBufferException {
        try {
            return read(CodedInputStream.newInstance(data), m);
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e);
        }
    }

    /**
     * Each tag is field number times eight plus wire type: 10 is field 1 as a length-delimited
     * string, and 64 is field 8 as a varint, (8 << 3) | 0. Tag 0 marks the end of input. Unknown
     * tags are skipped; when skipField returns false, as for an end-group tag, reading stops and
     * the object is returned as filled so far. A field sent twice keeps its last value.
     */
    static <S extends StrategyEntry> S read(CodedInputStream in, S m) throws IOException {
        // Private fields cannot be reached through the type variable S, so writes go through this
        // StrategyEntry-typed reference to the same object.
        StrategyEntry e = m;
        while (true) {
            int tag = in.readTag();
            switch (tag) {
                case 0:
                    return m;
                case 10:
                    e.appId = in.readStringRequireUtf8();
                    break;
                case 18:
                    e.channelIdentifier = in.readStringRequireUtf8();
                    break;
                case 26:
                    e.adsId = in.readStringRequireUtf8();
                    break;
                case 34:
                    e.thirdAdsId = in.readStringRequireUtf8();
                    break;
                case 42:
                    e.thirdAppId = in.readStringRequireUtf8();
                    break;
                case 50:
                    e.secretKey = in.readStringRequireUtf8();
                    break;
                case 58:
                    e.thirdUnitId = in.readStringRequireUtf8();
                    break;
                case 64:
                    e.adPrice = in.readInt32();
                    break;
                default:
                    if (!in.skipField(tag)) return m;
                    break;
            }
        }
    }
}
