/*
 * Holds the settings passed to AdLoader.setStrategy for one strategy run, with defaults for any
 * value the caller does not set.
 */
package com.fn.sdk.library;

public class StrategyParam {
    /**
     * The defaults are mode 2, one parallel execution, a timeout of 5 * 1000, one param and width
     * 0. ContentAllianceLoader overrides only requestId, strategyWay and strategyExecNum.
     */
    public String requestId = "";
    public int strategyWay = 2;
    public int strategyExecNum = 1;
    public long parallelTimeOut = 5 * 1000;
    public int paramCount = 1;
    public int width = 0;

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setStrategyExecNum(int strategyExecNum) {
        this.strategyExecNum = strategyExecNum;
    }

    public long getParallelTimeOut() {
        return parallelTimeOut;
    }

    public int getStrategyExecNum() {
        return strategyExecNum;
    }

    public int getStrategyWay() {
        return strategyWay;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        // Prints parallelTimeOut under the label strategySerialPushParallelTimeOut, so search logs
        // by that name.
        return "StrategyParam{"
                + "requestId='" + requestId + '\''
                + ", strategyWay=" + strategyWay
                + ", strategyExecNum=" + strategyExecNum
                + ", strategySerialPushParallelTimeOut=" + parallelTimeOut
                + ", paramCount=" + paramCount
                + ", width=" + width + '}';
    }

    public void setParallelTimeOut(long parallelTimeOut) {
        this.parallelTimeOut = parallelTimeOut;
    }

    public void setStrategyWay(int strategyWay) {
        this.strategyWay = strategyWay;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getParamCount() {
        return paramCount;
    }

    public void setParamCount(int paramCount) {
        this.paramCount = paramCount;
    }
}
