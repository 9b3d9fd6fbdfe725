/*
 * Gathers file and media helpers used across the app: saving a bitmap as a JPEG, decoding a sized
 * thumbnail, reading a video's displayed dimensions, and writing text or a DOM document to disk.
 * Writers go through close, which swallows close errors so cleanup in finally blocks never throws.
 * Failures are handled per method: some return "", null or zeros, and others propagate the
 * exception to the caller.
 */
package com.lannerio.clouddisk.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.os.Environment
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.lannerio.framework.core.ext.getInt
import org.w3c.dom.Document
import java.io.BufferedWriter
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.io.PrintWriter
import javax.xml.transform.OutputKeys
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult

/**
 * 文件工具类
 *
 */
object FileUtils {

    /**
     * 存储图片到内存卡
     */
    fun saveBitmapToFile(bitmap: Bitmap): String {
        // Compresses to JPEG at quality 50 in memory first, so the file only receives the encoded
        // bytes.
        val os = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, os)
        // Uses the same path at the external storage root on every call, so each call overwrites
        // the previous temp.jpg.
        val file = File(Environment.getExternalStorageDirectory().toString() + "/temp.jpg")
        try {
            // createNewFile returns false for an existing file, but FileOutputStream truncates it
            // anyway.
            file.createNewFile()
            val fos = FileOutputStream(file)
            val inputStream = ByteArrayInputStream(
                os.toByteArray()
            )
            val buffer = ByteArray(1024 * 100)
            var n = 0
            while (-1 != inputStream.read(buffer).also { n = it }) {
                fos.write(buffer, 0, n)
            }
            fos.close()
        } catch (e: Exception) {
            e.printStackTrace()
            // On any failure the partial file is removed, and "" signals the error instead of a
            // path.
            file.delete()
            return ""
        }
        return file.absolutePath
    }

    fun getImageThumbnail(imagePath: String, width: Int, height: Int): Bitmap? {
        var bitmap: Bitmap? = null
        // Guards the divisions below against zero.
        if (width == 0 || height == 0) {
            return null
        }
        val options = BitmapFactory.Options()
        // With inJustDecodeBounds set, this first decode is used only to read outWidth and
        // outHeight.
        options.inJustDecodeBounds = true
        bitmap = NBSBitmapFactoryInstrumentation.decodeFile(imagePath, options)
        options.inJustDecodeBounds = false
        // 取宽、高缩放比中较小的作为采样率
        val widthRatio = options.outWidth / width
        val heightRatio = options.outHeight / height
        // A 4000x3000 image for a 200x200 thumbnail gives ratios 20 and 15, so 15; ratios below 1,
        // as for an image smaller than the target, fall back to 1.
        val sampleSize = if (widthRatio < heightRatio) widthRatio else heightRatio
        options.inSampleSize = if (sampleSize > 0) sampleSize else 1
        bitmap = NBSBitmapFactoryInstrumentation.decodeFile(imagePath, options)
        // extractThumbnail scales and center-crops to exactly width x height, and
        // OPTIONS_RECYCLE_INPUT recycles the intermediate decoded bitmap.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT)
        return bitmap
    }

    fun getVideoSizeForUrl(url: String?): IntArray {
        // Stays [0, 0] when setDataSource or a metadata read throws, because the exception is only
        // printed.
        val vwh = IntArray(2)
        try {
            val media = MediaMetadataRetriever()
            media.setDataSource(url)
            val width = (media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)).getInt()
            val height = (media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)).getInt()
            val rotationDegrees = (media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)).getInt()
            vwh[0] = width
            vwh[1] = height
            // Rotation 90 or 270 means the frame displays sideways, so 1920x1080 at 90 degrees
            // returns [1080, 1920].
            if (rotationDegrees == 90 || rotationDegrees == 270) {
                vwh[0] = height
                vwh[1] = width
            } else {
                vwh[0] = width
                vwh[1] = height
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return vwh
    }

    /**
     * 写文件
     * @param file
     * @param content
     */
    @Throws(IOException::class)
    fun writeFile(file: File, content: String) {
        var bw: BufferedWriter? = null
        try {
            // Missing parent directories are created first so the file can be opened.
            val parent = file.parentFile
            if (parent != null && !parent.exists()) {
                parent.mkdirs()
            }
            if (!file.exists()) {
                file.createNewFile()
            }
            // Without append, FileOutputStream truncates, so content replaces whatever the file
            // held.
            val fw = FileOutputStream(file)
            val out = OutputStreamWriter(
                fw,
                "UTF-8"
            )
            bw = BufferedWriter(out)
            bw.write(content)
            bw.flush()
        } finally {
            // Closing the BufferedWriter also closes the writer and stream beneath it.
            close(bw)
        }
    }

    /**
     * Catching here keeps a failed close from replacing an exception already thrown in a caller's
     * try block.
     */
    fun close(closeable: Closeable?) {
        try {
            if (closeable != null) {
                closeable.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 将Dom文档保存成XML文件
     *
     * @param doc
     * @param filePath
     */
    @Throws(Exception::class)
    fun domToXmlFile(doc: Document, filePath: String) {
        var writer: PrintWriter? = null
        try {
            val transFactory =
                TransformerFactory.newInstance()
            val transFormer = transFactory.newTransformer()
            val domSource = DOMSource(doc)
            transFormer.setOutputProperty(OutputKeys.ENCODING, "UTF-8")
            transFormer.setOutputProperty(OutputKeys.INDENT, "yes")
            writer = PrintWriter(File(filePath))
            val result = StreamResult(writer)
            // Serializes the whole DOM with UTF-8 declared and indentation enabled.
            transFormer.transform(domSource, result)
            println(filePath)
        } finally {
            close(writer)
        }
    }

    /**
     * 获取文件大小，文件不存在时返回0
     *
     * @param f
     */
    @Throws(Exception::class)
    fun getFileSizes(f: File): Long {
        var size: Long = 0
        if (f.exists()) {
            val fis = FileInputStream(f)
            // available() is taken as the byte count; a missing file yields 0 rather than an
            // exception.
            size = fis.available().toLong()
            close(fis)
        } else {
            println("文件不存在")
        }
        return size
    }

    /**
     * 返回较大的数
     *
     * @param num1 待比较的数num1
     * @param num2 待比较的数num2
     * @return 较大的数
     */
    fun getMax(num1: Int, num2: Int): Int {
        // Equal inputs return num1.
        return if (num1 < num2) num2 else num1
    }

    /**
     * 返回较小的数
     *
     * @param num1 待比较的数num1
     * @param num2 待比较的数num2
     * @return 较小的数
     */
    fun getMin(num1: Int, num2: Int): Int {
        return if (num1 > num2) num2 else num1
    }
}
