/*
 * Starts a task on a QTexe class, looked up by reflection in the package that QtSdkInfo names. It
 * passes the channel data's third-party key, ads id and app id, the secret parsed as an int, and a
 * listener. The listener turns the task's outcome into AdReporter events: type 1 on completion,
 * and type 2 on error or timeout, carrying the request id, a code, a message and the ads id.
 * Reflection failures and a non-numeric secret are only printed, and init still returns this.
 */
package com.fn.sdk.sdk.initmodel.f20;

import android.content.Context;
import android.util.Log;

import com.fn.sdk.config.FnConfig;
import com.fn.sdk.library.AdReporter;
import com.fn.sdk.library.AdErrorInfo;
import com.fn.sdk.library.BaseChannel;
import com.fn.sdk.library.ChannelDataBean;
import com.fn.sdk.library.QtSdkInfo;
import com.fn.sdk.strategy.databean.AdBean;
import com.tt.qt.QTexeListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class F20 extends BaseChannel<F20> {

    @Override
    public String getChannel() {
        return QtSdkInfo.getPlatformId();
    }

    @Override
    public F20 init(final Context context, final ChannelDataBean dataBean) {
        try {
            // The lookup must match the signature exactly, including primitive int for the fifth
            // parameter. A QTexe whose task method takes an Integer or a different listener type
            // ends in NoSuchMethodException.
            Method method = getStaticMethod(String.format("%s.%s", getPackageName(), "QTexe"), "task",
                    Context.class, String.class, String.class, String.class, int.class, QTexeListener.class);
            // Integer.parseInt runs before the invoke; a null or non-numeric third secret throws
            // NumberFormatException, which is caught below so it does not escape init.
            method.invoke(null, context, dataBean.getThirdAppKey(), dataBean.getThirdAdsId(),
                    dataBean.getThirdAppId(), Integer.parseInt(dataBean.getThirdSecret()), new QTexeListener() {
                        @Override
                        public void onComplete() {
                            // On completion, an AdBean is filled from the global config's app id
                            // and the captured dataBean fields. That bean, wrapped in AdErrorInfo,
                            // is reported as type 1.
                            AdBean adBean = new AdBean();
                            adBean.appId = FnConfig.config().getAppId();
                            adBean.thirdAppId = dataBean.getThirdAppId();
                            adBean.thirdAdsId = dataBean.getThirdAdsId();
                            adBean.secretKey = dataBean.getThirdSecret();
                            adBean.channelNumber = dataBean.getChannelNumber();
                            AdReporter.reportByType(1, new AdErrorInfo(adBean));
                        }

                        @Override
                        public void onError(int code, String message) {
                            AdBean adBean = new AdBean();
                            adBean.appId = FnConfig.config().getAppId();
                            adBean.thirdAppId = dataBean.getThirdAppId();
                            adBean.thirdAdsId = dataBean.getThirdAdsId();
                            adBean.secretKey = dataBean.getThirdSecret();
                            adBean.channelNumber = dataBean.getChannelNumber();
                            // Errors are reported as type 2 with the SDK's own code and message,
                            // keyed by dataBean's request id and ads id.
                            AdReporter.reportByType(2, new AdErrorInfo(dataBean.getRequestId(), code, message, dataBean.getAdsId()));
                        }

                        @Override
                        public void timeOut() {
                            AdBean adBean = new AdBean();
                            adBean.appId = FnConfig.config().getAppId();
                            adBean.thirdAppId = dataBean.getThirdAppId();
                            adBean.thirdAdsId = dataBean.getThirdAdsId();
                            adBean.secretKey = dataBean.getThirdSecret();
                            adBean.channelNumber = dataBean.getChannelNumber();
                            // A timeout is reported like an error, with the fixed code 400 and the
                            // message "timeout".
                            AdReporter.reportByType(2, new AdErrorInfo(dataBean.getRequestId(), 400, "timeout", dataBean.getAdsId()));
                        }

                        // Clicks produce no report.
                        @Override
                        public void onClick() {

                        }
                    });
            // This is logged once invoke returns without throwing. The outcome of the task itself
            // arrives only through the listener callbacks above.
            Log.i("ttqt", "init success");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public String getPackageName() {
        return QtSdkInfo.getPackageName();
    }

    @Override
    public String getSdkName() {
        return QtSdkInfo.getChannelId();
    }

    @Override
    public String getVersion() {
        return QtSdkInfo.getVersionName();
    }
}
