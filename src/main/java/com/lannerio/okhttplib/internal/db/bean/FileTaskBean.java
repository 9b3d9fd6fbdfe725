/*
 * Holds one upload's row in file_task: target url, local path, hash, length, block count, state
 * and the last reply. A Builder fills a single instance. Afterwards only state and result can
 * change, which is how an upload is marked finished together with the reply that goes to
 * fileAlreadyUpload.
 */
package com.lannerio.okhttplib.internal.db.bean;

/**
 * One multi-block upload, keyed by the local file path (its blocks carry that path as taskId).
 */
public class FileTaskBean {
    /**
     * The two values written to the state INTEGER column.
     */
    public static final int STATE_RUNNING = 0;
    public static final int STATE_FINISH = 1;

    private String url;
    private String filePath;
    private String fileHash;
    private long fileLength;
    private int totalBlockSize;
    private int state;
    private String result;

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileHash() {
        return fileHash;
    }

    public long getFileLength() {
        return fileLength;
    }

    public int getTotalBlockSize() {
        return totalBlockSize;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** The server's reply to the last block, kept for fileAlreadyUpload. */
    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public static class Builder {
        /**
         * builder() hands back this same instance, so one Builder serves for one bean only.
         */
        private final FileTaskBean bean = new FileTaskBean();

        public Builder setDownloadUrl(String url) {
            bean.url = url;
            return this;
        }

        public Builder setFilePath(String filePath) {
            bean.filePath = filePath;
            return this;
        }

        public Builder setFileHash(String fileHash) {
            bean.fileHash = fileHash;
            return this;
        }

        /**
         * Sets fileLength, which is a long, so the whole file's length can exceed the int range
         * that the block offsets use.
         */
        public Builder setDownloadTaskLength(long length) {
            bean.fileLength = length;
            return this;
        }

        public Builder setTotalBlockSize(int totalBlockSize) {
            bean.totalBlockSize = totalBlockSize;
            return this;
        }

        public Builder setState(int state) {
            bean.state = state;
            return this;
        }

        public Builder setResult(String result) {
            bean.result = result;
            return this;
        }

        public FileTaskBean builder() {
            return bean;
        }
    }
}
