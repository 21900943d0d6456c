package com.netease.sh.pluginapk.packagename.placeholder;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7f010000;

        private string() {
        }
    }

    public static final class anim {
        public static final int dialog_push_in = 0x7f010000;
        public static final int dialog_push_out = 0x7f010001;
        public static final int pickerview_dialog_scale_in = 0x7f010002;
        public static final int pickerview_dialog_scale_out = 0x7f010003;
        public static final int pickerview_slide_in_bottom = 0x7f010004;
        public static final int pickerview_slide_out_bottom = 0x7f010005;

        private anim() {
        }
    }

    public static final class dimen {
        public static final int dimen_10dp = 0x7f050000;
        public static final int dimen_11dp = 0x7f050001;
        public static final int dimen_12dp = 0x7f050002;
        public static final int dimen_13dp = 0x7f050003;
        public static final int dimen_14dp = 0x7f050004;
        public static final int dimen_15dp = 0x7f050005;
        public static final int dimen_16dp = 0x7f050006;
        public static final int dimen_17dp = 0x7f050007;
        public static final int dimen_18dp = 0x7f050008;
        public static final int dimen_19dp = 0x7f050009;
        public static final int dimen_20dp = 0x7f05000a;
        public static final int dimen_22dp = 0x7f05000b;
        public static final int dimen_32dp = 0x7f05000c;
        public static final int dimen_35dp = 0x7f05000d;
        public static final int dimen_8dp = 0x7f05000e;
        public static final int dimen_9dp = 0x7f05000f;
        public static final int pickerview_textsize = 0x7f050010;
        public static final int pickerview_topbar_btn_textsize = 0x7f050011;
        public static final int pickerview_topbar_height = 0x7f050012;
        public static final int pickerview_topbar_padding = 0x7f050013;
        public static final int pickerview_topbar_title_textsize = 0x7f050014;
        public static final int tw__login_btn_drawable_padding = 0x7f050015;
        public static final int tw__login_btn_height = 0x7f050016;
        public static final int tw__login_btn_left_padding = 0x7f050017;
        public static final int tw__login_btn_radius = 0x7f050018;
        public static final int tw__login_btn_right_padding = 0x7f050019;
        public static final int tw__login_btn_text_size = 0x7f05001a;

        private dimen() {
        }
    }

    public static final class color {
        public static final int ne_sh_blue1 = 0x7f040000;
        public static final int ne_sh_blue2 = 0x7f040001;
        public static final int ne_sh_button = 0x7f040002;
        public static final int ne_sh_button_cancel = 0x7f040003;
        public static final int ne_sh_button_cancel_p = 0x7f040004;
        public static final int ne_sh_button_normal = 0x7f040005;
        public static final int ne_sh_button_p = 0x7f040006;
        public static final int ne_sh_button_pressed = 0x7f040007;
        public static final int ne_sh_button_text = 0x7f040008;
        public static final int ne_sh_button_unable = 0x7f040009;
        public static final int ne_sh_clickable_text = 0x7f04000a;
        public static final int ne_sh_gray1 = 0x7f04000b;
        public static final int ne_sh_gray2 = 0x7f04000c;
        public static final int ne_sh_gray2_99 = 0x7f04000d;
        public static final int ne_sh_gray3 = 0x7f04000e;
        public static final int ne_sh_logout = 0x7f04000f;
        public static final int ne_sh_logout_pressed = 0x7f040010;
        public static final int ne_sh_logout_text = 0x7f040011;
        public static final int ne_sh_page_bg = 0x7f040012;
        public static final int ne_sh_red = 0x7f040013;
        public static final int ne_sh_red_button = 0x7f040014;
        public static final int ne_sh_red_button_pressed = 0x7f040015;
        public static final int ne_sh_text_gray = 0x7f040016;
        public static final int ne_sh_theme = 0x7f040017;
        public static final int ne_sh_theme_text = 0x7f040018;
        public static final int ne_sh_theme_text2 = 0x7f040019;
        public static final int ne_sh_theme_text2_pressed = 0x7f04001a;
        public static final int ne_sh_theme_text3 = 0x7f04001b;
        public static final int ne_sh_theme_text_pressed = 0x7f04001c;
        public static final int ne_sh_theme_text_pressed2 = 0x7f04001d;
        public static final int ne_sh_transparent = 0x7f04001e;
        public static final int ne_sh_white = 0x7f04001f;
        public static final int ne_sh_white_99 = 0x7f040020;
        public static final int ne_sh_white_text = 0x7f040021;
        public static final int pickerview_bgColor_default = 0x7f040022;
        public static final int pickerview_bgColor_overlay = 0x7f040023;
        public static final int pickerview_bg_topbar = 0x7f040024;
        public static final int pickerview_timebtn_nor = 0x7f040025;
        public static final int pickerview_timebtn_pre = 0x7f040026;
        public static final int pickerview_topbar_title = 0x7f040027;
        public static final int pickerview_wheelview_textcolor_center = 0x7f040028;
        public static final int pickerview_wheelview_textcolor_divider = 0x7f040029;
        public static final int pickerview_wheelview_textcolor_out = 0x7f04002a;
        public static final int tw__blue_default = 0x7f04002b;
        public static final int tw__blue_pressed = 0x7f04002c;
        public static final int tw__light_gray = 0x7f04002d;
        public static final int tw__solid_white = 0x7f04002e;

        private color() {
        }
    }

    public static final class drawable {
        public static final int a1 = 0x7f060000;
        public static final int a10 = 0x7f060001;
        public static final int a11 = 0x7f060002;
        public static final int a12 = 0x7f060003;
        public static final int a13 = 0x7f060004;
        public static final int a14 = 0x7f060005;
        public static final int a15 = 0x7f060006;
        public static final int a16 = 0x7f060007;
        public static final int a17 = 0x7f060008;
        public static final int a18 = 0x7f060009;
        public static final int a19 = 0x7f06000a;
        public static final int a2 = 0x7f06000b;
        public static final int a20 = 0x7f06000c;
        public static final int a21 = 0x7f06000d;
        public static final int a22 = 0x7f06000e;
        public static final int a23 = 0x7f06000f;
        public static final int a24 = 0x7f060010;
        public static final int a25 = 0x7f060011;
        public static final int a26 = 0x7f060012;
        public static final int a27 = 0x7f060013;
        public static final int a3 = 0x7f060014;
        public static final int a4 = 0x7f060015;
        public static final int a5 = 0x7f060016;
        public static final int a6 = 0x7f060017;
        public static final int a7 = 0x7f060018;
        public static final int a8 = 0x7f060019;
        public static final int a9 = 0x7f06001a;
        public static final int back_btn = 0x7f06001b;
        public static final int btn_disable = 0x7f06001c;
        public static final int buoy_menu_bg = 0x7f06001d;
        public static final int clear = 0x7f06001e;
        public static final int dot = 0x7f06001f;
        public static final int float_icon_left = 0x7f060020;
        public static final int float_icon_right = 0x7f060021;
        public static final int hotspot = 0x7f060022;
        public static final int left_btn_bg = 0x7f060023;
        public static final int more_btn_fg = 0x7f060024;
        public static final int ne_annount_title_bg = 0x7f060025;
        public static final int ne_dialog_shape = 0x7f060026;
        public static final int ne_float_menu_bg = 0x7f060027;
        public static final int ne_sh_annount_close = 0x7f060028;
        public static final int ne_sh_area_code_dialog_frame = 0x7f060029;
        public static final int ne_sh_avatar_default = 0x7f06002a;
        public static final int ne_sh_bg_sdk_pay_page = 0x7f06002b;
        public static final int ne_sh_bg_welcome = 0x7f06002c;
        public static final int ne_sh_bg_welcome_new = 0x7f06002d;
        public static final int ne_sh_bg_welcome_right = 0x7f06002e;
        public static final int ne_sh_bg_white = 0x7f06002f;
        public static final int ne_sh_btn_sdk_account_clean = 0x7f060030;
        public static final int ne_sh_btn_sdk_account_close = 0x7f060031;
        public static final int ne_sh_btn_sdk_login_area_code_down = 0x7f060032;
        public static final int ne_sh_btn_sdk_login_back = 0x7f060033;
        public static final int ne_sh_btn_sdk_login_close = 0x7f060034;
        public static final int ne_sh_btn_sdk_login_down = 0x7f060035;
        public static final int ne_sh_btn_sdk_login_down_pressed = 0x7f060036;
        public static final int ne_sh_btn_sdk_login_password_hidden = 0x7f060037;
        public static final int ne_sh_btn_sdk_login_password_show = 0x7f060038;
        public static final int ne_sh_btn_sdk_login_user_agreement_left = 0x7f060039;
        public static final int ne_sh_btn_sdk_login_user_agreement_right = 0x7f06003a;
        public static final int ne_sh_btn_sdk_user_back = 0x7f06003b;
        public static final int ne_sh_btn_sdk_user_change_password_normal = 0x7f06003c;
        public static final int ne_sh_btn_sdk_user_change_password_pressed = 0x7f06003d;
        public static final int ne_sh_btn_sdk_user_next_page = 0x7f06003e;
        public static final int ne_sh_button_normal = 0x7f06003f;
        public static final int ne_sh_button_normal_stoken = 0x7f060040;
        public static final int ne_sh_button_normal_stoken_gray2 = 0x7f060041;
        public static final int ne_sh_button_normal_stoken_gray2_70 = 0x7f060042;
        public static final int ne_sh_button_pressed = 0x7f060043;
        public static final int ne_sh_button_unable = 0x7f060044;
        public static final int ne_sh_cancel_button = 0x7f060045;
        public static final int ne_sh_cancel_button_normal = 0x7f060046;
        public static final int ne_sh_cancel_button_pressed = 0x7f060047;
        public static final int ne_sh_change_account = 0x7f060048;
        public static final int ne_sh_change_account_normal = 0x7f060049;
        public static final int ne_sh_change_account_pressed = 0x7f06004a;
        public static final int ne_sh_change_pass = 0x7f06004b;
        public static final int ne_sh_change_user_icon = 0x7f06004c;
        public static final int ne_sh_change_user_icon_bd = 0x7f06004d;
        public static final int ne_sh_cursor_drawable = 0x7f06004e;
        public static final int ne_sh_cursor_drawable_black = 0x7f06004f;
        public static final int ne_sh_dialog_background = 0x7f060050;
        public static final int ne_sh_edit_user_name = 0x7f060051;
        public static final int ne_sh_facebook_login = 0x7f060052;
        public static final int ne_sh_facebook_login_p = 0x7f060053;
        public static final int ne_sh_facebook_login_u = 0x7f060054;
        public static final int ne_sh_float_view_bg = 0x7f060055;
        public static final int ne_sh_float_view_bg_as = 0x7f060056;
        public static final int ne_sh_function_dot = 0x7f060057;
        public static final int ne_sh_google_login = 0x7f060058;
        public static final int ne_sh_google_login_p = 0x7f060059;
        public static final int ne_sh_google_login_u = 0x7f06005a;
        public static final int ne_sh_icon_account_close = 0x7f06005b;
        public static final int ne_sh_icon_account_close_pressed = 0x7f06005c;
        public static final int ne_sh_icon_annount_close = 0x7f06005d;
        public static final int ne_sh_icon_annount_close_pressed = 0x7f06005e;
        public static final int ne_sh_icon_avatar_normal = 0x7f06005f;
        public static final int ne_sh_icon_avatar_press = 0x7f060060;
        public static final int ne_sh_icon_avatar_selected = 0x7f060061;
        public static final int ne_sh_icon_bgl_alert = 0x7f060062;
        public static final int ne_sh_icon_bind_mail = 0x7f060063;
        public static final int ne_sh_icon_bind_phone = 0x7f060064;
        public static final int ne_sh_icon_clear_account = 0x7f060065;
        public static final int ne_sh_icon_data_takeover = 0x7f060066;
        public static final int ne_sh_icon_delete_account = 0x7f060067;
        public static final int ne_sh_icon_download = 0x7f060068;
        public static final int ne_sh_icon_history_item_close = 0x7f060069;
        public static final int ne_sh_icon_internet = 0x7f06006a;
        public static final int ne_sh_icon_login_back = 0x7f06006b;
        public static final int ne_sh_icon_login_back_pressed = 0x7f06006c;
        public static final int ne_sh_icon_login_close = 0x7f06006d;
        public static final int ne_sh_icon_login_close_pressed = 0x7f06006e;
        public static final int ne_sh_icon_message_all_read = 0x7f06006f;
        public static final int ne_sh_icon_message_center = 0x7f060070;
        public static final int ne_sh_icon_mileage_exchange = 0x7f060071;
        public static final int ne_sh_icon_no_message = 0x7f060072;
        public static final int ne_sh_icon_not_pass_sign = 0x7f060073;
        public static final int ne_sh_icon_pass_sign = 0x7f060074;
        public static final int ne_sh_icon_privacy_policy = 0x7f060075;
        public static final int ne_sh_icon_safe_lock = 0x7f060076;
        public static final int ne_sh_icon_sdk_black_welsalix = 0x7f060077;
        public static final int ne_sh_icon_sdk_login_account_selected = 0x7f060078;
        public static final int ne_sh_icon_sdk_login_bc_logo = 0x7f060079;
        public static final int ne_sh_icon_sdk_login_bc_logo_1 = 0x7f06007a;
        public static final int ne_sh_icon_sdk_login_email = 0x7f06007b;
        public static final int ne_sh_icon_sdk_login_email1 = 0x7f06007c;
        public static final int ne_sh_icon_sdk_login_email_pressed = 0x7f06007d;
        public static final int ne_sh_icon_sdk_login_facebook = 0x7f06007e;
        public static final int ne_sh_icon_sdk_login_facebook1 = 0x7f06007f;
        public static final int ne_sh_icon_sdk_login_facebook_pressed = 0x7f060080;
        public static final int ne_sh_icon_sdk_login_google = 0x7f060081;
        public static final int ne_sh_icon_sdk_login_google1 = 0x7f060082;
        public static final int ne_sh_icon_sdk_login_google_pressed = 0x7f060083;
        public static final int ne_sh_icon_sdk_login_logo = 0x7f060084;
        public static final int ne_sh_icon_sdk_login_logo_l = 0x7f060085;
        public static final int ne_sh_icon_sdk_login_more = 0x7f060086;
        public static final int ne_sh_icon_sdk_login_more_pressed = 0x7f060087;
        public static final int ne_sh_icon_sdk_login_ne_email = 0x7f060088;
        public static final int ne_sh_icon_sdk_login_ne_email_pressed = 0x7f060089;
        public static final int ne_sh_icon_sdk_login_new_account = 0x7f06008a;
        public static final int ne_sh_icon_sdk_login_new_account_pressed = 0x7f06008b;
        public static final int ne_sh_icon_sdk_login_password = 0x7f06008c;
        public static final int ne_sh_icon_sdk_login_password1 = 0x7f06008d;
        public static final int ne_sh_icon_sdk_login_password_pressed = 0x7f06008e;
        public static final int ne_sh_icon_sdk_login_phone = 0x7f06008f;
        public static final int ne_sh_icon_sdk_login_quick = 0x7f060090;
        public static final int ne_sh_icon_sdk_login_quick1 = 0x7f060091;
        public static final int ne_sh_icon_sdk_login_quick_pressed = 0x7f060092;
        public static final int ne_sh_icon_sdk_login_self_help = 0x7f060093;
        public static final int ne_sh_icon_sdk_login_service = 0x7f060094;
        public static final int ne_sh_icon_sdk_login_takeover = 0x7f060095;
        public static final int ne_sh_icon_sdk_login_takeover_pressed = 0x7f060096;
        public static final int ne_sh_icon_sdk_login_time = 0x7f060097;
        public static final int ne_sh_icon_sdk_login_twitter = 0x7f060098;
        public static final int ne_sh_icon_sdk_login_twitter_pressed = 0x7f060099;
        public static final int ne_sh_icon_sdk_login_vainglory1 = 0x7f06009a;
        public static final int ne_sh_icon_sdk_login_wechat = 0x7f06009b;
        public static final int ne_sh_icon_sdk_login_wechat1 = 0x7f06009c;
        public static final int ne_sh_icon_sdk_login_wechat_pressed = 0x7f06009d;
        public static final int ne_sh_icon_sdk_logon_code_phone = 0x7f06009e;
        public static final int ne_sh_icon_sdk_logon_vainglory = 0x7f06009f;
        public static final int ne_sh_icon_sdk_no_welsalix = 0x7f0600a0;
        public static final int ne_sh_icon_sdk_pay_channel_alipay = 0x7f0600a1;
        public static final int ne_sh_icon_sdk_pay_channel_gash = 0x7f0600a2;
        public static final int ne_sh_icon_sdk_pay_channel_google = 0x7f0600a3;
        public static final int ne_sh_icon_sdk_pay_channel_mycard = 0x7f0600a4;
        public static final int ne_sh_icon_sdk_pay_channel_samsung = 0x7f0600a5;
        public static final int ne_sh_icon_sdk_pay_channel_smart2alipay = 0x7f0600a6;
        public static final int ne_sh_icon_sdk_pay_channel_smart2unionpay = 0x7f0600a7;
        public static final int ne_sh_icon_sdk_pay_channel_smart2wechat = 0x7f0600a8;
        public static final int ne_sh_icon_sdk_pay_channel_wechat = 0x7f0600a9;
        public static final int ne_sh_icon_sdk_pay_complete = 0x7f0600aa;
        public static final int ne_sh_icon_sdk_pay_failure = 0x7f0600ab;
        public static final int ne_sh_icon_sdk_pay_game_logo_ko = 0x7f0600ac;
        public static final int ne_sh_icon_sdk_red_welsalix_left = 0x7f0600ad;
        public static final int ne_sh_icon_sdk_red_welsalix_right = 0x7f0600ae;
        public static final int ne_sh_icon_sdk_se_login_vainglory = 0x7f0600af;
        public static final int ne_sh_icon_sdk_se_login_vainglory1 = 0x7f0600b0;
        public static final int ne_sh_icon_sdk_se_login_wechat = 0x7f0600b1;
        public static final int ne_sh_icon_sdk_user_face_default = 0x7f0600b2;
        public static final int ne_sh_icon_sdk_user_prompt = 0x7f0600b3;
        public static final int ne_sh_icon_sdk_userinfo_edit = 0x7f0600b4;
        public static final int ne_sh_icon_sdk_userinfo_edit_pressed = 0x7f0600b5;
        public static final int ne_sh_icon_settings = 0x7f0600b6;
        public static final int ne_sh_icon_term_of_service = 0x7f0600b7;
        public static final int ne_sh_icon_title_close = 0x7f0600b8;
        public static final int ne_sh_icon_title_close_pressed = 0x7f0600b9;
        public static final int ne_sh_icon_twitter_no_bg = 0x7f0600ba;
        public static final int ne_sh_icon_twitter_no_bg_pressed = 0x7f0600bb;
        public static final int ne_sh_icon_user_agreement = 0x7f0600bc;
        public static final int ne_sh_icon_user_back = 0x7f0600bd;
        public static final int ne_sh_icon_user_back_pressed = 0x7f0600be;
        public static final int ne_sh_icon_withdraw_consent = 0x7f0600bf;
        public static final int ne_sh_ll_user = 0x7f0600c0;
        public static final int ne_sh_logo_sdk_welsalix_game_l = 0x7f0600c1;
        public static final int ne_sh_logo_sdk_welsalix_game_r = 0x7f0600c2;
        public static final int ne_sh_more_login_option = 0x7f0600c3;
        public static final int ne_sh_more_login_option_p = 0x7f0600c4;
        public static final int ne_sh_more_login_option_u = 0x7f0600c5;
        public static final int ne_sh_next_step = 0x7f0600c6;
        public static final int ne_sh_next_step_default = 0x7f0600c7;
        public static final int ne_sh_next_step_pressed = 0x7f0600c8;
        public static final int ne_sh_next_step_unpressed = 0x7f0600c9;
        public static final int ne_sh_ok_button = 0x7f0600ca;
        public static final int ne_sh_ok_button_normal = 0x7f0600cb;
        public static final int ne_sh_ok_button_pressed = 0x7f0600cc;
        public static final int ne_sh_pay_age_border = 0x7f0600cd;
        public static final int ne_sh_pay_background = 0x7f0600ce;
        public static final int ne_sh_pay_button = 0x7f0600cf;
        public static final int ne_sh_phone_number_input = 0x7f0600d0;
        public static final int ne_sh_phone_number_input_pre = 0x7f0600d1;
        public static final int ne_sh_phone_number_input_pre_white_bg = 0x7f0600d2;
        public static final int ne_sh_phone_number_input_transparent = 0x7f0600d3;
        public static final int ne_sh_phone_number_input_white_bg = 0x7f0600d4;
        public static final int ne_sh_phone_pass_login = 0x7f0600d5;
        public static final int ne_sh_progress = 0x7f0600d6;
        public static final int ne_sh_progress_draw = 0x7f0600d7;
        public static final int ne_sh_radio_color = 0x7f0600d8;
        public static final int ne_sh_radio_select_color_normal = 0x7f0600d9;
        public static final int ne_sh_raido_select_color = 0x7f0600da;
        public static final int ne_sh_rect_check_box_checked = 0x7f0600db;
        public static final int ne_sh_rect_check_box_normal = 0x7f0600dc;
        public static final int ne_sh_rect_check_box_selected = 0x7f0600dd;
        public static final int ne_sh_rect_line_gray = 0x7f0600de;
        public static final int ne_sh_rect_line_gray_no_top = 0x7f0600df;
        public static final int ne_sh_red_dot = 0x7f0600e0;
        public static final int ne_sh_reming = 0x7f0600e1;
        public static final int ne_sh_sdk_icon_item_selected = 0x7f0600e2;
        public static final int ne_sh_sdk_icon_item_unselected = 0x7f0600e3;
        public static final int ne_sh_sdk_icon_logout = 0x7f0600e4;
        public static final int ne_sh_sdk_icon_user_center = 0x7f0600e5;
        public static final int ne_sh_select_user_icon_bg = 0x7f0600e6;
        public static final int ne_sh_selector_add_new_account = 0x7f0600e7;
        public static final int ne_sh_selector_button_clickable_black = 0x7f0600e8;
        public static final int ne_sh_selector_button_enable_black = 0x7f0600e9;
        public static final int ne_sh_selector_button_red = 0x7f0600ea;
        public static final int ne_sh_selector_button_yellow = 0x7f0600eb;
        public static final int ne_sh_selector_icon_google = 0x7f0600ec;
        public static final int ne_sh_selector_icon_login_email = 0x7f0600ed;
        public static final int ne_sh_selector_icon_login_facebook = 0x7f0600ee;
        public static final int ne_sh_selector_icon_login_google = 0x7f0600ef;
        public static final int ne_sh_selector_icon_login_more = 0x7f0600f0;
        public static final int ne_sh_selector_icon_login_ne_email = 0x7f0600f1;
        public static final int ne_sh_selector_icon_login_sms = 0x7f0600f2;
        public static final int ne_sh_selector_icon_login_takeover = 0x7f0600f3;
        public static final int ne_sh_selector_icon_login_twitter = 0x7f0600f4;
        public static final int ne_sh_selector_icon_login_visitor = 0x7f0600f5;
        public static final int ne_sh_selector_icon_login_wechat = 0x7f0600f6;
        public static final int ne_sh_selector_icon_title_close = 0x7f0600f7;
        public static final int ne_sh_selector_icon_twitter_no_bg = 0x7f0600f8;
        public static final int ne_sh_selector_login_down = 0x7f0600f9;
        public static final int ne_sh_selector_next_step_enable = 0x7f0600fa;
        public static final int ne_sh_selector_stroke_black_1dp = 0x7f0600fb;
        public static final int ne_sh_selector_userinfo_edit = 0x7f0600fc;
        public static final int ne_sh_shape_bind_account_bg = 0x7f0600fd;
        public static final int ne_sh_social_facebook = 0x7f0600fe;
        public static final int ne_sh_social_google = 0x7f0600ff;
        public static final int ne_sh_social_google_transparent = 0x7f060100;
        public static final int ne_sh_social_wechat = 0x7f060101;
        public static final int ne_sh_twitter_login = 0x7f060102;
        public static final int ne_sh_user_help = 0x7f060103;
        public static final int ne_sh_user_list_bg = 0x7f060104;
        public static final int ne_sh_user_profile_bg = 0x7f060105;
        public static final int ne_sh_verify_code_n = 0x7f060106;
        public static final int ne_sh_verify_code_p = 0x7f060107;
        public static final int ne_sh_wx_login = 0x7f060108;
        public static final int ne_sh_wx_login_p = 0x7f060109;
        public static final int ne_sh_wx_login_u = 0x7f06010a;
        public static final int nis_captcha_anim_loading = 0x7f06010b;
        public static final int personal_icon = 0x7f06010c;
        public static final int progress_icon = 0x7f06010d;
        public static final int qq_image = 0x7f06010e;
        public static final int right_btn_bg = 0x7f06010f;
        public static final int selector_pickerview_btn = 0x7f060110;
        public static final int service_icon = 0x7f060111;
        public static final int sf_account_bind_icon = 0x7f060112;
        public static final int sf_code_log = 0x7f060113;
        public static final int sf_currency_icon = 0x7f060114;
        public static final int sf_gift_icon = 0x7f060115;
        public static final int sf_input_edit = 0x7f060116;
        public static final int sf_input_gray = 0x7f060117;
        public static final int sf_load_icon = 0x7f060118;
        public static final int sf_login_lock = 0x7f060119;
        public static final int sf_login_mobile = 0x7f06011a;
        public static final int sf_modify_pwd_icon = 0x7f06011b;
        public static final int sf_pay_record_icon = 0x7f06011c;
        public static final int sf_pay_type_selected = 0x7f06011d;
        public static final int sf_pwd_log = 0x7f06011e;
        public static final int sf_pwd_show = 0x7f06011f;
        public static final int sf_up_pay = 0x7f060120;
        public static final int sf_user_reg = 0x7f060121;
        public static final int sf_wx_pay = 0x7f060122;
        public static final int sf_zfb_pay = 0x7f060123;
        public static final int snowfish_arrow_back = 0x7f060124;
        public static final int snowfish_arrow_right = 0x7f060125;
        public static final int title_bg = 0x7f060126;
        public static final int tw__ic_logo_default = 0x7f060127;
        public static final int tw__login_btn = 0x7f060128;
        public static final int tw__login_btn_default = 0x7f060129;
        public static final int tw__login_btn_disabled = 0x7f06012a;
        public static final int tw__login_btn_pressed = 0x7f06012b;
        public static final int user_profile_btn = 0x7f06012c;
        public static final int user_profile_btn_p = 0x7f06012d;
        public static final int user_profile_btn_u = 0x7f06012e;
        public static final int wx_image = 0x7f06012f;
        public static final int yj_logo = 0x7f060130;

        private drawable() {
        }
    }

    public static final class layout {
        public static final int dailog_captcha = 0x7f090000;
        public static final int dialog_captcha_tip = 0x7f090001;
        public static final int include_pickerview_topbar = 0x7f090002;
        public static final int layout_basepickerview = 0x7f090003;
        public static final int ne_announcement_fragment = 0x7f090004;
        public static final int ne_sh_activity_service_terms = 0x7f090005;
        public static final int ne_sh_area_code_dialog = 0x7f090006;
        public static final int ne_sh_area_code_list_item = 0x7f090007;
        public static final int ne_sh_auto_login = 0x7f090008;
        public static final int ne_sh_back_withdraw_fragment = 0x7f090009;
        public static final int ne_sh_bind_account_activity = 0x7f09000a;
        public static final int ne_sh_bind_account_item = 0x7f09000b;
        public static final int ne_sh_bind_alert_fragment = 0x7f09000c;
        public static final int ne_sh_welsalix_login_fragment = 0x7f09000d;
        public static final int ne_sh_change_account_activity = 0x7f09000e;
        public static final int ne_sh_change_account_fragment = 0x7f09000f;
        public static final int ne_sh_channge_user_name = 0x7f090010;
        public static final int ne_sh_collect_declare_fragment = 0x7f090011;
        public static final int ne_sh_confirm_withdraw_fragment = 0x7f090012;
        public static final int ne_sh_container_activity = 0x7f090013;
        public static final int ne_sh_customer_message_activity = 0x7f090014;
        public static final int ne_sh_delete_account_fragment = 0x7f090015;
        public static final int ne_sh_delete_account_layout = 0x7f090016;
        public static final int ne_sh_email_login_fragment = 0x7f090017;
        public static final int ne_sh_email_login_page_fragment = 0x7f090018;
        public static final int ne_sh_email_register_page_fragment = 0x7f090019;
        public static final int ne_sh_exit_game_fragment = 0x7f09001a;
        public static final int ne_sh_float_view = 0x7f09001b;
        public static final int ne_sh_forget_pwd_fragment = 0x7f09001c;
        public static final int ne_sh_fragment_email_wait_activation = 0x7f09001d;
        public static final int ne_sh_fragment_resotre_account = 0x7f09001e;
        public static final int ne_sh_fragment_send_email_failure = 0x7f09001f;
        public static final int ne_sh_fragment_send_email_success = 0x7f090020;
        public static final int ne_sh_game_list_item = 0x7f090021;
        public static final int ne_sh_gdpr_manager_activity = 0x7f090022;
        public static final int ne_sh_gdpr_manager_fragment = 0x7f090023;
        public static final int ne_sh_google_servie_tip_fragment = 0x7f090024;
        public static final int ne_sh_item_customer_message = 0x7f090025;
        public static final int ne_sh_item_login_button = 0x7f090026;
        public static final int ne_sh_loading_dialog = 0x7f090027;
        public static final int ne_sh_login_fragment = 0x7f090028;
        public static final int ne_sh_login_item = 0x7f090029;
        public static final int ne_sh_logout_guest_layout = 0x7f09002a;
        public static final int ne_sh_message_list_footeriew = 0x7f09002b;
        public static final int ne_sh_more_login_fragment = 0x7f09002c;
        public static final int ne_sh_new_user_protocol_fragment = 0x7f09002d;
        public static final int ne_sh_pay_age_confirm_tip = 0x7f09002e;
        public static final int ne_sh_pay_age_fragment = 0x7f09002f;
        public static final int ne_sh_pay_age_limit_tip = 0x7f090030;
        public static final int ne_sh_pay_age_list_item = 0x7f090031;
        public static final int ne_sh_pay_fragment = 0x7f090032;
        public static final int ne_sh_personal_info = 0x7f090033;
        public static final int ne_sh_phone_login_fragment = 0x7f090034;
        public static final int ne_sh_phone_login_page_fragment = 0x7f090035;
        public static final int ne_sh_phone_password_fragment = 0x7f090036;
        public static final int ne_sh_phone_password_page_fragment = 0x7f090037;
        public static final int ne_sh_privacy_manager_activity = 0x7f090038;
        public static final int ne_sh_privacy_send_code_fragment = 0x7f090039;
        public static final int ne_sh_privacy_send_email_fragment = 0x7f09003a;
        public static final int ne_sh_profile_button = 0x7f09003b;
        public static final int ne_sh_region_select_list_item = 0x7f09003c;
        public static final int ne_sh_second_login_fragment = 0x7f09003d;
        public static final int ne_sh_select_account_item = 0x7f09003e;
        public static final int ne_sh_select_login_type_fragment = 0x7f09003f;
        public static final int ne_sh_select_user_icon = 0x7f090040;
        public static final int ne_sh_select_user_icon_item = 0x7f090041;
        public static final int ne_sh_select_user_icon_port = 0x7f090042;
        public static final int ne_sh_silent_login_fragment = 0x7f090043;
        public static final int ne_sh_smart2pay_layout = 0x7f090044;
        public static final int ne_sh_takeover_login_fragment = 0x7f090045;
        public static final int ne_sh_third_login_fragment = 0x7f090046;
        public static final int ne_sh_timeout_fragment = 0x7f090047;
        public static final int ne_sh_tip_dialog_tip = 0x7f090048;
        public static final int ne_sh_toast_layout = 0x7f090049;
        public static final int ne_sh_unbind_account_activity = 0x7f09004a;
        public static final int ne_sh_user_help = 0x7f09004b;
        public static final int ne_sh_user_profile = 0x7f09004c;
        public static final int ne_sh_user_profile_port = 0x7f09004d;
        public static final int ne_sh_user_protocol_sure = 0x7f09004e;
        public static final int ne_sh_verify_code_fragment = 0x7f09004f;
        public static final int ne_sh_verify_code_view = 0x7f090050;
        public static final int ne_sh_view_welcome = 0x7f090051;
        public static final int ne_sh_view_welcome_no_switch = 0x7f090052;
        public static final int ne_sh_webview_dialog_fragment = 0x7f090053;
        public static final int ne_sh_webview_layout = 0x7f090054;
        public static final int pickerview_options = 0x7f090055;
        public static final int pickerview_time = 0x7f090056;
        public static final int tw__activity_oauth = 0x7f090057;

        private layout() {
        }
    }

    public static final class array {
        public static final int area_code = 0x7f020000;
        public static final int email_name = 0x7f020001;
        public static final int european_union_country_code = 0x7f020002;

        private array() {
        }
    }

    public static final class id {
        public static final int account = 0x7f070000;
        public static final int add_new_account = 0x7f070001;
        public static final int age_button = 0x7f070002;
        public static final int age_content = 0x7f070003;
        public static final int age_ll = 0x7f070004;
        public static final int age_number = 0x7f070005;
        public static final int area_code = 0x7f070006;
        public static final int area_code_layout = 0x7f070007;
        public static final int area_code_list = 0x7f070008;
        public static final int area_code_name = 0x7f070009;
        public static final int area_code_number = 0x7f07000a;
        public static final int area_code_show = 0x7f07000b;
        public static final int arrow = 0x7f07000c;
        public static final int back = 0x7f07000d;
        public static final int bind = 0x7f07000e;
        public static final int bind_account = 0x7f07000f;
        public static final int bind_list = 0x7f070010;
        public static final int birthday = 0x7f070011;
        public static final int boltend_sdk_version = 0x7f070012;
        public static final int bt_back = 0x7f070013;
        public static final int bt_close = 0x7f070014;
        public static final int btnCancel = 0x7f070015;
        public static final int btnSubmit = 0x7f070016;
        public static final int btn_agree = 0x7f070017;
        public static final int btn_cancle = 0x7f070018;
        public static final int btn_disagree = 0x7f070019;
        public static final int btn_gdpr = 0x7f07001a;
        public static final int btn_switch = 0x7f07001b;
        public static final int cancel = 0x7f07001c;
        public static final int cancle = 0x7f07001d;
        public static final int center = 0x7f07001e;
        public static final int change_account = 0x7f07001f;
        public static final int change_pass = 0x7f070020;
        public static final int change_user = 0x7f070021;
        public static final int change_user_icon = 0x7f070022;
        public static final int channge_user_name = 0x7f070023;
        public static final int check_agree = 0x7f070024;
        public static final int check_agree_container = 0x7f070025;
        public static final int check_disagree = 0x7f070026;
        public static final int check_disagree_container = 0x7f070027;
        public static final int chose_age = 0x7f070028;
        public static final int clean = 0x7f070029;
        public static final int clean_pass = 0x7f07002a;
        public static final int close = 0x7f07002b;
        public static final int collect_check = 0x7f07002c;
        public static final int confirm = 0x7f07002d;
        public static final int container = 0x7f07002e;
        public static final int content = 0x7f07002f;
        public static final int content_container = 0x7f070030;
        public static final int createTime = 0x7f070031;
        public static final int day = 0x7f070032;
        public static final int decline = 0x7f070033;
        public static final int delete = 0x7f070034;
        public static final int delete_account = 0x7f070035;
        public static final int delete_ll = 0x7f070036;
        public static final int describe = 0x7f070037;
        public static final int detail = 0x7f070038;
        public static final int divide = 0x7f070039;
        public static final int download = 0x7f07003a;
        public static final int ed_code = 0x7f07003b;
        public static final int ed_delete = 0x7f07003c;
        public static final int ed_email = 0x7f07003d;
        public static final int ed_pass_word = 0x7f07003e;
        public static final int ed_takeover = 0x7f07003f;
        public static final int edit_user_name = 0x7f070040;
        public static final int email = 0x7f070041;
        public static final int email_list = 0x7f070042;
        public static final int email_list_layout = 0x7f070043;
        public static final int email_login = 0x7f070044;
        public static final int email_register = 0x7f070045;
        public static final int error_tip = 0x7f070046;
        public static final int first_limit_age = 0x7f070047;
        public static final int first_limit_money = 0x7f070048;
        public static final int forget_pass = 0x7f070049;
        public static final int game_icon = 0x7f07004a;
        public static final int game_list = 0x7f07004b;
        public static final int game_name = 0x7f07004c;
        public static final int gridView = 0x7f07004d;
        public static final int help_web = 0x7f07004e;
        public static final int hour = 0x7f07004f;
        public static final int icon = 0x7f070050;
        public static final int im_back = 0x7f070051;
        public static final int im_login_type = 0x7f070052;
        public static final int im_logo = 0x7f070053;
        public static final int img_btn_close = 0x7f070054;
        public static final int item = 0x7f070055;
        public static final int iv_loading = 0x7f070056;
        public static final int left = 0x7f070057;
        public static final int linearLayout = 0x7f070058;
        public static final int listview = 0x7f070059;
        public static final int ll_menu = 0x7f07005a;
        public static final int ll_time_out = 0x7f07005b;
        public static final int login = 0x7f07005c;
        public static final int login_types = 0x7f07005d;
        public static final int login_types_third = 0x7f07005e;
        public static final int message_list = 0x7f07005f;
        public static final int min = 0x7f070060;
        public static final int moble_number = 0x7f070061;
        public static final int month = 0x7f070062;
        public static final int month_layout = 0x7f070063;
        public static final int month_number = 0x7f070064;
        public static final int month_number_show = 0x7f070065;
        public static final int more_account = 0x7f070066;
        public static final int more_account_scroll = 0x7f070067;
        public static final int more_types = 0x7f070068;
        public static final int name = 0x7f070069;
        public static final int ne_float_view = 0x7f07006a;
        public static final int ne_float_view_icon_imageView = 0x7f07006b;
        public static final int ne_float_view_icon_left = 0x7f07006c;
        public static final int ne_float_view_icon_right = 0x7f07006d;
        public static final int ne_sh_webview = 0x7f07006e;
        public static final int next = 0x7f07006f;
        public static final int no_code = 0x7f070070;
        public static final int no_message = 0x7f070071;
        public static final int ok = 0x7f070072;
        public static final int options1 = 0x7f070073;
        public static final int options2 = 0x7f070074;
        public static final int options3 = 0x7f070075;
        public static final int optionspicker = 0x7f070076;
        public static final int other_account_login = 0x7f070077;
        public static final int other_login = 0x7f070078;
        public static final int outmost_container = 0x7f070079;
        public static final int parent_email = 0x7f07007a;
        public static final int password = 0x7f07007b;
        public static final int password_login = 0x7f07007c;
        public static final int pay_age_limit = 0x7f07007d;
        public static final int pay_amount = 0x7f07007e;
        public static final int pay_loading = 0x7f07007f;
        public static final int pay_title = 0x7f070080;
        public static final int personal = 0x7f070081;
        public static final int phone_number = 0x7f070082;
        public static final int phone_number_lay = 0x7f070083;
        public static final int phone_number_str = 0x7f070084;
        public static final int phone_pass = 0x7f070085;
        public static final int privacy_button = 0x7f070086;
        public static final int privacy_check = 0x7f070087;
        public static final int privacy_content = 0x7f070088;
        public static final int privacy_ll = 0x7f070089;
        public static final int privacy_policy = 0x7f07008a;
        public static final int product_name = 0x7f07008b;
        public static final int progressbar = 0x7f07008c;
        public static final int protocol_0 = 0x7f07008d;
        public static final int protocol_1 = 0x7f07008e;
        public static final int protocol_2 = 0x7f07008f;
        public static final int protocol_3 = 0x7f070090;
        public static final int protocol_ll = 0x7f070091;
        public static final int protocol_style2_ll = 0x7f070092;
        public static final int re_send = 0x7f070093;
        public static final int read_msg = 0x7f070094;
        public static final int register = 0x7f070095;
        public static final int relativeLayout = 0x7f070096;
        public static final int reming = 0x7f070097;
        public static final int right = 0x7f070098;
        public static final int rl_account = 0x7f070099;
        public static final int rl_back = 0x7f07009a;
        public static final int rl_other_login = 0x7f07009b;
        public static final int rv_topbar = 0x7f07009c;
        public static final int save = 0x7f07009d;
        public static final int sdk_pay_button = 0x7f07009e;
        public static final int second = 0x7f07009f;
        public static final int second_limit_age = 0x7f0700a0;
        public static final int second_limit_money = 0x7f0700a1;
        public static final int second_login_bg = 0x7f0700a2;
        public static final int select_user_icon_grid_view = 0x7f0700a3;
        public static final int send = 0x7f0700a4;
        public static final int show_area_code = 0x7f0700a5;
        public static final int show_mobile = 0x7f0700a6;
        public static final int show_more_account = 0x7f0700a7;
        public static final int show_number = 0x7f0700a8;
        public static final int show_password = 0x7f0700a9;
        public static final int show_private = 0x7f0700aa;
        public static final int show_protocol = 0x7f0700ab;
        public static final int split_text = 0x7f0700ac;
        public static final int summary = 0x7f0700ad;
        public static final int takeover = 0x7f0700ae;
        public static final int text = 0x7f0700af;
        public static final int third_limit_age = 0x7f0700b0;
        public static final int third_limit_money = 0x7f0700b1;
        public static final int time = 0x7f0700b2;
        public static final int time_out = 0x7f0700b3;
        public static final int time_out_desc = 0x7f0700b4;
        public static final int time_out_icon = 0x7f0700b5;
        public static final int time_out_layout = 0x7f0700b6;
        public static final int time_out_title = 0x7f0700b7;
        public static final int timepicker = 0x7f0700b8;
        public static final int tip_dialog_rl = 0x7f0700b9;
        public static final int tip_msg = 0x7f0700ba;
        public static final int tip_title = 0x7f0700bb;
        public static final int title = 0x7f0700bc;
        public static final int try_agin = 0x7f0700bd;
        public static final int tv0 = 0x7f0700be;
        public static final int tv1 = 0x7f0700bf;
        public static final int tv2 = 0x7f0700c0;
        public static final int tv3 = 0x7f0700c1;
        public static final int tv4 = 0x7f0700c2;
        public static final int tv5 = 0x7f0700c3;
        public static final int tvTitle = 0x7f0700c4;
        public static final int tv_account = 0x7f0700c5;
        public static final int tv_code_0 = 0x7f0700c6;
        public static final int tv_code_1 = 0x7f0700c7;
        public static final int tv_code_2 = 0x7f0700c8;
        public static final int tv_code_3 = 0x7f0700c9;
        public static final int tv_code_4 = 0x7f0700ca;
        public static final int tv_code_5 = 0x7f0700cb;
        public static final int tv_feedback = 0x7f0700cc;
        public static final int tv_status = 0x7f0700cd;
        public static final int tw__spinner = 0x7f0700ce;
        public static final int tw__web_view = 0x7f0700cf;
        public static final int ui_line = 0x7f0700d0;
        public static final int user_account = 0x7f0700d1;
        public static final int user_agreement = 0x7f0700d2;
        public static final int user_help = 0x7f0700d3;
        public static final int user_icon = 0x7f0700d4;
        public static final int user_icon_select = 0x7f0700d5;
        public static final int user_id = 0x7f0700d6;
        public static final int user_name = 0x7f0700d7;
        public static final int user_profile = 0x7f0700d8;
        public static final int user_time = 0x7f0700d9;
        public static final int verify = 0x7f0700da;
        public static final int verify_code = 0x7f0700db;
        public static final int verify_login = 0x7f0700dc;
        public static final int web = 0x7f0700dd;
        public static final int web_view = 0x7f0700de;
        public static final int webview_ll = 0x7f0700df;
        public static final int webview_ngbar = 0x7f0700e0;
        public static final int welcome_title = 0x7f0700e1;
        public static final int withdraw_consent = 0x7f0700e2;
        public static final int year = 0x7f0700e3;
        public static final int year_layout = 0x7f0700e4;
        public static final int year_number = 0x7f0700e5;
        public static final int year_number_show = 0x7f0700e6;

        private id() {
        }
    }

    public static final class integer {
        public static final int animation_default_duration = 0x7f080000;

        private integer() {
        }
    }

    public static final class mipmap {
        public static final int ic_error = 0x7f0a0000;
        public static final int ico_close = 0x7f0a0001;
        public static final int rectangle = 0x7f0a0002;

        private mipmap() {
        }
    }

    public static final class style {
        public static final int Translucent = 0x7f020000;

        private style() {
        }
    }

    public static final class attr {
        public static final int sb_background = 0x7f030000;
        public static final int sb_border_width = 0x7f030001;
        public static final int sb_button_color = 0x7f030002;
        public static final int sb_checked = 0x7f030003;
        public static final int sb_checked_color = 0x7f030004;
        public static final int sb_checkedbutton_color = 0x7f030005;
        public static final int sb_checkline_color = 0x7f030006;
        public static final int sb_checkline_width = 0x7f030007;
        public static final int sb_effect_duration = 0x7f030008;
        public static final int sb_enable_effect = 0x7f030009;
        public static final int sb_shadow_color = 0x7f03000a;
        public static final int sb_shadow_effect = 0x7f03000b;
        public static final int sb_shadow_offset = 0x7f03000c;
        public static final int sb_shadow_radius = 0x7f03000d;
        public static final int sb_show_indicator = 0x7f03000e;
        public static final int sb_uncheck_color = 0x7f03000f;
        public static final int sb_uncheckbutton_color = 0x7f030010;
        public static final int sb_uncheckcircle_color = 0x7f030011;
        public static final int sb_uncheckcircle_radius = 0x7f030012;
        public static final int sb_uncheckcircle_width = 0x7f030013;
        public static final int wheelview_dividerColor = 0x7f030014;
        public static final int wheelview_dividerWidth = 0x7f030015;
        public static final int wheelview_gravity = 0x7f030016;
        public static final int wheelview_lineSpacingMultiplier = 0x7f030017;
        public static final int wheelview_textColorCenter = 0x7f030018;
        public static final int wheelview_textColorOut = 0x7f030019;
        public static final int wheelview_textSize = 0x7f03001a;

        private attr() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 0x7f0e0000;

        private xml() {
        }
    }

    public static final class styleable {
        public static final int[] SwitchButton = {0x7f030000, 0x7f030001, 0x7f030002, 0x7f030003, 0x7f030004, 0x7f030005, 0x7f030006, 0x7f030007, 0x7f030008, 0x7f030009, 0x7f03000a, 0x7f03000b, 0x7f03000c, 0x7f03000d, 0x7f03000e, 0x7f03000f, 0x7f030010, 0x7f030011, 0x7f030012, 0x7f030013};
        public static final int pickerview_wheelview_dividerColor = 0;
        public static final int pickerview_wheelview_dividerWidth = 1;
        public static final int pickerview_wheelview_gravity = 2;
        public static final int pickerview_wheelview_lineSpacingMultiplier = 3;
        public static final int pickerview_wheelview_textColorCenter = 4;
        public static final int pickerview_wheelview_textColorOut = 5;
        public static final int pickerview_wheelview_textSize = 6;
        public static final int[] pickerview = {0x7f030014, 0x7f030015, 0x7f030016, 0x7f030017, 0x7f030018, 0x7f030019, 0x7f03001a};
        public static final int SwitchButton_sb_background = 0x00000000;
        public static final int SwitchButton_sb_border_width = 0x00000001;
        public static final int SwitchButton_sb_button_color = 0x00000002;
        public static final int SwitchButton_sb_checked = 0x00000003;
        public static final int SwitchButton_sb_checked_color = 0x00000004;
        public static final int SwitchButton_sb_checkedbutton_color = 0x00000005;
        public static final int SwitchButton_sb_checkline_color = 0x00000006;
        public static final int SwitchButton_sb_checkline_width = 0x00000007;
        public static final int SwitchButton_sb_effect_duration = 0x00000008;
        public static final int SwitchButton_sb_enable_effect = 0x00000009;
        public static final int SwitchButton_sb_shadow_color = 0x0000000a;
        public static final int SwitchButton_sb_shadow_effect = 0x0000000b;
        public static final int SwitchButton_sb_shadow_offset = 0x0000000c;
        public static final int SwitchButton_sb_shadow_radius = 0x0000000d;
        public static final int SwitchButton_sb_show_indicator = 0x0000000e;
        public static final int SwitchButton_sb_uncheck_color = 0x0000000f;
        public static final int SwitchButton_sb_uncheckbutton_color = 0x00000010;
        public static final int SwitchButton_sb_uncheckcircle_color = 0x00000011;
        public static final int SwitchButton_sb_uncheckcircle_radius = 0x00000012;
        public static final int SwitchButton_sb_uncheckcircle_width = 0x00000013;

        private styleable() {
        }
    }
}
