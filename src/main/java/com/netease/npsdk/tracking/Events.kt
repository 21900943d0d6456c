/*
 * Lists the behaviour tracking events, each pairing a reported code with a Chinese description.
 * Every code is the constant's name prefixed with _np_, so a code can be read off a constant's
 * name. Constants are grouped by flow: startup and initialisation, login and mail registration,
 * payment channels, closing of dialogs, the user centre and its message pages, and the message
 * popup after login. Outcome events mostly follow one pattern: a base event marks the attempt, and
 * the _true and _false suffixes mark success or failure.
 */
package com.netease.npsdk.tracking

//行为埋点
enum class Events(val code: String, val desc: String) {
    //------------------------------------------------------------自定义埋点 start
    //action行为
    start("_np_start", "启动APP"),
    /**
     * Renaming a constant does not change what is reported, since the reported value is the
     * separate code string.
     */
    initial("_np_initial", "调用初始化接口"),
    initial_true("_np_initial_true", "初始化成功"),
    initial_false("_np_initial_false", "初始化失败"),

    /**
     * Login splits into the generic call and the first, automatic and second login requests, each
     * with later outcome events.
     */
    login("_np_login", "调用login接口"),
    login_first("_np_login_first", "发起一次登录请求"),
    login_auto("_np_login_auto", "发起自动登录请求"),
    login_second("_np_login_second", "发起二次登录"),
    login_first_true("_np_login_first_true", "成功调起SDK登录弹窗"),
    login_second_true("_np_login_second_true", "成功调起SDK二次登录弹窗"),
    /**
     * Mail registration runs through click, page entry, submit, verify and activate steps before
     * its final true or false result.
     */
    register_mail_click("_np_register_mail_click", "点击SDK登录弹窗中的“立即注册”按钮"),
    register_mail("_np_register_mail", "进入邮箱注册页面"),
    register_mail_submit("_np_register_mail_submit", "用户点击提交按钮"),
    register_mail_verify("_np_register_mail_verify", "用户点击激活按钮"),
    register_mail_activate("_np_register_mail_activate", "用户点击页面“前往激活”按钮"),
    register_mail_true("_np_register_mail_true", "邮箱注册成功"),
    register_mail_false("_np_register_mail_false", "邮箱注册失败"),
    /**
     * Auto login results sit after the registration block rather than beside login_auto, so
     * declaration order does not follow the flow.
     */
    login_auto_true("_np_login_auto_true", "用户自动登录成功"),
    login_auto_false("_np_login_auto_false", "用户自动登录失败"),
    //以下为手动点击的登录请求相关埋点
    login_visitor("_np_login_visitor", "点击游客登录按钮"),
    /**
     * Each manual login method has a click or page event followed by true and false results, and
     * phone SMS also records the next and input steps.
     */
    login_visitor_true("_np_login_visitor_true", "游客登录成功"),
    login_visitor_false("_np_login_visitor_false", "游客登录失败"),
    login_phonesms("_np_login_phonesms", "进入手机验证码界面"),
    login_phonesms_next("_np_login_phonesms_next", "点击“下一步”获取手机验证码"),
    login_phonesms_input("_np_login_phonesms_input", "用户输入验证码"),
    login_phonesms_true("_np_login_phonesms_true", "手机验证码登录成功"),
    login_phonesms_false("_np_login_phonesms_false", "手机验证码登录失败"),
    login_phonepassword("_np_login_phonepassword", "进入手机密码登录页面"),
    login_phonepassword_submit("_np_login_phonepassword_submit", "手机密码登录点击登录"),
    login_phonepassword_true("_np_login_phonepassword_true", "手机密码登录成功"),
    login_phonepassword_false("_np_login_phonepassword_false", "手机密码登录失败"),
    login_mail("_np_login_mail", "进入邮箱登录页面"),
    login_mail_click("_np_login_mail_click", "点击邮箱登录按钮"),
    login_mail_true("_np_login_mail_true", "邮箱登录成功"),
    login_mail_false("_np_login_mail_false", "邮箱登录失败"),
    login_google("_np_login_google", "点击谷歌登录按钮"),
    login_google_true("_np_login_google_true", "谷歌登录成功"),
    login_google_false("_np_login_google_false", "谷歌登录失败"),

    login_facebook("_np_login_facebook", "点击脸书登录按钮"),
    login_facebook_true("_np_login_facebook_true", "脸书登录成功"),
    login_facebook_false("_np_login_facebook_false", "脸书登录失败"),

