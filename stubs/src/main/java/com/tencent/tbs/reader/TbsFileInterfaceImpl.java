package com.tencent.tbs.reader;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the TBS (X5) document reader, a browser core that can't be had: it takes the Office,
 * PDF and text types the reader opens, and shows the file in the given container as plain text (a
 * text file's contents; for other types its name and size, as no layout engine is here).
 */
public final class TbsFileInterfaceImpl {
    private static final TbsFileInterfaceImpl INSTANCE = new TbsFileInterfaceImpl();
    private static final List<String> TYPES = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "epub");
    private FrameLayout container;

    public static TbsFileInterfaceImpl getInstance() {
        return INSTANCE;
    }

    public static boolean canOpenFileExt(String ext) {
        return ext != null && TYPES.contains(ext.replace(".", "").toLowerCase(Locale.ROOT));
    }

    /** Shows filePath (of type fileExt) in the container: 0 when shown, -1 when it can't be read. */
    public int openFileReader(Context context, Bundle bundle, ITbsReaderCallback callback, FrameLayout container) {
        String path = bundle.getString("filePath");
        String ext = bundle.getString("fileExt");
        if (path == null || !canOpenFileExt(ext)) return -1;
        File file = new File(path);
        String text;
        try {
            text = "txt".equalsIgnoreCase(ext) ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                    : file.getName() + " (" + file.length() + " bytes)";
        } catch (IOException e) {
            return -1;
        }
        TextView view = new TextView(context);
        view.setText(text);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(view);
        container.removeAllViews();
        container.addView(scroll);
        this.container = container;
        return 0;
    }

    /**
     * This stub ignores the call, unlike the real reader, which lays its document out again at the
     * new size.
     */
    public void onSizeChanged(int width, int height) {
    }

    public void closeFileReader() {
        if (container != null) container.removeAllViews();
        container = null;
    }
}
