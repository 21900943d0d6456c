/*
 * Sends analytics events to DTSDK, each built from the JSON that CommonParams.getJson returns plus
 * optional per-call extras from a Bundle. init stores the app id, sub-channel and version in
 * CommonParams, sets the FORMAL server environment and then initializes DTSDK. login and logout
 * set or clear the user id and tag held in CommonParams. The login and pay helpers turn integer
 * type codes into Events constants. Most login events go through trackLoginModule, which adds a
 * new_user flag, and every event ends in track or trackWeb, which call DTSDK.trackEvent.
 */
package com.netease.npsdk.tracking

import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import com.netease.datatracking.DTSDK
import com.netease.datatracking.network.Environment
import com.netease.npsdk.base.NPEnvironment
import com.netease.npsdk.usercenter.info.UserInfo
import com.netease.npsdk.utils.LogHelper

class TrackingUtils {
    companion object {

        /**
         * Used as the log tag for every log line written here.
         */
        val TAG = "DTSDK"

        @JvmStatic
        fun trackWeb(eventCode: String) {
            // Unlike track, this takes a raw event name, adds no extras and drops the value that
            // trackEvent returns.
            LogHelper.log(TAG, "name=>" + eventCode)
            val biz = CommonParams.getJson()
            DTSDK.getInstance().trackEvent(eventCode, biz)
        }


        @JvmStatic
        fun track(event: Events): String {
            // The numeric code of the event, not its desc, becomes the event name sent to DTSDK.
            val name = event.code.toString()
            val biz = CommonParams.getJson()

            LogHelper.log(TAG, "name=>" + name + "  desc=>" + event.desc)
            LogHelper.log(TAG, "biz=>" + biz)

            // Returns whatever DTSDK.trackEvent returns for this event.
            return DTSDK.getInstance().trackEvent(name, biz)
        }

        @JvmStatic
        fun track(event: Events, bundle: Bundle): String {
            val name = event.code.toString()
            val biz = CommonParams.getJson()
            // Bundle entries are added on top of the common JSON. Entries whose value is null are
            // skipped by the continue.
            for (key in bundle.keySet()) {
                val value = bundle.get(key) ?: continue
                biz.put(key, value)
            }
            LogHelper.log(TAG, "name=>" + name + "  desc=>" + event.desc)
            LogHelper.log(TAG, "biz=>" + biz)

            return DTSDK.getInstance().trackEvent(name, biz)
        }


        @JvmStatic
        fun init(application: Application, appid: Long, channel: Long, ver: String) {
            CommonParams.appid = appid
            CommonParams.subChannel = channel
            CommonParams.npVer = ver
            // The environment is set before initSDK is called.
            Environment.getInstance().serverEnv = Environment.ServerEnv.FORMAL
            DTSDK.getInstance().initSDK(application)
        }

        /**
         * The env argument is ignored, so callers cannot change the tracking environment through
         * this method.
         */
        @JvmStatic
        fun serverEnv(env: NPEnvironment.ServerEnv?) {
            // No-op: the tracking server environment is fixed to FORMAL in init.
        }

        @JvmStatic
        fun login() {
            // Copies the current user's id and tag from UserInfo into CommonParams.
            CommonParams.openid = UserInfo.getUserId()
            CommonParams.usertag = UserInfo.getUserTag()
        }

        @JvmStatic
        fun logout() {
            // Resets the identity fields to 0 and an empty string.
            CommonParams.openid = 0
            CommonParams.usertag = ""
        }

        @JvmStatic
        fun trackPayInvoke(loginType: Int) {
            // Only these four codes send an event, and each code is a single bit value. Any other
            // code, or a sum of several codes, tracks nothing.
            when (loginType) {
                2048 -> TrackingUtils.track(Events.pay_mycard) // MyCard
                8192 -> TrackingUtils.track(Events.pay_google) // Google
                1024 -> TrackingUtils.track(Events.pay_samsung) // Samsung
                256 -> TrackingUtils.track(Events.pay_gash) // Gash
            }
        }

        @JvmStatic
        fun trackPayResult(loginType: Int, success: Boolean) {
            when (loginType) {
                2048 -> {
                    if (success) {
                        TrackingUtils.track(Events.pay_mycard_true)
                    } else {
                        TrackingUtils.track(Events.pay_mycard_false)
                    }
                }

                8192 -> {
                    if (success) {
                        TrackingUtils.track(Events.pay_google_true)
                    } else {
                        TrackingUtils.track(Events.pay_google_false)
                    }
                }

                1024 -> {
                    if (success) {
                        TrackingUtils.track(Events.pay_samsung_true)
                    } else {
                        TrackingUtils.track(Events.pay_samsung_false)
                    }
                }

                // Gash results go through trackLoginModule, so they carry a new_user field. The
                // other three pay types call track directly and send no extras.
                256 -> {
                    if (success) {
                        TrackingUtils.trackLoginModule(Events.pay_gash_true)
                    } else {
                        TrackingUtils.trackLoginModule(Events.pay_gash_false)
                    }
                }

            }
        }

        @JvmStatic
        @JvmOverloads
        fun trackLoginResult(loginType: Int, success: Boolean, msg: String = "") {
            val map = Bundle()
            if (!TextUtils.isEmpty(msg)) {
                map.putString("error_desc", msg)
            }
            trackLoginResult(loginType, success, map)
        }

        @JvmStatic
        fun trackLoginResult(loginType: Int, success: Boolean, args: Bundle?) {
            // Only failure events pass args on, and success events drop them. For example, code 3
            // with success false and msg "timeout" sends login_mail_false with new_user and
            // error_desc=timeout. Codes outside 1, 2, 3, 5, 8, 9, 15 and 16 send nothing.
            when (loginType) {
                1 -> { // phone + SMS
                    if (success) {
                        TrackingUtils.trackLoginModule(Events.login_phonesms_true)
                    } else {
                        TrackingUtils.trackLoginModule(Events.login_phonesms_false, args)
                    }
                }
                2 -> { // phone + password
                    if (success) {
                        TrackingUtils.trackLoginModule(Events.login_phonepassword_true)
                    } else {
                        TrackingUtils.trackLoginModule(Events.login_phonepassword_false, args)
                    }
                }
                3 -> { // mail
                    if (success) {
                        TrackingUtils.trackLoginModule(Events.login_mail_true)
                    } else {
                        TrackingUtils.trackLoginModule(Events.login_mail_false, args)
                    }
                }
                5 -> { // visitor
                    if (success) {
                        TrackingUtils.trackLoginModule(Events.login_visitor_true)
                    } else {
                        TrackingUtils.trackLoginModule(Events.login_visitor_false, args)
                    }
                }
                8 -> { // Facebook
                    if (success) {
                        TrackingUtils.trackLoginModule(Events.login_facebook_true)
                    } else {
                        TrackingUtils.trackLoginModule(Events.login_facebook_false, args)
                    }
                }
                9 -> { // Google
                    if (success) {
                        TrackingUtils.trackLoginModule(Events.login_google_true)
                    } else {
                        TrackingUtils.trackLoginModule(Events.login_google_false, args)
                    }
                }
                15 -> { // relay code
                    if (success) {
                        TrackingUtils.trackLoginModule(Events.login_relaycode_true)
                    } else {
                        TrackingUtils.trackLoginModule(Events.login_relaycode_false, args)
                    }
                }
                16 -> { // Twitter
                    if (success) {
                        TrackingUtils.trackLoginModule(Events.login_twitter_true)
                    } else {
                        TrackingUtils.trackLoginModule(Events.login_twitter_false, args)
                    }
                }
            }
        }

        @JvmStatic
        fun trackLoginInvoke(loginType: Int) {
            // Uses the same code set as trackLoginResult, so a start event and a result event
            // share one mapping per login type.
            when (loginType) {
                1 -> {
                    TrackingUtils.trackLoginModule(Events.login_phonesms)
                }
                2 -> {
                    TrackingUtils.trackLoginModule(Events.login_phonepassword)
                }
                3 -> {
                    TrackingUtils.trackLoginModule(Events.login_mail)
                }
                5 -> {
                    TrackingUtils.trackLoginModule(Events.login_visitor)
                }
                8 -> {
                    TrackingUtils.trackLoginModule(Events.login_facebook)
                }
                9 -> {
                    TrackingUtils.trackLoginModule(Events.login_google)
                }
                15 -> {
                    TrackingUtils.trackLoginModule(Events.login_relaycode)
                }
                16 -> {
                    TrackingUtils.trackLoginModule(Events.login_twitter)
                }
            }
        }

        @JvmStatic
        fun trackAutoLoginResult(success: Boolean, loginType: Int, msg: String = "") {
            val map = Bundle()
            // new_user is read from UserInfo when the call is made, not cached.
            map.putInt("new_user", UserInfo.getIsNewUser())
            map.putInt("login_type", loginType)
            if (success) {
                TrackingUtils.track(Events.login_auto_true, map)
            } else {
                // On failure, error_desc is always added, even when msg is empty.
                map.putString("error_desc", msg)
                TrackingUtils.track(Events.login_auto_false, map)
            }
        }

        @JvmStatic
        fun trackLoginModule(event: Events) {
            // Adds new_user so that every login-module event carries it.
            val map = Bundle()
            map.putInt("new_user", UserInfo.getIsNewUser())
            TrackingUtils.track(event, map)
        }

        @JvmStatic
        fun trackLoginModule(event: Events, args: Bundle?) {
            val mapAS = Bundle()
            mapAS.putInt("new_user", UserInfo.getIsNewUser())
            // putAll runs after new_user is set, so an args bundle that has its own new_user key
            // replaces the value read from UserInfo. A null args sends only new_user.
            if (args != null) {
                mapAS.putAll(args)
            }
            TrackingUtils.track(event, mapAS)
        }

    }
}
