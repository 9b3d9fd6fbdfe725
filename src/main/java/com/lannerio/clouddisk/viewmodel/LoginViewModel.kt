/*
 * Runs login, code-based login, verification-code requests, registration and image-captcha fetches
 * through the repository, each wrapped in quickLaunch with a request block and an onSuccess block.
 * After a successful login or registration, the returned id and token are written to
 * GlobalSetting, the push alias is set to the id, and the user is posted to a LiveData for the
 * screen to observe.
 */
package com.lannerio.clouddisk.viewmodel

import androidx.lifecycle.MutableLiveData
import cn.jpush.android.api.JPushInterface
import com.lannerio.clouddisk.App
import com.lannerio.clouddisk.entity.CaptchaEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.model.CommonHttpRepository
import com.lannerio.clouddisk.utils.SingleLiveEvent
import com.lannerio.framework.core.base.BaseViewModel
import com.lannerio.framework.core.ext.toJson
import com.lannerio.kernel.config.GlobalSetting

class LoginViewModel : BaseViewModel<CommonHttpRepository>() {
    val agreeDisclaimerLiveData = SingleLiveEvent<Boolean>()
    /**
     * Shared by login and phoneLogin, so an observer cannot tell which path produced the user.
     */
    val loginSuccessLiveData = SingleLiveEvent<UserEntity>()
    val loginVerifyCodeLiveData = SingleLiveEvent<Boolean>()
    val registerSuccessLiveData = MutableLiveData<UserEntity>()
    val updateImageCaptchaSuccessLiveData = MutableLiveData<CaptchaEntity>()

    /*
     * 登录
     * */
    fun login(param: String = GlobalSetting.token) {
        // The default argument reads GlobalSetting.token at call time, so login() with no argument
        // re-logs in with the stored token, which is then replaced by the token the server
        // returns.
        quickLaunch<UserEntity> {
            request { repository.login(hashMapOf<String, Any>("token" to param)) }
            onSuccess { entity ->
                loginSuccessLiveData.postValue(entity)
                JPushInterface.setAlias(App.context, 0, entity?.id)
                // If the entity is null, null is stored for both userId and token.
                GlobalSetting.userId = entity?.id
                GlobalSetting.token = entity?.token
            }
        }
    }

    /*
    * 验证码登录
    * */
    fun phoneLogin(params: Map<String, Any?>) {
        quickLaunch<UserEntity> {
            request { repository.phoneLogin(params) }
            onSuccess { entity ->
                loginSuccessLiveData.postValue(entity)
                JPushInterface.setAlias(App.context, 0, entity?.id)
                GlobalSetting.userId = entity?.id
                GlobalSetting.token = entity?.token
            }
        }
    }

    /*
    * 请求登录验证码
    * */
    fun loginVerifyCode(params: Map<String, Any?>) {
        quickLaunch<Any> {
            request { repository.loginVerifyCode(params) }
            // Only success posts true here; nothing is posted on failure.
            onSuccess { loginVerifyCodeLiveData.postValue(true) }
        }
    }

    /*
   * 注册
   * */
    fun register(params: Map<String, Any?> = HashMap()) {
        quickLaunch<UserEntity> {
            request { repository.register(params) }
            onSuccess { entity ->
                GlobalSetting.user = entity?.let { it.toJson() }
                GlobalSetting.userId = entity?.id
                GlobalSetting.token = entity?.token
                GlobalSetting.setIsAutoRegistered()
                registerSuccessLiveData.postValue(entity)
                JPushInterface.setAlias(App.context, 0, entity?.id)
            }
        }
    }


    fun updateImageCaptcha(isRefresh: Boolean = false, width: Int = 180, height: Int = 60) {
        quickLaunch<CaptchaEntity> {
            request { repository.getImageCaptcha(hashMapOf<String, Any>("width" to width, "height" to height)) }
            onSuccess { entity ->
                entity?.run { refresh = isRefresh }
                updateImageCaptchaSuccessLiveData.postValue(entity)
            }
        }
    }

}