    login_twitter("_np_login_twitter", "点击推特登录按钮"),
    login_twitter_true("_np_login_twitter_true", "推特登录成功"),
    login_twitter_false("_np_login_twitter_false", "推特登录失败"),

    login_relaycode("_np_login_relaycode", "打开引继码登录的弹窗"),
    login_relaycode_true("_np_login_relaycode_true", "引继码登录成功"),
    login_relaycode_false("_np_login_relaycode_false", "引继码登录失败"),
    /**
     * The relay code button click is declared after its outcomes, unlike the other methods.
     */
    login_relaycode_click("_np_login_relaycode_click", "点击引继码按钮"),
    /**
     * These mark the final overall login callback, as distinct from the per-method results above.
     */
    login_true("_np_login_true", "最终成功给出登录成功总回调"),
    login_false("_np_login_false", "最终成功给出登录失败总回调"),
    //支付埋点
    pay("_np_pay", "客户端调用支付接口"),
    /**
     * Payment begins with pay for the client call, then the official dialog and its submit, then
     * one launch, true and false triple per channel: gash, Google, Samsung and Mycard.
     */
    pay_official("_np_pay_official", "成功打开SDK支付弹窗"),
    pay_official_submit("_np_pay_official_submit", "点击支付弹窗的提交按钮"),
    pay_gash("_np_pay_gash", "调起gash支付"),
    pay_gash_true("_np_pay_gash_true", "gash支付成功"),
    pay_gash_false("_np_pay_gash_false", "gash支付失败"),
    pay_google("_np_pay_google", "调起谷歌支付"),
    pay_google_true("_np_pay_google_true", "谷歌支付成功"),
    pay_google_false("_np_pay_google_false", "谷歌支付失败"),
    pay_samsung("_np_pay_samsung", "调起三星支付"),
    pay_samsung_true("_np_pay_samsung_true", "三星支付成功"),
    pay_samsung_false("_np_pay_samsung_false", "三星支付失败"),
    pay_mycard("_np_pay_mycard", "调起Mycard支付"),
    pay_mycard_true("_np_pay_mycard_true", "Mycard支付成功"),
    pay_mycard_false("_np_pay_mycard_false", "Mycard支付失败"),

    //关闭按钮系列
    login_first_close("_np_login_first_close", "关闭一次登录弹窗"),
    /**
     * Close events cover each login dialog and the pay dialog and have no true or false pair.
     */
    login_second_close("_np_login_second_close", "关闭二次登录弹窗"),
    login_phonesms_close("_np_login_phonesms_close", "关闭手机号验证码弹窗"),
    login_phonepassword_close("_np_login_phonepassword_close", "关闭手机号密码弹窗"),
    login_other_close("_np_login_other_close", "关闭其他登录方式弹窗"),
    login_mail_close("_np_login_mail_close", "关闭邮箱登录弹窗"),
    login_relaycode_close("_np_login_relaycode_close", "关闭引继码登录弹窗"),
    pay_official_close("_np_pay_official_close", "关闭支付弹窗"),

    //用户中心
    user_center("_np_user_center", "用户进入个人中心"),
    /**
     * User centre entry comes first, then the click on the message menu.
     */
    user_center_message("_np_user_center_message", "点击站内信菜单"),
    //消息列表
    user_center_message_list("_np_user_center_message_list", "进入站内信列表页面"),
    /**
     * Fetching the message list reports success and failure apart from entering the list page.
     */
    user_center_message_list_true("_np_user_center_message_list_true", "消息拉取成功"),
    user_center_message_list_false("_np_user_center_message_list_false", "消息拉取失败"),
    //消息详情
    user_center_message_page("_np_user_center_message_page", "进入站内信详情页"),
    /**
     * Records the mark-all-read button, listed in the detail page group.
     */
    user_center_message_mark("_np_user_center_message_mark", "点击【一键已读】按钮"),

    //站内信弹窗相关埋点
    popup_message("_np_popup_message", "登录后弹窗展示站内信消息"),
    /**
     * The popup after login has its own fetch results and close event, separate from the user
     * centre message events.
     */
    popup_message_true("_np_popup_message_true", "登录后弹窗拉取站内信成功"),
    popup_message_false("_np_popup_message_false", "登录后弹窗拉取站内信失败"),
    popup_message_close("_np_popup_message_close", "点击站内信弹窗关闭按钮"),


    //------------------------------------------------------------自定义埋点 end


}
