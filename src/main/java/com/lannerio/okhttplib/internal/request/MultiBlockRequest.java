/*
 * Uploads a local file as one form post per block, with a task row and one row per block kept in
 * DBClient so that a later call for the same path resumes. run first checks the stored task
 * against the current length, hash and URL, and answers from the stored reply if that task is
 * finished. Otherwise it creates any missing rows and posts each unfinished block in index order,
 * marking each finished right after its post.
 */
package com.lannerio.okhttplib.internal.request;

import com.lannerio.okhttplib.common.listener.FileBlockResponseListener;
import com.lannerio.okhttplib.common.listener.ProgressListener;
import com.lannerio.okhttplib.internal.db.DBClient;
import com.lannerio.okhttplib.internal.db.bean.FileItemBean;
import com.lannerio.okhttplib.internal.db.bean.FileTaskBean;
import com.lannerio.okhttplib.internal.db.dao.BaseDao;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * The file in blocks of chunkSize bytes, one form post each with fields fileHash, chunkIndex (from
 * 0), chunkSize (this block's bytes) and chunkCount. Blocks are kept in DBClient, so a stopped
 * upload goes on with the blocks not yet sent; once all are sent the task keeps the last reply.
 */
public class MultiBlockRequest<T> extends BaseRequest<T> {
    private final String fileHash;
    private final long chunkSize;
    private final FileBlockResponseListener<T> blockListener;

    public MultiBlockRequest(String url, String fileHash, String filePath, long chunkSize, Map<String, String> params,
                             ProgressListener progressListener, FileBlockResponseListener<T> listener) {
        super(url, filePath, params, progressListener, listener);
        this.fileHash = fileHash;
        this.chunkSize = chunkSize;
        this.blockListener = listener;
    }

    @Override
    protected void run(OkHttpClient client) throws Exception {
        // Rejected before any DB work, since zero would divide by zero in the block count.
        if (chunkSize <= 0) {
            throw new IllegalArgumentException("chunkSize " + chunkSize);
        }
        long length = new File(filePath).length();
        BaseDao<FileTaskBean> tasks = DBClient.getInstance().getFileTaskBaseDao();
        BaseDao<FileItemBean> items = DBClient.getInstance().getFileItemBaseDao();
        List<FileTaskBean> found = tasks.query("filePath=?", filePath);
        FileTaskBean task = found.isEmpty() ? null : found.get(0);
        // String.valueOf keeps a null fileHash from throwing; it is then compared as the text
        // "null".
        if (task != null && (task.getFileLength() != length || !String.valueOf(fileHash).equals(task.getFileHash())
                || !url.equals(task.getUrl()))) {
            // another file (or server) under the same path: start over
            tasks.delete("filePath=?", filePath);
            task = null;
        }
        if (task != null && task.getState() == FileTaskBean.STATE_FINISH) {
            T done = parse(task.getResult());
            onMain(() -> blockListener.fileAlreadyUpload(filePath, done));
            return;
        }
        // Ceiling division: length 250 with chunkSize 100 gives (250 + 99) / 100 = 3 blocks. An
        // empty file still gets one block, whose size is 0.
        int count = (int) Math.max(1, (length + chunkSize - 1) / chunkSize);
        if (task == null) {
            // Clears block rows left for this path, because the task row may have been deleted
            // above while its blocks remained.
            items.delete("taskId=?", filePath);
            task = new FileTaskBean.Builder().setDownloadUrl(url).setFilePath(filePath).setFileHash(fileHash)
                    .setDownloadTaskLength(length).setTotalBlockSize(count).setState(FileTaskBean.STATE_RUNNING).builder();
            tasks.insert(task);
            for (int i = 0; i < count; i++) {
                // In the 250-byte example, blocks 0 and 1 get 100 bytes each and block 2 gets
                // min(100, 250 - 200) = 50.
                long start = i * chunkSize;
                items.insert(new FileItemBean.Builder().setBindTaskId(filePath).setCurrentBlock(i)
                        .setStartIndex((int) start).setBlockSize((int) Math.min(chunkSize, length - start))
                        .setChunkSize((int) chunkSize).setThreadName(Thread.currentThread().getName()).setFinish(0).builder());
            }
        }
        List<FileItemBean> blocks = items.query("taskId=?", filePath);
        // Index order matters, because the resend rule treats the final list entry as the last
        // block.
        Collections.sort(blocks, (a, b) -> Integer.compare(a.getCurrentBlock(), b.getCurrentBlock()));
        // Starts from the bytes already sent, e.g. 200 when blocks 0 and 1 finished earlier, so
        // progress resumes there.
        long sent = 0;
        for (FileItemBean block : blocks) {
            if (block.isFinish()) {
                sent += block.getBlockSize();
            }
        }
        String reply = null;
        for (int i = 0; i < blocks.size(); i++) {
            FileItemBean block = blocks.get(i);
            // the last block goes again when every block was sent but no reply was kept
            boolean resend = reply == null && i == blocks.size() - 1;
            if (block.isFinish() && !resend) {
                continue;
            }
            if (block.isFinish()) {
                // A resent block is taken out of sent first, because its size is added back after
                // its post.
                sent -= block.getBlockSize();
            }
            Map<String, String> fields = new HashMap<>();
            fields.put("fileHash", fileHash);
            fields.put("chunkIndex", String.valueOf(block.getCurrentBlock()));
            fields.put("chunkSize", String.valueOf(block.getBlockSize()));
            fields.put("chunkCount", String.valueOf(blocks.size()));
            // the offset is worked out in long: the stored int start overflows past 2 GiB
            reply = post(client, fields, (long) block.getCurrentBlock() * block.getChunkSize(), block.getBlockSize(), sent, length);
            // On cancel the block stays unfinished in the table, so the next run posts it again,
            // and the task stays running.
            if (isCanceled()) {
                return;
            }
            sent += block.getBlockSize();
            block.setFinish(true);
            block.setProgressIndex(block.getBlockSize());
            // Saved block by block, so a stop after this point skips this block on resume.
            items.update(block, "taskId=? AND currentBlockIndex=?", filePath, String.valueOf(block.getCurrentBlock()));
        }
        // The stored finish state and reply send the next run for this path down the
        // fileAlreadyUpload branch.
        task.setState(FileTaskBean.STATE_FINISH);
        task.setResult(reply);
        tasks.update(task, "filePath=?", filePath);
        finished();
        T result = parse(reply);
        onMain(() -> listener.success(result));
    }
}
