/*
 * Groups the video feed strategy message and its entry type. Both are created only by their static
 * parseFrom methods, which pass a fresh instance into the shared parse of StrategyData or
 * StrategyEntry. DataVideoInfoflowV5 also supplies its entry constructor and reads one extra field
 * through readExtra.
 */
package com.fn.sdk.Response.drawFlow;

import com.fn.sdk.Response.StrategyData;
import com.fn.sdk.Response.StrategyEntry;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * Messages of drawFlow.proto (proto3): the ad strategy the SDK's server answers with, read by
 * [StrategyData] and [StrategyEntry].
 */
public final class DrawFlow {
    /**
     * Private, so this outer class, a plain namespace, is never instantiated.
     */
    private DrawFlow() {
    }

    public static final class DataVideoInfoflowV5 extends StrategyData<StrategyArrDTOVideoInfoflowV5> {
        public static DataVideoInfoflowV5 parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parse(data, new DataVideoInfoflowV5(), StrategyArrDTOVideoInfoflowV5::new);
        }

        private String dataJson = "";

        public String getDataJson() {
            return dataJson;
        }

        @Override
        protected boolean readExtra(int tag, CodedInputStream in) throws IOException {
            // Tag 90 is field 11 as a length-delimited string; for any other tag this returns
            // false without reading from the stream.
            if (tag != 90) return false;
            dataJson = in.readStringRequireUtf8();
            return true;
        }
    }

    public static final class StrategyArrDTOVideoInfoflowV5 extends StrategyEntry {
        public static StrategyArrDTOVideoInfoflowV5 parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parse(data, new StrategyArrDTOVideoInfoflowV5());
        }
    }
}
