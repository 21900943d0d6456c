package com.welsalix.floen.resources;

public final class R {
    public static final class array {
        public static final int share_config = 2130903040;

        private array() {
        }
    }

    public static final class color {
        public static final int flobackcolor = 2131099730;

        private color() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher_background = 2131230859;
        public static final int ic_launcher_foreground = 2131230860;
        public static final int notify_icon = 2131230886;
        public static final int nusdk_avatar_default = 2131230888;
        public static final int nusdk_btn_sdk_account_close = 2131230889;
        public static final int nusdk_btn_sdk_login_back = 2131230890;
        public static final int nusdk_btn_sdk_login_close = 2131230891;
        public static final int nusdk_btn_sdk_user_back = 2131230892;
        public static final int nusdk_btn_sdk_user_next_page = 2131230893;
        public static final int nusdk_cais_btn_sdk_login_close = 2131230894;
        public static final int nusdk_cais_dialog_background = 2131230895;
        public static final int nusdk_cais_ok_button = 2131230896;
        public static final int nusdk_cais_ok_button_p = 2131230897;
        public static final int nusdk_cais_ok_button_u = 2131230898;
        public static final int nusdk_cancel_button = 2131230899;
        public static final int nusdk_cancel_button_p = 2131230900;
        public static final int nusdk_cancel_button_u = 2131230901;
        public static final int nusdk_change_account = 2131230902;
        public static final int nusdk_change_account_p = 2131230903;
        public static final int nusdk_change_account_u = 2131230904;
        public static final int nusdk_change_user_icon_bd = 2131230905;
        public static final int nusdk_creator_code_input_focus = 2131230906;
        public static final int nusdk_dialog_background = 2131230907;
        public static final int nusdk_edit_user_name = 2131230908;
        public static final int nusdk_icon_avatar_selected = 2131230909;
        public static final int nusdk_icon_bgl_alert = 2131230910;
        public static final int nusdk_icon_close_account = 2131230911;
        public static final int nusdk_icon_sdk_user_face_default = 2131230912;
        public static final int nusdk_icon_sdk_userinfo_edit = 2131230913;
        public static final int nusdk_icon_term_of_service = 2131230914;
        public static final int nusdk_icon_third_sdk_list = 2131230915;
        public static final int nusdk_icon_title_close = 2131230916;
        public static final int nusdk_item_user = 2131230917;
        public static final int nusdk_next_step = 2131230918;
        public static final int nusdk_next_step_default = 2131230919;
        public static final int nusdk_next_step_pressed = 2131230920;
        public static final int nusdk_next_step_unpressed = 2131230921;
        public static final int nusdk_ok_button = 2131230922;
        public static final int nusdk_ok_button_p = 2131230923;
        public static final int nusdk_ok_button_u = 2131230924;
        public static final int nusdk_overseas_cancel_button = 2131230925;
        public static final int nusdk_overseas_cancel_button_p = 2131230926;
        public static final int nusdk_overseas_cancel_button_u = 2131230927;
        public static final int nusdk_overseas_dialog_background = 2131230928;
        public static final int nusdk_overseas_ok_button = 2131230929;
        public static final int nusdk_overseas_ok_button_p = 2131230930;
        public static final int nusdk_overseas_ok_button_u = 2131230931;
        public static final int nusdk_privacy_policy = 2131230932;
        public static final int nusdk_select_user_icon_bg = 2131230933;
        public static final int nusdk_underage = 2131230934;
        public static final int nusdk_user_agreement = 2131230935;
        public static final int nusdk_user_help = 2131230936;
        public static final int nusdk_user_profile_btn = 2131230937;
        public static final int nusdk_user_profile_btn_p = 2131230938;
        public static final int nusdk_user_profile_btn_u = 2131230939;
        public static final int push_icon = 2131230940;
        public static final int sfonlie_splash_image_0 = 2131230944;
        public static final int sfonlie_splash_image_1 = 2131230945;
        public static final int sfonlie_splash_image_2 = 2131230946;

        private drawable() {
        }
    }

    public static final class id {
        public static final int account = 2131296295;
        public static final int back = 2131296325;
        public static final int bt_back = 2131296335;
        public static final int bt_close = 2131296336;
        public static final int btn_agree = 2131296337;
        public static final int btn_cancle = 2131296338;
        public static final int cancle = 2131296343;
        public static final int change_user_icon = 2131296347;
        public static final int change_user_name = 2131296348;
        public static final int clean = 2131296353;
        public static final int close = 2131296356;
        public static final int close_account = 2131296357;
        public static final int content = 2131296371;
        public static final int creator_code_clean = 2131296373;
        public static final int creator_code_description = 2131296374;
        public static final int creator_code_input = 2131296375;
        public static final int creator_code_title = 2131296376;
        public static final int current_support_code = 2131296377;
        public static final int current_support_tip = 2131296378;
        public static final int ed_creator_code = 2131296387;
        public static final int edit_user_name = 2131296389;
        public static final int help_web = 2131296400;
        public static final int ll_agreement = 2131296436;
        public static final int ll_time_out = 2131296437;
        public static final int nusdk_webview = 2131296450;
        public static final int ok = 2131296452;
        public static final int price = 2131296457;
        public static final int rl_back = 2131296465;
        public static final int save = 2131296466;
        public static final int select_user_icon_grid_view = 2131296482;
        public static final int service_terms = 2131296483;
        public static final int show_children = 2131296489;
        public static final int show_private = 2131296490;
        public static final int show_protocol = 2131296491;
        public static final int show_underage = 2131296492;
        public static final int submit = 2131296504;
        public static final int thirdsdk_list = 2131296526;
        public static final int time_out_desc = 2131296528;
        public static final int time_out_icon = 2131296529;
        public static final int time_out_title = 2131296530;
        public static final int title = 2131296531;
        public static final int user_help = 2131296542;
        public static final int user_icon = 2131296543;
        public static final int user_icon_select = 2131296544;
        public static final int user_name = 2131296545;
        public static final int user_profile = 2131296546;
        public static final int webview_ll = 2131296553;
        public static final int webview_ngbar = 2131296554;

