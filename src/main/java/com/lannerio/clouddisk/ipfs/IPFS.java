/*
 * Owns the embedded node and builds calls to its HTTP API. start creates the Node once, stop drops
 * it, and isStarted gates every send. A call is built with newRequest and withArgument, then sent
 * as a POST. The whole reply is read into memory and then returned as bytes, split into JSON
 * objects by line, or thrown as an IOException.
 */
package com.lannerio.clouddisk.ipfs;

import android.content.Context;
import com.lannerio.clouddisk.config.AppConfig;
import core.Node;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's wrapper of the embedded IPFS node: start() starts the node (core.Node) and requests go
 * over HTTP to the API address the node serves (the clouddisk.server setting may point it elsewhere).
 */
public class IPFS {
    private static final String API_ADDRESS = "127.0.0.1:5001";
    private final Context context;
    private Node node;

    public IPFS(Context context) {
        // Using the application context when there is one keeps the wrapper from holding an
        // Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public synchronized void start() {
        // Repeated calls keep the first node.
        if (node == null) node = new Node(API_ADDRESS);
    }

    public synchronized void stop() {
        node = null;
    }

    public synchronized boolean isStarted() {
        return node != null;
    }

    public synchronized Node getNode() {
        return node;
    }

    public RequestBuilder newRequest(String command) {
        return new RequestBuilder(command);
    }

    /** One call to the node's HTTP API: POST <api>/<command>?arg=.. */
    public final class RequestBuilder {
        private final StringBuilder url;

        RequestBuilder(String command) {
            Node n = getNode();
            // The address is fixed when the builder is made, so a builder made before start uses
            // API_ADDRESS.
            url = new StringBuilder("http://").append(n != null ? n.getApiAddress() : API_ADDRESS)
                    .append("/api/v0/").append(command);
        }

        public RequestBuilder withArgument(String arg) {
            try {
                // The first argument opens the query with ? and later ones add &, each
                // URL-encoded: "a b" then "c" gives ?arg=a+b&arg=c.
                url.append(url.indexOf("?") < 0 ? '?' : '&').append("arg=").append(URLEncoder.encode(arg, "UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        public byte[] send() throws IOException {
            // This is checked at send time, so a builder made earlier fails if the node has been
            // stopped since.
            if (!isStarted()) throw new IOException("IPFS node not started");
            HttpURLConnection c = (HttpURLConnection) new URL(AppConfig.serverUrl(url.toString())).openConnection();
            c.setRequestMethod("POST");
            c.setConnectTimeout(10000);
            c.setReadTimeout(30000);
            int code = c.getResponseCode();
            // Error replies are read from the error stream, which may be null, leaving an empty
            // body for the message.
            InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                in.close();
            }
            c.disconnect();
            if (code >= 400) throw new IOException("IPFS " + code + ": " + out.toString("UTF-8"));
            return out.toByteArray();
        }

        /** The reply as a list of JSON objects (the API answers one object per line for streamed replies). */
        public ArrayList<Object> sendToJSONList() throws IOException, JSONException {
            ArrayList<Object> list = new ArrayList<>();
            for (String line : new String(send(), "UTF-8").split("\n")) {
                if (!line.trim().isEmpty()) list.add(new JSONObject(line));
            }
            return list;
        }
    }
}
