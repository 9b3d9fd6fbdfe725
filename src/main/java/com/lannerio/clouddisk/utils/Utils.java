/*
 * Static helpers for an Android client: unit and density conversion, text and view styling,
 * EditText input filters, link and topic spans, chat room id strings, device and network checks,
 * and number, size and time formatting. The room id helpers build two ids joined by "-", and
 * getUserDeviceIdByRoomId splits such a string back into its parts. The helpers that pick out the
 * other party decode the logged-in user from the JSON in GlobalSetting and test each part for that
 * user's id. Two pieces of static state are shared: the density cache, filled by setDensity and by
 * the screen size getters, and the DecimalFormat used by getCountStr.
 */
package com.lannerio.clouddisk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.lannerio.clouddisk.R;
import com.lannerio.clouddisk.entity.UserEntity;
import com.lannerio.clouddisk.tools.LinkClickSpan;
import com.lannerio.clouddisk.tools.SpannableStringBuilderForAllvers;
import com.lannerio.clouddisk.tools.UrlSpanClickListener;
import com.lannerio.framework.core.BaseApp;
import com.lannerio.framework.core.utils.GsonUtil;
import com.lannerio.framework.core.utils.IdsUtil;
import com.lannerio.kernel.config.GlobalSetting;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 定义工具类
 */
public class Utils {

    @SuppressWarnings({"unused"})
    public static final String BASE_URL_DEBUG = "";
    /**
     * Its value equals its own name.
     */
    public static final String STATIC_FINAL_STRING = "STATIC_FINAL_STRING";
    /**
     * Cached display metrics, 0 until setDensity or one of the screen size getters first reads
     * them from a Context.
     */
    private static float density, scaledDensity;
    /**
     * Shared by every getCountStr call: one decimal digit followed by the 万 suffix, so 12345 /
     * 10000f prints as "1.2万".
     */
    private static DecimalFormat df = new DecimalFormat("#.0万");
    /**
     * Matches one or more characters in the range U+4E00 to U+9FA5, so with matchRegular a string
     * passes only when every character lies in that range.
     */
    @SuppressWarnings("unused")
    public static String regexIsHanZi = "[\\u4e00-\\u9fa5]+";

    /**
     * A single character, measured as part of the text when ellipsize checks whether a line layout
     * still fits.
     */
    private static final String ELLIPSIS_NORMAL = "\u2026"; // HORIZONTAL ELLIPSIS (…)

    /**
     * 在一个list中随机取出count个值
     *
     * @param list  list
     * @param count 个数
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static List getRandomList(List list, int count) {
        // Returns the caller's own list unchanged when it holds no more than count items.
        // Otherwise each picked element is removed from that list so it cannot be drawn twice. For
        // example, a list of 5 with count 2 returns 2 items and leaves 3 behind in the caller's
        // list.
        List backList = new ArrayList();
        if (list.size() <= count) {
            return list;
        }
        Random random = new Random();
        for (int i = 0; i < count; i++) {
            int one = random.nextInt(list.size());
            backList.add(list.get(one));
            list.remove(list.get(one));//防止多次取到同一个值
        }
        return backList;
    }

    /**
     * 比较两个版本号
     *
     * @param version1 版本1
     * @param version2 版本2
     */
    public static int compareVersion(String version1, String version2) {
        if (version1 == null || version2 == null) {
            return 0;
        }
        version1 = version1.trim().toLowerCase();
        version2 = version2.trim().toLowerCase();
        // Every "v" and every "_beta" is removed after lower-casing, so "V2.10_beta" becomes
        // "2.10" before splitting.
        version1 = version1.replace("v", "").replace("_beta", "");
        version2 = version2.replace("v", "").replace("_beta", "");
        int res = 0;
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");
        // Only the segments both strings share are compared. When that prefix is equal, a longer
        // version1 counts as higher, so "1.2.1" against "1.2" gives 1. Every segment must parse as
        // an int after stripping, or parseInt throws.
        if (version1Array.length >= version2Array.length) {
            for (int i = 0; i < version2Array.length; i++) {
                // Segments are compared as integers, not as text. For example, "2.10" against
                // "2.9" gives 10 - 9 > 0 and so returns 1.
                int a = Integer.parseInt(version1Array[i]) - Integer.parseInt(version2Array[i]);
                if (a > 0) {
                    res = 1;
                    break;
                } else if (a < 0) {
                    res = -1;
                    break;
                } else {
                    res = a;
                }
            }
            if (res == 0) {
                return version1Array.length > version2Array.length ? 1 : 0;
            } else {
                return res;
            }
        } else {
            for (int i = 0; i < version1Array.length; i++) {
                int a = Integer.parseInt(version1Array[i]) - Integer.parseInt(version2Array[i]);
                if (a > 0) {
                    res = 1;
                    break;
                } else if (a < 0) {
                    res = -1;
                    break;
                } else {
                    res = a;
                }
            }
            // Here version1 has fewer segments, so an equal shared prefix still returns -1. "1.2"
            // against "1.2.0" gives -1.
            if (res == 0) {
                return -1;
            } else {
                return res;
            }
        }
    }

