package com.lannerio.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads a multipart/form-data body (as OkHttp's MultipartBody writes it) into its parts. */
final class Multipart {

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private Multipart() {
    }

    /** Adds each part's {field name, file name or null} to names and its bytes to parts. */
    static void parse(String contentType, byte[] body, List<String[]> names, List<byte[]> parts) {
        Matcher m = BOUNDARY.matcher(contentType);
        if (!m.find()) throw new StubServer.ApiError(400, "multipart body without boundary");
        byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int end = next - 2; // the CRLF before the next delimiter
            Matcher name = NAME.matcher(headers), file = FILENAME.matcher(headers);
            names.add(new String[]{name.find() ? name.group(1) : null, file.find() ? file.group(1) : null});
            parts.add(Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, end)));
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
