/*
 * Extends ResponseListener with a callback for multi-block uploads that are already complete,
 * carrying the file path and the parsed stored reply.
 */
package com.lannerio.okhttplib.common.listener;

/**
 * Result of a multi-block upload. fileAlreadyUpload is called instead of uploading again when every
 * block of the file was already sent, with the reply stored for it.
 */
public interface FileBlockResponseListener<T> extends ResponseListener<T> {

    void fileAlreadyUpload(String filePath, T t);
}
