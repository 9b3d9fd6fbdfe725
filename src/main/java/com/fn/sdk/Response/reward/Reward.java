/*
 * Pairs the reward strategy message, named plain Data, with its entry type. Both only forward a
 * fresh instance to the shared parsing, and Data also forwards the entry constructor.
 */
package com.fn.sdk.Response.reward;

import com.fn.sdk.Response.StrategyData;
import com.fn.sdk.Response.StrategyEntry;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Messages of reward.proto (proto3): the ad strategy the SDK's server answers with, read by
 * [StrategyData] and [StrategyEntry].
 */
public final class Reward {
    /**
     * Private, so this grouping class cannot be instantiated.
     */
    private Reward() {
    }

    public static final class Data extends StrategyData<StrategyArrDTORewardV5> {
        public static Data parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parse(data, new Data(), StrategyArrDTORewardV5::new);
        }
    }

    public static final class StrategyArrDTORewardV5 extends StrategyEntry {
        public static StrategyArrDTORewardV5 parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parse(data, new StrategyArrDTORewardV5());
        }
    }
}
