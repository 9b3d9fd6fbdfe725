/*
 * Sends one HTTPS request and returns the response body as text, or null when the status is
 * outside 2xx or any step throws. Callers reach the single instance through a(), which returns the
 * field of the nested holder class. Each request builds a TLS socket factory from the platform's
 * default X509 trust manager, with b() feeding a(X509TrustManager), and installs it as the
 * process-wide default. It then opens the connection through the NBSInstrumentation wrapper and
 * decodes the body with the charset named in Content-Type, falling back to utf-8.
 */
package com.bytedance.sdk.openadsdk.api.plugin.a;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class c {

    /**
     * Private, so the holder's field is the only instance.
     */
    private c() {
    }

    public static c a() {
        return a.a;
    }

    /**
     * Exceptions from any step, including the IllegalStateException from b(), are caught below, so
     * the caller only ever gets a string or null.
     */
    public String a(boolean isPost, String urlStr, byte[] data) {
        HttpsURLConnection conn = null;
        try {
            URL url = new URL(urlStr);

            SSLSocketFactory sslSocketFactory = a(b());
            // Replaces the default factory for every HttpsURLConnection opened later in the
            // process, not just this one; the connection below uses it because it is created after
            // this call.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory);
            conn = (HttpsURLConnection)NBSInstrumentation.openConnection(url.openConnection());
            // Only connection setup is bounded, at 5000 ms.
            conn.setConnectTimeout(5000);
            conn.setHostnameVerifier(com.bytedance.sdk.openadsdk.api.plugin.a.a.a);

            // A POST with null or empty data is sent as a GET.
            if (isPost && data != null && data.length != 0) {
                conn.setDoOutput(true);
                // Declares the exact body length up front, so the body is streamed with a
                // Content-Length instead of being buffered.
                conn.setFixedLengthStreamingMode(data.length);
                OutputStream outputStream = new BufferedOutputStream(conn.getOutputStream());
                outputStream.write(data);
                outputStream.flush();
                outputStream.close();
                conn.setRequestMethod("POST");
            } else {
                conn.setRequestMethod("GET");
            }

            int code = conn.getResponseCode();
            // For example, 204 is accepted, while 301 or 404 returns null without reading the
            // body.
            if (code < 200 || code >= 300) {
                return null;
            }

            // For "application/json; charset=gbk" this yields "gbk"; with no charset parameter it
            // yields "utf-8".
            String charset = a(conn.getHeaderField("Content-Type"), "utf-8");
            return new String(a(conn.getInputStream(), 1024), charset);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception ex) {
                    // ignore exception
                }
            }
        }
        return null;
    }

    private static byte[] a(InputStream instream, int bufferSize)
            throws IOException {
        // A null stream gives null, and a buffer size below 1 is raised to 1 so each read has
        // room.
        if (instream == null) {
            return null;
        }
        if (bufferSize < 1) {
            bufferSize = 1;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int cursor = 0;
        byte[] buffer = new byte[bufferSize];
        while ((cursor = instream.read(buffer)) != -1) {
            bos.write(buffer, 0, cursor);
        }
        // Both streams are closed only after read reports the end with -1.
        bos.close();
        instream.close();
        return bos.toByteArray();
    }

    private static String a(String mime, String defVal) {
        if (mime != null) {
            // Index 0 is the media type and is skipped. For " charset=utf-8", trimming and
            // splitting on = gives [charset, utf-8]. The key match is case-sensitive, so
            // "Charset=..." falls back to defVal, and quotes around the value are kept.
            String[] params = mime.split(";", 0);
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=", 0);
                if (pair.length == 2) {
                    if (pair[0].equals("charset")) {
                        return pair[1];
                    }
                }
            }
        }
        return defVal;
    }

    /**
     * Holder class: the instance is created when a() first touches this class, and the JVM makes
     * that initialization thread-safe.
     */
    private static final class a {
        private static final c a = new c();
    }

    //-------------------------------------------------------------------
    // Create SocketFactory
    //-------------------------------------------------------------------
    private SSLSocketFactory a(X509TrustManager trustManager) throws IOException {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // No key managers and the default random source are used, so the single trust manager
            // from b() decides which server certificates are accepted.
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IOException("No System TLS", e);
        }
    }

    //-------------------------------------------------------------------
    // Get TrustManager
    //-------------------------------------------------------------------
    private X509TrustManager b() throws IOException {
        try {
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // Exactly one X509 trust manager is required; anything else throws
            // IllegalStateException, which the request method's catch turns into null.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:"
                        + Arrays.toString(trustManagers));
            }
            return (X509TrustManager) trustManagers[0];
        } catch (GeneralSecurityException e) {
            throw new IOException("No System TLS", e);
        }
    }

}
