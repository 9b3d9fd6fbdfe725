/*
 * Contract for turning an OkHttp Response into a result of type T.
 */
package com.lannerio.okhttplib.internal.json.parser;

import java.io.IOException;

import okhttp3.Response;

/**
 * okHttp结果解析，如果需自定义回调类型是service，
 * 只需实现改接口即可。
 */
public interface OkHttpBaseParser<T> {

    T parser(Response response) throws IOException;
}
