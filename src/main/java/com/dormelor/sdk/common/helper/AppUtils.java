package com.dormelor.sdk.common.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

public class AppUtils {

    // 格式大小转换方法
    public static String formateFileSize(Context context, long size){
        return Formatter.formatFileSize(context, size);
    }

    // 连接类型
    //      0 无网络
    //      1 WIFI
    //      2 2G
    //      3 3G
    //      4 4G
    //      5 其他移动网络
    public static int getAPNType(Context context){
        // Stays 0 when there is no active network.
        int netType = 0;
        ConnectivityManager connMg = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMg.getActiveNetworkInfo();
        if (info == null) {
            return netType;
        }
        int nType = info.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = 1;
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            int nSubType = info.getSubtype();
            TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Traced branches: subtype 13 while not roaming gives 4; subtype 3, subtype 8, or
            // subtype 5 while not roaming gives 3; subtype 1, subtype 2, or subtype 4 while not
            // roaming gives 2; any other mobile subtype, or 4 or 5 while roaming, gives 5.
            int networkType = nSubType == 13 && !mTelephony.isNetworkRoaming() ? 4 : (nSubType != 3 && nSubType != 8 && (nSubType != 5 || mTelephony.isNetworkRoaming()) ? (nSubType != 1 && nSubType != 2 && (nSubType != 4 || mTelephony.isNetworkRoaming()) ? 5 : 2) : 3);
            netType = networkType;
        }
        return netType;
    }

    // 获取APP名称
    public synchronized static String getAppName(Context context){
        try {
            // If the label resource lookup or the package lookup throws, the exception is caught
            // and the method returns an empty string.
            int labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        }catch (Exception e){

        }
        return "";
    }

    public synchronized static Bitmap getBitmap(Context context){
        ApplicationInfo app = null;
        PackageManager pm = null;
        try{

            pm = context.getApplicationContext().getPackageManager();
            app = pm.getApplicationInfo(context.getPackageName(), 0);
        }catch (PackageManager.NameNotFoundException localNameNotFoundException){

        }
        // A BitmapDrawable icon is used directly; any other drawable is rendered into a new bitmap.
        Drawable icon = pm.getApplicationIcon(app);
        Bitmap bitmap;
        if (icon instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) icon).getBitmap();
        } else {
            // The rendered bitmap takes the icon's intrinsic size, and setBounds makes the drawing
            // fill the whole canvas.
            bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            icon.draw(canvas);
        }
        return bitmap;
    }

    public static String getClientTime(){
        Date date = new Date();
        // Millisecond precision with an RFC 822 zone offset, for example 12:30:05.123+0800.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");
        return sdf.format(date);
    }

    // 获取磁盘容量
    public static String getDiskSize(Context context){
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        long availableBlocks = stat.getAvailableBlocks();
        // Returns the total, not the free, byte size of the data partition as block size times
        // block count. For example, 4096-byte blocks times 1,000,000 blocks gives "4096000000".
        String totalSize = blockSize * totalBlocks + "";
        return totalSize;
    }

    public static String getIP(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo == null) {
            return "0.0.0.0";
        }
        int type = activeNetInfo.getType();
        if (type == ConnectivityManager.TYPE_ETHERNET || type == ConnectivityManager.TYPE_MOBILE) {
            return getLocalGprsIpAddress();
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            return getLocalWifiIpAddress(context);
        }
        return "0.0.0.0";
    }

    // 获取Linux Kernel Versioin
    public static String getKernelVersion() {
        String kernelVersion = "";
        InputStream inputStream = null;
        // Below API 23 the version is parsed from /proc/version. From API 23 on, the os.version
        // system property is used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                inputStream = new FileInputStream("/proc/version");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return kernelVersion;
            }
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream), 8 * 1024);
            String info = "";
            String line = "";
            try {
                // Joins all lines with no separator into one string.
                while ((info = bufferedReader.readLine()) != null) {
                    line = line + info;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    bufferedReader.close();
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (line != "") {
                try {
                    // Takes the text after "version " up to the next space, so "Linux version
                    // 3.10.0 (x)" yields "3.10.0". If no space follows, substring throws, the
                    // exception is caught, and the method returns an empty string.
                    int beginIndex = line.indexOf("version ");
                    String tempStr = line.substring(beginIndex + 8);
                    int endIndex = tempStr.indexOf(" ");
                    kernelVersion = tempStr.substring(0, endIndex);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        } else {
            kernelVersion = System.getProperty("os.version");
        }
        return kernelVersion;
    }

    private static String getLocalGprsIpAddress() {
        try{
            // Returns the first non-loopback address in enumeration order, which may be IPv4 or
            // IPv6 and come from any interface. It returns an empty string when there is none or
            // on a SocketException.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        }
        catch (SocketException ex){

        }
        return "";
    }

    private static String getLocalWifiIpAddress(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            // The Wi-Fi address arrives as an int with its first octet in the low byte, which
            // int2ip expects.
            return int2ip(ipAddress);
        } catch (Exception ex) {
            return "";
        }
    }

    // 获取手机运营商
    public static String getMobileOperatorName(Context context){

        String ProvidersName = "";
        // The SIM operator code is compared with fixed code lists that map to four operator names.
        // Any other code gives an empty string.
        String IMSI = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        if (IMSI != null) {
            if (IMSI.equals("46000") || IMSI.equals("46002") || IMSI.equals("46004") || IMSI.equals("46007")) {
                ProvidersName = "中国移动";
            } else if (IMSI.equals("46001") || IMSI.equals("46006") || IMSI.equals("46009")) {
                ProvidersName = "中国联通";
            } else if (IMSI.equals("46003") || IMSI.equals("46005") || IMSI.equals("46011")) {
                ProvidersName = "中国电信";
            } else if (IMSI.equals("46020")) {
                ProvidersName = "中国铁通";
            }
        }
        return ProvidersName;

    }

    /**
     * 获取已安装应用的 PackageInfo，未安装此应用或程序异常时返回 null
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        // An empty or null package name, a null context, or a null package manager all give null.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            if (context == null){
                return null;
            }
            PackageManager pm = context.getPackageManager();
            PackageInfo appInfo = null;
            if (pm != null) {
               // Asks for metadata as well. A package that is not installed throws
               // NameNotFoundException, which is caught and gives null.
               appInfo = pm.getPackageInfo(packageName,
                       PackageManager.GET_META_DATA);
            }
            return appInfo;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("fnmobile", "getPackageInfo NameNotFoundException");
            return null;
        } catch (Exception e) {
            Log.w("fnmobile", "getPackageInfo Exception");
            return null;
        }
    }

    // 获取APP包名
    public static synchronized String getPackageName(Context context){
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        }catch (Exception e){

        }
        return "";
    }

    public static String getRAMTotalMemorySize(Context context){
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(outInfo);
        // Total device RAM in bytes, returned as a decimal string.
        long memSize = outInfo.totalMem;
        return memSize + "";
    }

    // sdk version
    public synchronized static String getSdkVersionName() {
        // A fixed string that does not depend on the context or package data.
        String versionName = "5.4.6";
        return versionName;
    }

    // APP版本号
    public synchronized static int getVersionCode(Context context){
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        }catch (Exception e){

        }
        return 0;
    }

    /**
     * Returns null rather than an empty string when the package is missing, and the two helpers
     * below turn that null into "".
     */
    public static String getVersionCode(Context context, String packageName) {
        String versionCode = null;
        try {
            PackageInfo packageInfo = getPackageInfo(context, packageName);
            if (packageInfo != null) {
                versionCode = String.valueOf(packageInfo.versionCode);
            }
        } catch (Exception e) {
            Log.w("fnmobile", "getVersionCode fail");
        }
        return versionCode;
    }

    // APP版本名称
    public synchronized static String getVersionName(Context context){
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }catch (Exception e){

        }
        return "";
    }

    // 获取华为应用市场的版本号
    public static String directGetAgVersionCode(Context context){
        // Looks up a fixed package name and returns an empty string when it is not installed.
        String versionCode = getVersionCode(context, "com.huawei.appmarket");
        if(versionCode == null){
            versionCode = "";
        }
        return versionCode;
    }

    // 获取华为移动服务的版本号
    public static String directGetHmsVersionCode(Context context){
        // Looks up a fixed package name and returns an empty string when it is not installed.
        String versionCode = getVersionCode(context, "com.huawei.hwid");
        if(versionCode == null){
            versionCode = "";
        }
        return versionCode;
    }

    public static String int2ip(int ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }
}
