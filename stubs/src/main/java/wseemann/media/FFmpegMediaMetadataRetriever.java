// Stands in for FFmpegMediaMetadataRetriever (wseemann.media, not served here): the platform's
// MediaMetadataRetriever reads the duration and frames; metadata holds the keys the app reads.
package wseemann.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.util.HashMap;

public class FFmpegMediaMetadataRetriever {
    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    public void setDataSource(String path) {
        retriever.setDataSource(path);
    }

    public Metadata getMetadata() {
        Metadata metadata = new Metadata();
        // Only the duration is set here, so any other key reads null, unlike
        // FFmpegMediaMetadataRetriever, which fills every tag FFmpeg finds.
        metadata.values.put("duration", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        return metadata;
    }

    public Bitmap getFrameAtTime(long timeUs, int option) {
        return retriever.getFrameAtTime(timeUs, option);
    }

    public void release() {
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }

    public static class Metadata {
        private final HashMap<String, String> values = new HashMap<>();

        public String getString(String key) {
            return values.get(key);
        }
    }
}
