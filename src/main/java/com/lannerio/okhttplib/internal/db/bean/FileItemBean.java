/*
 * Holds one upload block's position and progress. It is filled through the nested Builder and then
 * read by the uploader. Only progressIndex and finish have setters, so those are the values that
 * change after building; the rest are fixed at creation.
 */
package com.lannerio.okhttplib.internal.db.bean;

/**
 * One block of a multi-block upload: bytes [currentBlock * chunkSize, + blockSize) of the task's file.
 * startIndex keeps that offset as the int that DBUtils reads, so it is wrong past 2 GiB.
 */
public class FileItemBean {
    private String bindTaskId;
    private int startIndex;
    private int currentBlock;
    private int progressIndex;
    /**
     * This block's byte count. It is smaller than chunkSize only for the final block, e.g. 50 when
     * a 250-byte file is cut into 100-byte blocks.
     */
    private int blockSize;
    /**
     * The block size the whole file was cut with, so currentBlock * chunkSize gives the block's
     * byte offset.
     */
    private int chunkSize;
    /**
     * Name of the thread that created the row. The uploader writes it but never reads it back.
     */
    private String threadName;
    private boolean finish;

    public String getBindTaskId() {
        return bindTaskId;
    }

    public int getStartIndex() {
        return startIndex;
    }

    /** The block's index in the file, from 0. */
    public int getCurrentBlock() {
        return currentBlock;
    }

    /** Bytes of this block sent so far. */
    public int getProgressIndex() {
        return progressIndex;
    }

    public void setProgressIndex(int progressIndex) {
        this.progressIndex = progressIndex;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public int getChunkSize() {
        return chunkSize;
    }

    public String getThreadName() {
        return threadName;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public static class Builder {
        /**
         * builder() hands out this one instance, so setters called after it still change the bean
         * already returned.
         */
        private final FileItemBean bean = new FileItemBean();

        public Builder setBindTaskId(String taskId) {
            bean.bindTaskId = taskId;
            return this;
        }

        public Builder setStartIndex(int startIndex) {
            bean.startIndex = startIndex;
            return this;
        }

        public Builder setCurrentBlock(int currentBlock) {
            bean.currentBlock = currentBlock;
            return this;
        }

        public Builder setProgressIndex(int progressIndex) {
            bean.progressIndex = progressIndex;
            return this;
        }

        public Builder setBlockSize(int blockSize) {
            bean.blockSize = blockSize;
            return this;
        }

        public Builder setChunkSize(int chunkSize) {
            bean.chunkSize = chunkSize;
            return this;
        }

        public Builder setThreadName(String threadName) {
            bean.threadName = threadName;
            return this;
        }

        /**
         * Takes the stored integer flag: any non-zero value means finished.
         */
        public Builder setFinish(int finish) {
            bean.finish = finish != 0;
            return this;
        }

        public FileItemBean builder() {
            return bean;
        }
    }
}