        private id() {
        }
    }

    public static final class layout {
        public static final int nusdk_activity_term_service = 2131492923;
        public static final int nusdk_alert_fragment = 2131492924;
        public static final int nusdk_cais_pay_tips_fragment = 2131492925;
        public static final int nusdk_cais_user_cais_fragment = 2131492926;
        public static final int nusdk_change_user_name = 2131492927;
        public static final int nusdk_creator_code_fragment = 2131492928;
        public static final int nusdk_personal_info = 2131492929;
        public static final int nusdk_select_user_icon = 2131492930;
        public static final int nusdk_select_user_icon_item = 2131492931;
        public static final int nusdk_user_agreement_revoke_refuse_fragment = 2131492932;
        public static final int nusdk_user_agreement_sure = 2131492933;
        public static final int nusdk_user_center_profile = 2131492934;
        public static final int nusdk_user_help = 2131492935;
        public static final int nusdk_webview_layout = 2131492936;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558402;
        public static final int ic_launcher_background = 2131558403;
        public static final int ic_launcher_foreground = 2131558404;
        public static final int ic_launcher_round = 2131558405;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131623963;
        public static final int channel_name = 2131623964;
        public static final int com_twitter_sdk_android_CONSUMER_KEY = 2131623965;
        public static final int com_twitter_sdk_android_CONSUMER_SECRET = 2131623966;
        public static final int facebook_app_id = 2131624009;
        public static final int fb_login_protocol_scheme = 2131624010;
        public static final int nusdk_btn_accept = 2131624027;
        public static final int nusdk_btn_cancel = 2131624028;
        public static final int nusdk_btn_refuse = 2131624029;
        public static final int nusdk_btn_save = 2131624030;
        public static final int nusdk_btn_sure = 2131624031;
        public static final int nusdk_cais_bind_title = 2131624032;
        public static final int nusdk_cais_in_cais_content = 2131624033;
        public static final int nusdk_cais_not_real_name_auth_content = 2131624034;
        public static final int nusdk_cais_pay_tips_pay_account = 2131624035;
        public static final int nusdk_cais_pay_tips_pay_content_one = 2131624036;
        public static final int nusdk_cais_pay_tips_pay_content_three = 2131624037;
        public static final int nusdk_cais_pay_tips_pay_content_two = 2131624038;
        public static final int nusdk_cais_pay_tips_pay_content_zero = 2131624039;
        public static final int nusdk_cais_real_name_auth_block_button = 2131624040;
        public static final int nusdk_cais_user_cais_time_period_content = 2131624041;
        public static final int nusdk_change_user_name = 2131624042;
        public static final int nusdk_close_account_title = 2131624043;
        public static final int nusdk_creator_code_current_support = 2131624044;
        public static final int nusdk_creator_code_description = 2131624045;
        public static final int nusdk_creator_code_error_toast = 2131624046;
        public static final int nusdk_creator_code_invalid_toast = 2131624047;
        public static final int nusdk_creator_code_start_support = 2131624048;
        public static final int nusdk_creator_code_stop_support = 2131624049;
        public static final int nusdk_creator_code_stop_tip = 2131624050;
        public static final int nusdk_creator_code_stop_toast = 2131624051;
        public static final int nusdk_creator_code_support_toast = 2131624052;
        public static final int nusdk_creator_code_text_hint = 2131624053;
        public static final int nusdk_creator_code_title = 2131624054;
        public static final int nusdk_delete_account_fragment_bottom_right = 2131624055;
        public static final int nusdk_delete_account_fragment_bottom_right_private = 2131624056;
        public static final int nusdk_refuse_user_agreement = 2131624057;
        public static final int nusdk_reject_and_quit = 2131624058;
        public static final int nusdk_select_user_icon_title = 2131624059;
        public static final int nusdk_service_terms_title = 2131624060;
        public static final int nusdk_think_about_it = 2131624061;
        public static final int nusdk_thirdsdk_list_title = 2131624062;
        public static final int nusdk_time_out_desc = 2131624063;
        public static final int nusdk_time_out_title = 2131624064;
        public static final int nusdk_tips_title = 2131624065;
        public static final int nusdk_toastmsg_network_error = 2131624066;
        public static final int nusdk_toastmsg_save_success = 2131624067;
        public static final int nusdk_user_children_title = 2131624068;
        public static final int nusdk_user_info_title = 2131624069;
        public static final int nusdk_user_policy_title = 2131624070;
        public static final int nusdk_user_profile_btn = 2131624071;
        public static final int nusdk_user_profile_change_account = 2131624072;
        public static final int nusdk_user_profile_change_user_icon = 2131624073;
        public static final int nusdk_user_profile_title = 2131624074;
        public static final int nusdk_user_profile_user_help = 2131624075;
        public static final int nusdk_user_protocol_sure_underage = 2131624076;
        public static final int nusdk_user_protocol_sure_underage_content = 2131624077;
        public static final int nusdk_user_protocol_sure_underage_title = 2131624078;
        public static final int nusdk_user_protocol_title = 2131624079;
        public static final int nusdk_welcome_to_use_this_game_service = 2131624080;
        public static final int zy_class_name = 2131624084;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131689479;
        public static final int AppTheme = 2131689480;

        private style() {
        }
    }

    private R() {
    }
}
