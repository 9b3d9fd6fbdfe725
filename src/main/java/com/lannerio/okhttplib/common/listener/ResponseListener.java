/*
 * BaseRequest.parse reads T only from the implementing class's direct superclass or interfaces, so
 * a further subclass gets Object.
 */
package com.lannerio.okhttplib.common.listener;

/**
 * Result of one request; T is the type the JSON reply is parsed into (read from the implementing
 * class's type argument). Called on the client's worker thread; a cancelled request calls neither.
 */
public interface ResponseListener<T> {

    void success(T t);

    void error(Exception e);
}
