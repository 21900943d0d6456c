/*
 * Keeps shared tracking values in one singleton and snapshots them into new JSON.
 */
package com.netease.npsdk.tracking

import org.json.JSONObject

//定义通用上传参数
object CommonParams {
    var appid = 0L
    var openid = 0L
    var subChannel = 0L
    var usertag = ""
    var npVer = ""

    fun getJson(): JSONObject {
        val json = JSONObject()
        json.put("appid", appid)
        json.put("openid", openid)
        json.put("user_tag", usertag)
        json.put("np_ver", npVer)
        // Field subChannel goes out under the key channel.
        json.put("channel", subChannel)
        return json
    }

}
