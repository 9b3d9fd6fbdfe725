/*
 * Accepts loopback connections on a port of its own and answers each one on the shared executor.
 * It reads the request line and a Range header, fetches the content through Ipfs.gatewayFile, cuts
 * a 206 slice when a range is asked for, and writes the status, headers and body itself. When rate
 * is set it sleeps between 8 KiB chunks. Closing the socket through stop ends the accept loop.
 */
package com.lannerio.stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;

/**
 * The IPFS gateway's /ipfs/<cid> on a loopback listener of its own that writes its answers by hand: the JDK
 * server spells the length header "Content-length", and Aria reads headerFields["Content-Length"] (a case-blind
 * map on Android, not on the JVM). GET and HEAD, one "bytes=a-[b]" Range; one request per connection.
 */
final class Gateway {

    private final Store store;
    private final ServerSocket socket;
    /** Bytes a second the answers are sent at; 0: as fast as the socket takes them. */
    volatile int rate;

    Gateway(Store store, ExecutorService executor) throws IOException {
        this.store = store;
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        executor.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    executor.execute(() -> answer(s));
                } catch (IOException | RuntimeException closed) {
                    return;
                }
            }
        });
    }

    /** e.g. http://127.0.0.1:40124 */
    String url() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    void stop() throws IOException {
        socket.close();
    }

    private void answer(Socket s) {
        try (Socket c = s) {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] line = String.valueOf(in.readLine()).split(" ");
            String range = null;
            for (String h; (h = in.readLine()) != null && !h.isEmpty(); ) {
                if (h.toLowerCase().startsWith("range:")) range = h.substring(6).trim();
            }
            if (line.length < 2) return;
            String target = line[1];
            int q = target.indexOf('?');
            String path = StubServer.routePath(q < 0 ? target : target.substring(0, q));
            StubServer.Raw raw = !path.startsWith("/ipfs/") ? new StubServer.Raw(404, "text/plain", new byte[0])
                    : "GET".equals(line[0]) || "HEAD".equals(line[0]) ? Ipfs.gatewayFile(store, path, StubServer.parseQuery(q < 0 ? null : target.substring(q + 1)))
                    : new StubServer.Raw(405, "text/plain", new byte[0]);
            byte[] body = raw.bytes;
            String status = raw.status + (raw.status == 200 ? " OK" : " Error");
            String extra = "Accept-Ranges: bytes\r\n";
            if (raw.status == 200 && range != null && range.startsWith("bytes=") && body.length > 0) {
                String[] r = range.substring(6).split("-", -1);
                int from = Integer.parseInt(r[0].trim());
                int to = r.length > 1 && !r[1].trim().isEmpty() ? Math.min(Integer.parseInt(r[1].trim()), body.length - 1) : body.length - 1;
                extra += "Content-Range: bytes " + from + "-" + to + "/" + body.length + "\r\n";
                byte[] part = new byte[Math.max(0, to - from + 1)];
                System.arraycopy(body, from, part, 0, part.length);
                body = part;
                status = "206 Partial Content";
            }
            OutputStream out = c.getOutputStream();
            out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + raw.contentType + "\r\nContent-Length: " + body.length
                    + "\r\n" + extra + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            if (!"HEAD".equals(line[0])) {
                // at the network's speed, when a test sets one
                for (int at = 0, step = 8192; at < body.length; at += step) {
                    int n = Math.min(step, body.length - at);
                    out.write(body, at, n);
                    out.flush();
                    if (rate > 0) Thread.sleep(n * 1000L / rate);
                }
            }
            out.flush();
        } catch (IOException | RuntimeException | InterruptedException ignored) {
            // the client went away
        }
    }
}
