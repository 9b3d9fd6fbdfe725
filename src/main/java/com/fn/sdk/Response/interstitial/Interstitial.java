/*
 * Pairs the interstitial strategy message with its entry type. Each parseFrom passes a fresh
 * instance into the shared parsing, and the message also passes the entry constructor, so no field
 * handling lives here.
 */
package com.fn.sdk.Response.interstitial;

import com.fn.sdk.Response.StrategyData;
import com.fn.sdk.Response.StrategyEntry;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Messages of interstitial.proto (proto3): the ad strategy the SDK's server answers with, read by
 * [StrategyData] and [StrategyEntry].
 */
public final class Interstitial {
    /**
     * Private: the outer class only groups the two nested types and is never instantiated.
     */
    private Interstitial() {
    }

    public static final class DataInterstitialV5 extends StrategyData<StrategyArrDTOInterstitialV5> {
        public static DataInterstitialV5 parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parse(data, new DataInterstitialV5(), StrategyArrDTOInterstitialV5::new);
        }
    }

    public static final class StrategyArrDTOInterstitialV5 extends StrategyEntry {
        public static StrategyArrDTOInterstitialV5 parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parse(data, new StrategyArrDTOInterstitialV5());
        }
    }
}
