package cm.pass.sdk;

public final class R {

    private R() {
    }

    public static final class anim {
        public static final int umcsdk_anim_loading = 2130772043;

        private anim() {
        }
    }

    public static final class drawable {
        public static final int dialog_loading = 2131230896;
        public static final int loading = 2131231004;
        public static final int umcsdk_check_image = 2131231253;
        public static final int umcsdk_exception_bg = 2131231254;
        public static final int umcsdk_exception_icon = 2131231255;
        public static final int umcsdk_get_smscode_btn_bg = 2131231256;
        public static final int umcsdk_load_complete_w = 2131231257;
        public static final int umcsdk_load_dot_white = 2131231258;
        public static final int umcsdk_login_btn_bg = 2131231259;
        public static final int umcsdk_login_btn_normal = 2131231260;
        public static final int umcsdk_login_btn_press = 2131231261;
        public static final int umcsdk_login_btn_unable = 2131231262;
        public static final int umcsdk_mobile_logo = 2131231263;
        public static final int umcsdk_return_bg = 2131231264;
        public static final int umcsdk_shape_input = 2131231265;
        public static final int umcsdk_sms_normal = 2131231266;
        public static final int umcsdk_sms_press = 2131231267;
        public static final int umcsdk_sms_unable = 2131231268;
        public static final int umcsdk_toast_bg = 2131231269;
        public static final int umcsdk_uncheck_image = 2131231270;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int umcsdk_btn_height = 2131166374;
        public static final int umcsdk_capaids_margin = 2131166375;
        public static final int umcsdk_dimen_eight = 2131166376;
        public static final int umcsdk_dimen_fifteen = 2131166377;
        public static final int umcsdk_dimen_ten = 2131166378;
        public static final int umcsdk_dimen_twenty = 2131166379;
        public static final int umcsdk_font_eighteen = 2131166380;
        public static final int umcsdk_font_eleven = 2131166381;
        public static final int umcsdk_font_fourteen = 2131166382;
        public static final int umcsdk_font_seventeen = 2131166383;
        public static final int umcsdk_font_sixteen = 2131166384;
        public static final int umcsdk_font_ten = 2131166385;
        public static final int umcsdk_font_thirteen = 2131166386;
        public static final int umcsdk_font_twenteen = 2131166387;
        public static final int umcsdk_loginbtn_left = 2131166388;
        public static final int umcsdk_loginbtn_margin = 2131166389;
        public static final int umcsdk_min_width = 2131166390;
        public static final int umcsdk_mobilelogo_margin = 2131166391;
        public static final int umcsdk_padding_account = 2131166392;
        public static final int umcsdk_padding_container = 2131166393;
        public static final int umcsdk_server_checkbox_size = 2131166394;
        public static final int umcsdk_server_clause_margin = 2131166395;
        public static final int umcsdk_smscode_login_margin = 2131166396;
        public static final int umcsdk_smscode_margin = 2131166397;
        public static final int umcsdk_title_height = 2131166398;
        public static final int umcsdk_version_margin = 2131166399;

        private dimen() {
        }
    }

    public static final class string {
        public static final int umcsdk_account_login = 2131821007;
        public static final int umcsdk_account_name = 2131821008;
        public static final int umcsdk_auto_login = 2131821009;
        public static final int umcsdk_auto_login_ing = 2131821010;
        public static final int umcsdk_capability = 2131821011;
        public static final int umcsdk_capaids_text = 2131821012;
        public static final int umcsdk_cmcc_wap = 2131821014;
        public static final int umcsdk_cmcc_wifi = 2131821015;
        public static final int umcsdk_get = 2131821016;
        public static final int umcsdk_get_sms_code = 2131821017;
        public static final int umcsdk_getphonenumber_timeout = 2131821018;
        public static final int umcsdk_getsmscode_failure = 2131821019;
        public static final int umcsdk_hint_passwd = 2131821020;
        public static final int umcsdk_hint_username = 2131821021;
        public static final int umcsdk_local_mobile = 2131821022;
        public static final int umcsdk_login = 2131821023;
        public static final int umcsdk_login_account_info_expire = 2131821024;
        public static final int umcsdk_login_failure = 2131821025;
        public static final int umcsdk_login_ing = 2131821026;
        public static final int umcsdk_login_limit = 2131821027;
        public static final int umcsdk_login_other_number = 2131821028;
        public static final int umcsdk_login_owner_number = 2131821029;
        public static final int umcsdk_login_success = 2131821030;
        public static final int umcsdk_network_error = 2131821031;
        public static final int umcsdk_oauth_version_name = 2131821032;
        public static final int umcsdk_openapi_error = 2131821033;
        public static final int umcsdk_other_wap = 2131821034;
        public static final int umcsdk_other_wifi = 2131821035;
        public static final int umcsdk_permission = 2131821036;
        public static final int umcsdk_permission_no = 2131821037;
        public static final int umcsdk_permission_ok = 2131821038;
        public static final int umcsdk_permission_tips = 2131821039;
        public static final int umcsdk_phonenumber_failure = 2131821040;
        public static final int umcsdk_pref_about = 2131821041;
        public static final int umcsdk_pref_item1 = 2131821042;
        public static final int umcsdk_pref_item2 = 2131821043;
        public static final int umcsdk_pref_value1 = 2131821044;
        public static final int umcsdk_pref_value2 = 2131821045;
        public static final int umcsdk_sms_login = 2131821046;
        public static final int umcsdk_smscode_error = 2131821047;
        public static final int umcsdk_smscode_wait_time = 2131821048;
        public static final int umcsdk_smslogin_failure = 2131821049;
        public static final int umcsdk_sure = 2131821050;
        public static final int umcsdk_switch_account = 2131821051;
        public static final int umcsdk_verify_identity = 2131821052;
        public static final int umcsdk_version_name = 2131821053;

        private string() {
        }
    }
}
