/*
 * Decodes the strategy message from protobuf wire bytes by hand: a loop reads each tag and fills
 * the scalar fields and the two repeated entry lists. A subclass supplies the concrete message and
 * an entry factory, and it may claim extra tags through readExtra before unknown tags are skipped.
 * Reading stops at the end of input, or at a tag that skipField refuses.
 */
package com.fn.sdk.Response;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * The strategy message the SDK's server answers flow, draw-flow, interstitial and reward requests with
 * (proto3, field numbers as in banner.proto and splash.proto), read with protobuf's wire reader. Each
 * message file names its own subclass.
 */
public abstract class StrategyData<S extends StrategyEntry> {
    /**
     * Fields that are missing from the bytes keep these defaults, as proto3 implicit defaults do.
     */
    private String dynamicKey = "";
    private int strategyIdentifier = 0;
    private int parallelNumber = 0;
    private String orderId = "";
    private int isPreload = 0;
    private int bidTimeOut = 0;
    private int globalTimeOut = 0;
    private int runWay = 0;
    /**
     * Repeated fields: each occurrence of tag 42 or 50 adds one entry, in the order the entries
     * appear in the bytes.
     */
    private final List<S> strategyArrDTO = new ArrayList<>();
    private final List<S> bidArrDTO = new ArrayList<>();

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
    public S getStrategyArrDTO(int index) {
        return strategyArrDTO.get(index);
    }
    public int getBidArrDTOCount() {
        return bidArrDTO.size();
    }
    public S getBidArrDTO(int index) {
        return bidArrDTO.get(index);
    }

    /** A field only one message has; false when [tag] is not one of them. */
    protected boolean readExtra(int tag, CodedInputStream in) throws IOException {
        return false;
    }

    /**
     * Fills m and returns it, so the caller receives its own subclass type; entry must give a new
     * object on every call, because each repeated item is read into its own instance.
     */
    protected static <D extends StrategyData<S>, S extends StrategyEntry> D parse(
            byte[] data, D m, Supplier<S> entry) throws InvalidProtocolBufferException {
        try {
            CodedInputStream in = CodedInputStream.newInstance(data);
            StrategyData<S> d = m;
            while (true) {
                // A tag is (field number << 3) | wire type, so 10 is field 1 as a string, 16 is
                // field 2 as a varint, and 42 is field 5 as a length-delimited message.
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        // readTag returns 0 at the end of input, which ends the message normally.
                        return m;
                    case 10:
                        // readStringRequireUtf8 throws InvalidProtocolBufferException on bytes
                        // that are not valid UTF-8; if a scalar tag appears more than once, the
                        // last value wins.
                        d.dynamicKey = in.readStringRequireUtf8();
                        break;
                    case 16:
                        d.strategyIdentifier = in.readInt32();
                        break;
                    case 24:
                        d.parallelNumber = in.readInt32();
                        break;
                    case 34:
                        d.orderId = in.readStringRequireUtf8();
                        break;
                    case 56:
                        d.isPreload = in.readInt32();
                        break;
                    case 64:
                        d.bidTimeOut = in.readInt32();
                        break;
                    case 72:
                        d.globalTimeOut = in.readInt32();
                        break;
                    case 80:
                        d.runWay = in.readInt32();
                        break;
                    case 42: {
                        // The length prefix limits reading to this entry's bytes; for example,
                        // with a length of 12 the entry reader cannot go past those 12 bytes, and
                        // popLimit then restores the outer limit.
                        int limit = in.pushLimit(in.readRawVarint32());
                        d.strategyArrDTO.add(StrategyEntry.read(in, entry.get()));
                        in.popLimit(limit);
                        break;
                    }
                    case 50: {
                        int limit = in.pushLimit(in.readRawVarint32());
                        d.bidArrDTO.add(StrategyEntry.read(in, entry.get()));
                        in.popLimit(limit);
                        break;
                    }
                    default:
                        // A field the subclass does not claim is skipped; skipField returns false
                        // on an end-group tag, which ends parsing early and keeps what was read so
                        // far.
                        if (!m.readExtra(tag, in) && !in.skipField(tag)) return m;
                        break;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e);
        }
    }
}