    /**
     * 设置常量
     *
     * @param c     class
     * @param name  name
     * @param value value
     * @throws IllegalStateException when the value can't be set
     */
    public static void setStaticConstValue(Class c, String name, String value) {
        // Every declared field with a matching name is processed. Its FINAL bit is cleared through
        // the reflective "modifiers" field before field.set, and any reflection failure is
        // rethrown as IllegalStateException.
        Field[] fields = c.getDeclaredFields();
        for (Field field : fields) {
            if (TextUtils.equals(name, field.getName())) {
                try {
                    Field f = Field.class.getDeclaredField("modifiers");
                    f.setAccessible(true);
                    f.setInt(field, field.getModifiers() & ~Modifier.FINAL);
                    field.set(null, value);
                    f.setInt(field, field.getModifiers() & ~Modifier.FINAL);
                } catch (Exception e) {
                    throw new IllegalStateException("Could not set " + name, e);
                }
            }
        }
    }

    /**
     * 设置TextView字体加粗
     *
     * @param tv TextView
     */
    public static void setTextViewTextBold(TextView tv) {
        if (tv != null) {
            tv.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        }
    }

    /**
     * 设置TextView字体常规
     *
     * @param tv TextView
     */
    public static void setTextViewTextNormal(TextView tv) {
        if (tv != null) {
            tv.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        }
    }

    /**
     * 改变颜色的透明度
     *
     * @param color 颜色色值
     * @param fraction 透明度
     */
    public static int changeAlpha(int color, float fraction) {
        // Only the alpha channel is scaled, and the RGB channels are kept. For example, 0x80FF0000
        // with fraction 0.5 gives alpha 128 * 0.5 = 64, which is 0x40FF0000. A fraction outside 0
        // to 1 yields an alpha outside 0 to 255.
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = (int) (Color.alpha(color) * fraction);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * dp转px
     *
     * @param context context
     * @param value dp单位
     * @return px值
     */
    public static float dpToPx(Context context, float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources()
                .getDisplayMetrics());
    }

    /**
     * Applies the lower bound first and then the upper bound, so if min is greater than max the
     * result is max. clamp(5, 0, 3) returns 3.
     */
    public static double clamp(double value, double min, double max) {
        return Math.min(Math.max(value, min), max);
    }

    /**
     * Drawable -> Bitmap，以指定宽高绘制
     *
     * @param drawable drawable
     * @return bitmap
     */
    private static Bitmap getBitmap(Drawable drawable, int width, int height) {
        // Calls setBounds on the drawable passed in, so its bounds stay at width by height after
        // the call.
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;

    }

