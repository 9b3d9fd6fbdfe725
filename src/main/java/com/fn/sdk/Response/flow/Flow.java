/*
 * Pairs the feed strategy message with its entry type. Neither adds fields, so each parseFrom only
 * passes a fresh instance into the shared parsing, and the message also passes the entry
 * constructor.
 */
package com.fn.sdk.Response.flow;

import com.fn.sdk.Response.StrategyData;
import com.fn.sdk.Response.StrategyEntry;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Messages of flow.proto (proto3): the ad strategy the SDK's server answers with, read by
 * [StrategyData] and [StrategyEntry].
 */
public final class Flow {
    /**
     * Private, so this namespace class is never instantiated.
     */
    private Flow() {
    }

    public static final class DataInfoflowV5 extends StrategyData<StrategyArrDTOInfoflowV5> {
        public static DataInfoflowV5 parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parse(data, new DataInfoflowV5(), StrategyArrDTOInfoflowV5::new);
        }
    }

    public static final class StrategyArrDTOInfoflowV5 extends StrategyEntry {
        public static StrategyArrDTOInfoflowV5 parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parse(data, new StrategyArrDTOInfoflowV5());
        }
    }
}
