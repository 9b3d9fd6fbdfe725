/*
 * Keeps its own Level and Logger types in front of OkHttp's logging interceptor and forwards every
 * call to it.
 */
package com.lannerio.okhttplib.internal.okhttp;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Logs requests and replies to a Logger at the chosen Level; the logging is OkHttp's own
 * logging-interceptor.
 */
public class HttpLoggingInterceptor implements Interceptor {

    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    public interface Logger {
        void log(String message);
    }

    private final okhttp3.logging.HttpLoggingInterceptor delegate;
    private volatile Level level = Level.NONE;

    public HttpLoggingInterceptor(Logger logger) {
        delegate = new okhttp3.logging.HttpLoggingInterceptor(logger::log);
        // Starts both this field and the delegate at NONE, so they agree from the start.
        setLevel(Level.NONE);
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
        // Maps by constant name, so each Level here needs a same-named constant in OkHttp's Level,
        // or valueOf throws IllegalArgumentException.
        delegate.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.valueOf(level.name()));
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return delegate.intercept(chain);
    }
}