    /**
     * 重置Drawable宽高
     */
    public static Drawable resizeDrawable(Context context, Drawable drawable, int width, int height) {
        // Draws the drawable into a width by height ARGB_8888 bitmap and wraps a scaled copy of
        // that bitmap, using the context's resources for density.
        Bitmap bitmap = getBitmap(drawable, width, height);
        return new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(
                bitmap, width, height, true));
    }

    /**
     * 设置InputFilter
     *
     * @param editText EditText
     */
    public static void setEtFilter(EditText editText) {
        // Uses a default limit of 20 characters.
        setEtFilter(editText, 20);
    }

    /**
     * 限制输入特殊字符
     *
     * @param editText EditText
     * @param count    限制字符数
     */
    public static void setEtFilter(EditText editText, int count) {
        if (editText == null) {
            return;
        }
        // The filters run in array order, and each one sees the chunk being inserted, not the
        // whole field. Returning "" drops the whole chunk, and returning null keeps it as it is.
        InputFilter emojiFilter = new InputFilter() {
            Pattern emojiPattern = Pattern.compile(
                    "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                       int dend) {
                // find() scans the entire source rather than only start..end, so one emoji
                // anywhere in a pasted chunk rejects all of it.
                Matcher emojiMatcher = emojiPattern.matcher(source);
                if (emojiMatcher.find()) {
                    return "";
                }
                return null;
            }
        };

        InputFilter danshuangyinFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                       int dend) {
                String speChat = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                Pattern pattern = Pattern.compile(speChat);
                Matcher matcher = pattern.matcher(source.toString());
                // matches() needs the whole chunk to be exactly one listed symbol, so only a
                // single typed symbol is caught here. Longer chunks are left to the next filter.
                if (matcher.matches()) {
                    return "";
                }
                return null;
            }
        };

        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // Accepts only Unicode letters and digits (which includes CJK characters), "_" and
                // "-". Any other character in the chunk rejects the whole chunk.
                for (int i = start; i < end; i++) {
                    if (!Character.isLetterOrDigit(source.charAt(i))
                            && !Character.toString(source.charAt(i)).equals("_")
                            && !Character.toString(source.charAt(i)).equals("-")) {
                        return "";
                    }
                }
                return null;
            }
        };

        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(count);
        InputFilter[] inputFilters = {emojiFilter, danshuangyinFilter, inputFilter, lengthFilter};
        editText.setFilters(inputFilters);
    }

    private static void setDensity(Context context) {
        // Reads the metrics only while either cached value is still 0 or below. After that,
        // getScreenDensity and getScaledDensity return the cached values without reading the
        // metrics again.
        if (density <= 0 || scaledDensity <= 0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            density = dm.density;
            scaledDensity = dm.scaledDensity;
        }
    }

    /**
     * 获取屏幕的密度
     */
    public static float getScreenDensity(Context context) {
        setDensity(context);
        return density;
    }

    /**
     * 获取 scaledDensity
     */
    public static float getScaledDensity(Context context) {
        setDensity(context);
        return scaledDensity;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Refreshes the shared density cache as a side effect on every call, as getScreenHeight
        // also does.
        density = dm.density;
        scaledDensity = dm.scaledDensity;
        return dm.widthPixels;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        scaledDensity = dm.scaledDensity;
        return dm.heightPixels;
    }


    public static int getStatusHeight(Activity activity) {
        // Returns -1 when the platform has no status_bar_height dimension, so callers must handle
        // a negative height.
        int statusBarHeight = -1;
        //获取status_bar_height资源的ID
        int resourceId = activity.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    public static int getNavigationBarHeight(Activity context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        // The id is not checked here: when the lookup returns 0, getDimensionPixelSize throws
        // Resources.NotFoundException.
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("dbw", "Navi height:" + height);
        return height;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10dp at density
        // 2.75 is 27.5 + 0.5, which gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dip2px(float dpValue) {
        // Uses the application context from BaseApp, so the result follows the app's resources
        // rather than those of a particular Activity.
        final float scale = BaseApp.Companion.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static float sp2px(float sp) {
        // Multiplies by scaledDensity, so the user's font scale is applied. The result is a float
        // and is not rounded.
        return sp * BaseApp.Companion.getContext().getResources().getDisplayMetrics().scaledDensity;
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The inverse of dip2px, rounded the same way. For example, 28px at density 2.75 is 10.18
        // + 0.5, which gives 10.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 识别url路径,并处理响应的事件
     *
     * @param source   source
     * @param listener listener
     */
    public static SpannableStringBuilderForAllvers identifyUrl(CharSequence source, UrlSpanClickListener listener) {

        // Matches either a URL with an http, https, ftp or weixin scheme, running up to whitespace
        // (plus one optional trailing whitespace character), or a #topic# of 1 to 40 characters
        // that are not "#".
        Pattern pattern = Pattern.compile("((http|ftp|https|weixin)://)[^\\s]+\\s?|#([^#]{1,40})#");
        if (source == null) {
            source = "";
        }
        SpannableStringBuilderForAllvers spannableString = new SpannableStringBuilderForAllvers(source);
        // When the source already carries ClickableSpans, only the text after the end offset taken
        // from the spans array is scanned. offset then shifts each match back to its position in
        // the full string.
        ClickableSpan[] urlSpans = spannableString.getSpans(0, source.length(), ClickableSpan.class);
        int offset = 0;
        if (urlSpans.length > 0) {
            int len = 0;
            int start = 0;
            for (int i = 0; i < urlSpans.length; i++) {
                start = spannableString.getSpanStart(urlSpans[0]);
                len = spannableString.getSpanEnd(urlSpans[i]);
            }
            CharSequence rest = source.subSequence(len, source.length());
            source.subSequence(start, len);
            source = rest;
            offset = len;
        }
        Matcher matcher = pattern.matcher(source);
        while (matcher.find()) {
            if (matcher.start() < matcher.end()) {
                // Each match becomes a LinkClickSpan whose text and link are both the matched
                // string, and clicks go to the listener.
                spannableString.setSpan(new LinkClickSpan(matcher.group(), matcher.group(), listener), matcher.start() + offset, matcher.end() + offset, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableString;
    }

    /**
     * 识别话题(#...#),并处理响应的事件
     *
     * @param source   source
     * @param listener listener
     */
    public static SpannableStringBuilderForAllvers identifyTopic(CharSequence source, UrlSpanClickListener listener) {

        // Uses the same flow as identifyUrl, but matches only #topic# runs of 1 to 40 characters
        // that are not "#".
        Pattern pattern = Pattern.compile("#([^#]{1,40})#");
        if (source == null) {
            source = "";
        }
        SpannableStringBuilderForAllvers spannableString = new SpannableStringBuilderForAllvers(source);
        ClickableSpan[] urlSpans = spannableString.getSpans(0, source.length(), ClickableSpan.class);
        int offset = 0;
        if (urlSpans.length > 0) {
            int len = 0;
            int start = 0;
            for (int i = 0; i < urlSpans.length; i++) {
                start = spannableString.getSpanStart(urlSpans[0]);
                len = spannableString.getSpanEnd(urlSpans[i]);
            }
            CharSequence rest = source.subSequence(len, source.length());
            source.subSequence(start, len);
            source = rest;
            offset = len;
        }
        Matcher matcher = pattern.matcher(source);
        while (matcher.find()) {
            if (matcher.start() < matcher.end()) {
                spannableString.setSpan(new LinkClickSpan(matcher.group(), matcher.group(), listener), matcher.start() + offset, matcher.end() + offset, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableString;
    }

    /**
     * 获取一个两个设备的聊天ID
     */
    public static String getDeviceRoomId(String mDeviceId, String mToDeviceId) {
        // Puts the lexicographically smaller id first. For example, ("b", "a") and ("a", "b") both
        // give "a-b". If either id is empty, the result is "".
        if (!TextUtils.isEmpty(mDeviceId) && !TextUtils.isEmpty(mToDeviceId)) {
            if (mDeviceId.compareTo(mToDeviceId) >= 0) {
                return mToDeviceId + "-" + mDeviceId;
            } else {
                return mDeviceId + "-" + mToDeviceId;
            }
        }
        return "";
    }

    /**
     * 判断字符串头部是否有响应的字符串
     */
    public static boolean isHasPrefix(String roomId, String prefix) {
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(prefix)) {
            return false;
        }
        boolean result = false;
        // Compares the first "-" segment for exact equality, unlike startsWith. For example,
        // "abc-def" with prefix "abc" gives true, while prefix "ab" gives false.
        List<String> list = IdsUtil.getList(roomId, "-", true);
        if (list.size() > 0) {
            if (TextUtils.equals(list.get(0), prefix)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 获取一个两个设备的视频语音聊天ID
     */
    public static String getAvRoomId(String mDeviceId, String mToDeviceId) {
        if (!TextUtils.isEmpty(mDeviceId) && !TextUtils.isEmpty(mToDeviceId)) {
            // Puts the lexicographically larger id first, the reverse of getDeviceRoomId. For
            // example, ("a", "b") gives "b-a".
            if (mDeviceId.compareTo(mToDeviceId) <= 0) {
                return mToDeviceId + "-" + mDeviceId;
            } else {
                return mDeviceId + "-" + mToDeviceId;
            }
        }
        return "";
    }

    public static String getRoomId(String mDeviceId, String mToDeviceId) {
        if (!TextUtils.isEmpty(mDeviceId) && !TextUtils.isEmpty(mToDeviceId)) {
            // Orders the ids ascending, like getDeviceRoomId.
            if (mDeviceId.compareTo(mToDeviceId) > 0) {
                return mToDeviceId + "-" + mDeviceId;
            } else {
                return mDeviceId + "-" + mToDeviceId;
            }
        }
        return "";
    }

    public static String getUserIdByUserDeviceId(String userDeviceId) {
        List<String> list = IdsUtil.getList(userDeviceId, "_", true);
        // Yields a user id only when the id splits on "_" into exactly three parts. Any other
        // shape returns "".
        if (list.size() == 3) {
            return list.get(0);
        } else {
            return "";
        }
    }

    /**
     * 获取一个两个设备的视频语音聊天ID
     */
    public static String getAvRoomId(String roomId) {
        String[] deviceId = getUserDeviceIdByRoomId(roomId);
        // Rebuilds the id in descending order whatever order roomId had. When roomId has no "-",
        // both parts are null, and the two-id overload returns "".
        return getAvRoomId(deviceId[1], deviceId[0]);
    }

    /**
     * 获取一个两个设备的聊天ID
     */
    public static String getDeviceRoomId(String roomId) {
        String[] deviceId = getUserDeviceIdByRoomId(roomId);
        // Rebuilds the id in ascending order from whatever order roomId had.
        return getDeviceRoomId(deviceId[1], deviceId[0]);
    }

    public static String[] getUserDeviceIdByRoomId(String roomId) {
        String[] deviceId = new String[2];
        // Returns two null entries for an empty id or one without "-". Otherwise the array is
        // whatever split gives: a third part appears for ids with more dashes, and a trailing dash
        // yields a single element because split drops trailing empty strings.
        if (TextUtils.isEmpty(roomId) || !roomId.contains("-")) {
            return deviceId;
        } else {
            deviceId = roomId.split("-");
        }
        return deviceId;
    }

    public static Boolean isMyself(String roomId) {
        String[] deviceId = Utils.getUserDeviceIdByRoomId(roomId);
        UserEntity loginUser = GsonUtil.INSTANCE.fromJson(GlobalSetting.INSTANCE.getUser(), UserEntity.class);
        // True only when both parts contain the logged-in user's id as a substring, meaning both
        // devices in the room belong to that user.
        return deviceId[0] != null && deviceId[0].contains(loginUser.getId())
                && deviceId[1] != null && deviceId[1].contains(loginUser.getId());
    }

    public static String getToUserDeviceIdByDeviceRoomId(String roomId) {
        String[] deviceId = Utils.getUserDeviceIdByRoomId(roomId);
        UserEntity loginUser = GsonUtil.INSTANCE.fromJson(GlobalSetting.INSTANCE.getUser(), UserEntity.class);
        // Returns whichever part does not contain the logged-in user's id. If neither part
        // contains it, the first part is returned.
        if (deviceId[0] != null && deviceId[0].contains(loginUser.getId())) {
            return deviceId[1];
        } else {
            return deviceId[0];
        }
    }

    public static String getToUserIdByRoomId(String roomId) {
        String[] deviceId = Utils.getUserDeviceIdByRoomId(roomId);
        UserEntity loginUser = GsonUtil.INSTANCE.fromJson(GlobalSetting.INSTANCE.getUser(), UserEntity.class);
        if (deviceId[0] != null && deviceId[0].contains(loginUser.getId())) {
            return deviceId[1];
        } else {
            return deviceId[0];
        }
    }

    public static String getRoomIdByDeviceRoomId(String roomId) {
        // Maps the other party's device id to its user id, then pairs it with the current user id
        // in ascending order.
        String userId = getUserIdByUserDeviceId(getToUserDeviceIdByDeviceRoomId(roomId));
        return getRoomId(userId, GlobalSetting.INSTANCE.getUserId());
    }

    /**
     * 检查相机是否可用
     *
     * @return true可以使用
     */
    public static boolean isCameraCanUse() {
        boolean canUse = false;
        Camera mCamera = null;
        try {
            // Probes only camera 0. Camera.open throws when that camera is missing or held by
            // another client, and the catch turns this into false.
            mCamera = Camera.open(0);
            Camera.Parameters mParameters = mCamera.getParameters();
            //重新设置参数，确认相机确实可用
            mCamera.setParameters(mParameters);
            canUse = true;
        } catch (Exception e) {
            canUse = false;
        }

        // Any camera that opened is released. It counts as usable only if setParameters
        // succeeded after a successful open.
        if (mCamera != null) {
            mCamera.release();
        }
        return canUse;
    }

    /**
     * 是否在电量白名单
     * https://developer.android.com/training/monitoring-device-state/doze-standby?hl=zh-cn#java
     *
     * @return false if not in the whitelist
     */
    public static boolean isIgnoringBatteryOptimizations(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Reports whether this package is exempt from Doze and App Standby.
        return powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * 请求设备不需要进入电源优化（Doze模式和App Standby模式）
     * https://developer.android.com/training/monitoring-device-state/doze-standby?hl=zh-cn#java
     */
    public static void requestIgnoreBatteryOptimizations(Activity activity) {
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            // Opens the system prompt with request code 1, so the result arrives in the activity's
            // onActivityResult. Failures such as a missing settings screen are printed and
            // otherwise ignored.
            activity.startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getCountStr(Long count) {
        // Counts below 10000 are printed as they are. From 10000 up, the count is divided by 10000
        // and formatted with df. For example, 10000 gives "1.0万". A null count throws on unboxing.
        if (count < 10000) {
            return count.toString();
        } else {
            return df.format(count / 10000f);
        }

    }

    public static void ellipsize(final TextView tv, final String input) {
        TextUtils.TruncateAt ellipsize = tv.getEllipsize();
        // Only START and MIDDLE are computed by hand. Other modes, and maxLines below 2, are left
        // to the TextView. The width comes from getWidth, so the view must already be measured.
        if (ellipsize == TextUtils.TruncateAt.START
                || ellipsize == TextUtils.TruncateAt.MIDDLE) {
            int maxLines = TextViewCompat.getMaxLines(tv);
            int width = tv.getWidth()
                    - tv.getPaddingLeft() - tv.getPaddingRight();
            if (maxLines < 2) {
                tv.setText(input);
            } else {
                List<Point> lineEdges = getLineStartAndEnd(tv.getPaint(),
                        input, width);
                if (lineEdges.size() <= maxLines) {
                    tv.setText(input);
                    return;
                }
                if (ellipsize == TextUtils.TruncateAt.START) {
                    // Keeps the text from the start of the maxLines-th line counted from the end,
                    // plus one character. For example, with 5 lines and maxLines 3, it starts one
                    // character past the start of line index 2.
                    String output = input.substring(Math.max(
                            lineEdges.get(lineEdges.size() - maxLines).x + 1,
                            0));
                    // Until the ellipsis plus the kept text fits in maxLines, drops the leading
                    // word through its first space, or a single character when no space remains.
                    while (getLayout(tv.getPaint(), ELLIPSIS_NORMAL + output, width).getLineCount() > maxLines) {
                        int start = output.indexOf(' ');
                        if (start == -1) {
                            output = output.substring(1);
                        } else {
                            output = output.substring(start + 1);
                        }
                    }
                    tv.setText(ELLIPSIS_NORMAL + output);
                } else {
                    int theIndex = (maxLines - 1) / 2;
                    String start = input.substring(0,
                            lineEdges.get(theIndex).y - 1);
                    String end = input.substring(lineEdges
                            .get(lineEdges.size() - (maxLines - theIndex - 1)).x);
                    // Trims the tail word by word, or one character when no space remains, until
                    // head, ellipsis and tail fit in maxLines. The head is never shortened.
                    while (getLayout(tv.getPaint(), start + ELLIPSIS_NORMAL + end, width).getLineCount() > maxLines) {
                        int retIndex = end.indexOf(' ');
                        if (retIndex == -1) {
                            end = end.substring(1);
                        } else {
                            end = end.substring(retIndex + 1);
                        }
                    }
                    tv.setText(start + ELLIPSIS_NORMAL + end);
                }
            }
        } else {
            tv.setText(input);
        }
    }

    private static Layout getLayout(TextPaint paint, CharSequence text, int width) {
        // Uses the same layout settings as getLineStartAndEnd, so line counts agree with the edges
        // measured there.
        return new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
    }

    private static List<Point> getLineStartAndEnd(TextPaint paint, CharSequence text, int width) {
        StaticLayout staticLayout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);

        int lineCount = staticLayout.getLineCount();
        List<Point> result = new ArrayList<Point>();
        for (int i = 0; i < lineCount; i++) {
            // Each Point holds the start offset of a line in x and its end offset in y.
            result.add(new Point(staticLayout.getLineStart(i), staticLayout.getLineEnd(i)));
        }
        return result;
    }

    public static void judgeNumber(Editable s, EditText editText) {
        // Meant for an Editable after a change. It keeps at most 9 digits before the point and 2
        // after, undoing the last keystroke by deleting the character before the cursor. For
        // example, "123.456" with the cursor at 7 has 3 decimals, so index 6 is deleted and
        // "123.45" remains.
        String temp = s.toString();
        //如果第一个字符是. 直接删除全部字符
        int posDot = temp.indexOf(".");//获取小数点的位置
        int selectionIndex = editText.getSelectionStart();//获取光标的位置
        // A leading "." clears the whole field rather than removing one character.
        if (posDot == 0) {
            s.delete(0, temp.length());//删除全部字符
            return;
        }
        //跟踪小数点的位置
        if (posDot < 0) {
            if (temp.length() <= 9) {//未输入小数点，字符串长度小于等于9直接返回
                return;
            } else {//字符串长度大于9 删除光标前的字符
                s.delete(selectionIndex - 1, selectionIndex);//小数点前至多9位数
                return;
            }
        }
        if (posDot > 9) {//小数点前至多9位数
            s.delete(selectionIndex - 1, selectionIndex);
            return;
        }
        if (temp.length() - posDot - 1 > 2) {
            s.delete(selectionIndex - 1, selectionIndex);//小数点后至多2位
        }
    }

    public static void judgeNumberZero(Editable s, EditText editText) {
        String temp = s.toString();
        int postZero = temp.indexOf("0");//获取0 的位置
        //如果第一个字符是0 直接删除全部字符
        if (postZero == 0) {
            s.delete(0, temp.length());//删除全部字符
            return;
        }
    }

    public static String FormatCountSize(long size) {   //保留一位小数
        DecimalFormat df = new DecimalFormat("#.0");
        DecimalFormat dfi = new DecimalFormat("#");
        // For example, 0 gives "0", 999 gives "999", 1500 gives "1.5K", and 12345 gives "1.2W".
        // 9999 / 1000 rounds up to "10.0K". Negative sizes take the plain integer branch.
        if (size == 0) {
            return "0";
        } else if (size < 1000) {
            return dfi.format(size);
        } else if (size < 10000) {
            return df.format((double) size / 1000) + "K";
        } else {
            return df.format((double) size / 10000) + "W";
        }
    }

    public static boolean matchRegular(String content, String regex) {
        // The regex is compiled on every call, and the entire content must match, not just a part
        // of it.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(content);
        boolean flag = matcher.matches();
        return flag;
    }

    public static String getFormatTime(long time) {
        String strTime = null;
        Calendar todayStart = Calendar.getInstance();
        Calendar thisTime = Calendar.getInstance();
        thisTime.setTimeInMillis(time);
        SimpleDateFormat mthDateFormatter = new SimpleDateFormat("MM-dd HH:mm");
        SimpleDateFormat yearDateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");//HH为24小时制,hh为12小时制
        SimpleDateFormat todayFormatter = new SimpleDateFormat("HH:mm");
        // The result depends on matching year and month. The same day shows the today string plus
        // HH:mm, the previous day shows the yesterday string plus HH:mm, and every other day that
        // year shows MM-dd HH:mm. Other years show yyyy-MM-dd.
        if (todayStart.get(Calendar.YEAR) == thisTime.get(Calendar.YEAR)) {
            if (todayStart.get(Calendar.MONTH) == thisTime.get(Calendar.MONTH)) {
                // Only the day-of-month is subtracted. Future days in the same month give a
                // negative value and fall to default. A "yesterday" in the previous month (for
                // example, the last day of last month seen on the 1st) takes the other-month
                // branch and shows MM-dd HH:mm.
                int codayis = todayStart.get(Calendar.DATE) - thisTime.get(Calendar.DATE);
                switch (codayis) {
                    case 0:
                        strTime = BaseApp.Companion.getContext().getString(R.string.today_format)
                                + todayFormatter.format(new Date(time));
                        break;
                    case 1:
                        strTime = BaseApp.Companion.getContext().getString(R.string.yestoday_format)
                                + timeFormatter.format(new Date(time));
                        break;

                    default:
                        strTime = mthDateFormatter.format(new Date(time));
                        break;
                }
            } else {
                strTime = mthDateFormatter.format(new Date(time));
            }
        } else {
            strTime = yearDateFormatter.format(new Date(time));
        }
        return strTime;
    }

    public static long convert2long(String datatime) {
        long lcc = 0;
        try {
            // Parses in the default time zone. A string that does not fit the pattern is logged,
            // and 0 is returned.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(datatime);
            long dateL = date.getTime();
            lcc = dateL;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return lcc;
    }

    public static boolean checkVPN () {
        final ConnectivityManager cm = (ConnectivityManager) BaseApp.Companion.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null NetworkInfo for TYPE_VPN means the system reports no VPN network, which is
        // treated as not connected.
        NetworkInfo niVPN = cm.getNetworkInfo(ConnectivityManager.TYPE_VPN);
        if (niVPN == null) {
            //未建立VPN连接
            return false;
        } else {
            //已建立VPN连接
            return niVPN.isConnected();
        }
    }

    public static boolean isWifiProxy() {
        final boolean IS_ICS_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        String proxyAddress;
        int proxyPort;
        if (IS_ICS_OR_LATER) {
            proxyAddress = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            // An unset port property becomes -1, which counts as no proxy. A non-numeric port
            // makes parseInt throw NumberFormatException.
            proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
        } else {
            proxyAddress = android.net.Proxy.getHost(BaseApp.Companion.getContext());
            proxyPort = android.net.Proxy.getPort(BaseApp.Companion.getContext());
        }
        // True only when a proxy host is set and the port is not -1.
        return (!TextUtils.isEmpty(proxyAddress) && (proxyPort != -1));
    }

    /**
     * 设置图片为灰度图片（置灰）
     *
     * @param view ImageView
     * @return drawable
     */
    public static Drawable setImageGrayFilter(ImageView view) {
        Drawable mutableDrawable = view.getDrawable();// 获取Drawable
        // mutate() gives this drawable its own state, so the filter does not spread to other
        // drawables loaded from the same resource.
        mutableDrawable.mutate();
        ColorMatrix cm = new ColorMatrix();
        // A saturation of 0 turns the image to grayscale. The filter is applied to the drawable
        // currently shown in the view, and that drawable is returned.
        cm.setSaturation(0);
        mutableDrawable.setColorFilter(new ColorMatrixColorFilter(cm));// 更改Drawable的ColorFilter
        return mutableDrawable;
    }

    /**
     * 拿到sdcard的总容量大小
     */
    public static long getTotalSize() {

        String sdcard = Environment.getExternalStorageState();
        String state = Environment.MEDIA_MOUNTED;
        File file = Environment.getExternalStorageDirectory();
        // StatFs is built before the mount check, so the directory is queried even when the state
        // is not mounted. In that case the method returns -1.
        StatFs statFs = new StatFs(file.getPath());

        if (sdcard.equals(state)) {
            //获得Sdcard上每个block的size
            long blockSize = statFs.getBlockSize();
            //获取Sdcard上block的总数
            long blockCount = statFs.getBlockCount();
            //计算Sdcard的总大小
            long availableBlock = blockSize * blockCount;

            return availableBlock;
        }
        return -1;
    }


    /**
     * 拿到sdcard的可用容量大小
     */
    public static long getAvailableSize() {
        String sdcard = Environment.getExternalStorageState();
        String state = Environment.MEDIA_MOUNTED;
        File file = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(file.getPath());

        if (sdcard.equals(state)) {
            //获得Sdcard上每个block的size
            long blockSize = statFs.getBlockSize();
            //获取可供程序使用的Block数量
            long blockAvailable = statFs.getAvailableBlocks();
            //计算Sdcard的剩余大小
            long availableBlock = blockSize * blockAvailable;

            return availableBlock;
        }
        return -1;
    }

    public static double mapValueFromRangeToRange(double value, double fromLow, double fromHigh, double toLow, double toHigh) {
        // Maps linearly with no clamping, so values outside the source range land outside the
        // target range. For example, 5 mapped from 0..10 to 100..200 gives 150. Equal fromLow and
        // fromHigh divide by zero and give Infinity or NaN.
        return toLow + ((value - fromLow) / (fromHigh - fromLow) * (toHigh - toLow));
    }

}
