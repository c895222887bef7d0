package com.sollarix.psdk;

public final class R {

    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static int ffunc_in_activity = 2130771980;
        public static int ffunc_in_hor = 2130771981;
        public static int ffunc_in_ver = 2130771982;
        public static int ffunc_out_activity = 2130771983;
        public static int ffunc_out_hor = 2130771984;
        public static int ffunc_out_ver = 2130771985;
    }

    public static final class color {
        private color() {
        }

        public static int ffunc_dialog_bg = 2130968621;
        public static int ffunc_edit = 2130968622;
        public static int ffunc_edit_hint = 2130968623;
        public static int ffunc_main_color = 2130968624;
        public static int ffunc_main_color_click = 2130968625;
        public static int ffunc_web_sta_bg = 2130968626;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ffunc_bg_dialog = 2131099732;
        public static int ffunc_bg_edit = 2131099733;
        public static int ffunc_bg_error_btn = 2131099734;
        public static int ffunc_bg_float = 2131099735;
        public static int ffunc_bg_float_menu = 2131099736;
        public static int ffunc_bg_float_menu_gift = 2131099737;
        public static int ffunc_bg_float_tips = 2131099738;
        public static int ffunc_bg_pgbar = 2131099739;
        public static int ffunc_bubble_left = 2131099740;
        public static int ffunc_bubble_right = 2131099741;
        public static int ffunc_float_close = 2131099742;
        public static int ffunc_gif_float = 2131099743;
        public static int ffunc_ic_back = 2131099744;
        public static int ffunc_ic_checkbox = 2131099745;
        public static int ffunc_ic_checked = 2131099746;
        public static int ffunc_ic_clear = 2131099747;
        public static int ffunc_ic_close = 2131099748;
        public static int ffunc_ic_del = 2131099749;
        public static int ffunc_ic_down = 2131099750;
        public static int ffunc_ic_down2 = 2131099751;
        public static int ffunc_ic_et_phone = 2131099752;
        public static int ffunc_ic_et_pwd = 2131099753;
        public static int ffunc_ic_et_user = 2131099754;
        public static int ffunc_ic_et_vcode = 2131099755;
        public static int ffunc_ic_float_acc = 2131099756;
        public static int ffunc_ic_float_cus = 2131099757;
        public static int ffunc_ic_float_img = 2131099758;
        public static int ffunc_ic_float_set = 2131099759;
        public static int ffunc_ic_float_wxo = 2131099760;
        public static int ffunc_ic_hide_pwd = 2131099761;
        public static int ffunc_ic_last_time = 2131099762;
        public static int ffunc_ic_loading = 2131099763;
        public static int ffunc_ic_net_error = 2131099764;
        public static int ffunc_ic_phone = 2131099765;
        public static int ffunc_ic_qq = 2131099766;
        public static int ffunc_ic_right = 2131099767;
        public static int ffunc_ic_show_pwd = 2131099768;
        public static int ffunc_ic_tel = 2131099769;
        public static int ffunc_ic_user = 2131099770;
        public static int ffunc_ic_user_add = 2131099771;
        public static int ffunc_ic_user_del = 2131099772;
        public static int ffunc_ic_web_back = 2131099773;
        public static int ffunc_ic_web_close = 2131099774;
        public static int ffunc_line = 2131099775;
        public static int ffunc_loading = 2131099776;
        public static int ffunc_red_point = 2131099777;
        public static int ffunc_sel_ckeck_box = 2131099778;
        public static int ffunc_sel_neg_btn = 2131099779;
        public static int ffunc_sel_neg_btn_text = 2131099780;
        public static int ffunc_sel_oth_btn = 2131099781;
        public static int ffunc_sel_oth_btn_text = 2131099782;
        public static int ffunc_sel_pos_btn = 2131099783;
        public static int ffunc_sel_switch_thumb = 2131099784;
        public static int ffunc_sel_switch_track = 2131099785;
    }

    public static final class id {
        private id() {
        }

        public static int bt_reload = 2131165218;
        public static int btn_agree = 2131165219;
        public static int btn_bind = 2131165220;
        public static int btn_cancel = 2131165221;
        public static int btn_denial = 2131165222;
        public static int btn_left = 2131165223;
        public static int btn_login = 2131165224;
        public static int btn_off_bind = 2131165225;
        public static int btn_on_bind = 2131165226;
        public static int btn_right = 2131165227;
        public static int cc_back = 2131165229;
        public static int cc_title = 2131165230;
        public static int cc_web_lpb = 2131165231;
        public static int cc_webview = 2131165232;
        public static int check_protocol = 2131165237;
        public static int container_icon = 2131165244;
        public static int et_code = 2131165256;
        public static int et_name = 2131165257;
        public static int et_phone = 2131165258;
        public static int et_pwd = 2131165259;
        public static int et_vcode = 2131165260;
        public static int ffunc_btn_id_bind = 2131165263;
        public static int ffunc_et_id_num = 2131165264;
        public static int ffunc_et_name = 2131165265;
        public static int ffunc_float_layout = 2131165266;
        public static int ffunc_iv_del_user = 2131165267;
        public static int ffunc_iv_icon6 = 2131165268;
        public static int ffunc_iv_permi = 2131165269;
        public static int ffunc_iv_user_icon = 2131165270;
        public static int ffunc_rl_item = 2131165271;
        public static int ffunc_toast_content1 = 2131165272;
        public static int ffunc_tv_login_time = 2131165273;
        public static int ffunc_tv_permi_desc = 2131165274;
        public static int ffunc_tv_permi_name = 2131165275;
        public static int ffunc_tv_phone_num = 2131165276;
        public static int float_bubble = 2131165280;
        public static int float_menu_ll1 = 2131165281;
        public static int float_menu_ll2 = 2131165282;
        public static int float_menu_ll4 = 2131165283;
        public static int float_menu_rl = 2131165284;
        public static int float_menu_rl_img = 2131165285;
        public static int float_red_point2 = 2131165286;
        public static int game_float_iv = 2131165288;
        public static int game_float_iv2 = 2131165289;
        public static int game_float_wv = 2131165290;
        public static int img_rewards = 2131165300;
        public static int item_area_code = 2131165304;
        public static int item_area_name = 2131165305;
        public static int iv_clear_name = 2131165306;
        public static int iv_clear_phone = 2131165307;
        public static int iv_icon6 = 2131165308;
        public static int iv_show_id = 2131165309;
        public static int iv_show_pwd = 2131165310;
        public static int iv_user_icon = 2131165311;
        public static int ll_add_user = 2131165317;
        public static int ll_code_login = 2131165318;
        public static int ll_del_user = 2131165319;
        public static int ll_edit = 2131165320;
        public static int ll_idRewards = 2131165321;
        public static int ll_list = 2131165322;
        public static int ll_login = 2131165323;
        public static int ll_pwd_login = 2131165324;
        public static int ll_tips = 2131165325;
        public static int lv_permissions = 2131165326;
        public static int lv_users = 2131165327;
        public static int pb_loading = 2131165340;
        public static int progressBar = 2131165342;
        public static int proto_webview = 2131165345;
        public static int rl_area_code = 2131165350;
        public static int rl_content = 2131165351;
        public static int rl_float_close = 2131165352;
        public static int rl_show_list = 2131165353;
        public static int rl_web = 2131165354;
        public static int sw_auto = 2131165386;
        public static int sw_float = 2131165387;
        public static int sw_recommend = 2131165388;
        public static int title_left = 2131165401;
        public static int title_name = 2131165402;
        public static int title_right = 2131165403;
        public static int toast_content2 = 2131165405;
        public static int tv_area_code = 2131165408;
        public static int tv_bind_desc = 2131165409;
        public static int tv_check_pr = 2131165410;
        public static int tv_done = 2131165411;
        public static int tv_left = 2131165412;
        public static int tv_msg = 2131165413;
        public static int tv_other_bt = 2131165414;
        public static int tv_other_login = 2131165415;
        public static int tv_other_user = 2131165416;
        public static int tv_qq = 2131165417;
        public static int tv_read_anti = 2131165418;
        public static int tv_rewards_desc = 2131165419;
        public static int tv_right = 2131165420;
        public static int tv_time = 2131165421;
        public static int tv_uname = 2131165422;
        public static int tv_vcode = 2131165423;
        public static int tv_visitor_login = 2131165424;
        public static int tv_wx = 2131165425;
        public static int v_line = 2131165429;
        public static int web_act_back = 2131165430;
        public static int web_act_close = 2131165431;
        public static int web_act_container = 2131165432;
        public static int web_act_lpb = 2131165433;
        public static int web_act_title = 2131165434;
        public static int web_dia_close = 2131165435;
        public static int web_dia_container = 2131165436;
        public static int web_dia_lpb = 2131165437;
        public static int web_dia_title = 2131165438;
        public static int wv_float = 2131165443;
    }

    public static final class layout {
        private layout() {
        }

        public static int ffunc_account_list = 2131296285;
        public static int ffunc_contact_cus = 2131296286;
        public static int ffunc_dialog_anti_tips = 2131296287;
        public static int ffunc_dialog_loading = 2131296288;
        public static int ffunc_dialog_normal = 2131296289;
        public static int ffunc_dialog_permitip = 2131296290;
        public static int ffunc_dialog_prototip = 2131296291;
        public static int ffunc_float_menu = 2131296292;
        public static int ffunc_float_setting = 2131296293;
        public static int ffunc_float_view = 2131296294;
        public static int ffunc_float_view2 = 2131296295;
        public static int ffunc_forget_pwd = 2131296296;
        public static int ffunc_id_verify = 2131296297;
        public static int ffunc_item_area = 2131296298;
        public static int ffunc_item_permi = 2131296299;
        public static int ffunc_item_user = 2131296300;
        public static int ffunc_layout_title = 2131296301;
        public static int ffunc_layout_toast = 2131296302;
        public static int ffunc_logined_tip = 2131296303;
        public static int ffunc_main_login = 2131296304;
        public static int ffunc_other_login = 2131296305;
        public static int ffunc_phone_bind = 2131296306;
        public static int ffunc_pop_hor = 2131296307;
        public static int ffunc_pop_ver = 2131296308;
        public static int ffunc_side_float_view = 2131296309;
        public static int ffunc_user_protocol = 2131296310;
        public static int ffunc_web_act = 2131296311;
        public static int ffunc_web_dialog = 2131296312;
    }

    public static final class string {
        private string() {
        }

        public static int ffunc_add_user = 2131427373;
        public static int ffunc_anti_rules_tips = 2131427374;
        public static int ffunc_area_default = 2131427375;
        public static int ffunc_area_select = 2131427376;
        public static int ffunc_area_select_tip = 2131427377;
        public static int ffunc_auto_login = 2131427378;
        public static int ffunc_bind = 2131427379;
        public static int ffunc_bind_phone = 2131427380;
        public static int ffunc_bind_pwd = 2131427381;
        public static int ffunc_bind_success = 2131427382;
        public static int ffunc_bind_text = 2131427383;
        public static int ffunc_bind_text2 = 2131427384;
        public static int ffunc_bind_title = 2131427385;
        public static int ffunc_bind_user = 2131427386;
        public static int ffunc_btn_retry = 2131427387;
        public static int ffunc_call_tel_null = 2131427388;
        public static int ffunc_call_us_error = 2131427389;
        public static int ffunc_cancel = 2131427390;
        public static int ffunc_chat_ol = 2131427391;
        public static int ffunc_chat_qq_null = 2131427392;
        public static int ffunc_check_protocol = 2131427393;
        public static int ffunc_company = 2131427394;
        public static int ffunc_company_left = 2131427395;
        public static int ffunc_company_right = 2131427396;
        public static int ffunc_complete = 2131427397;
        public static int ffunc_contact_us_title = 2131427398;
        public static int ffunc_del_user = 2131427399;
        public static int ffunc_del_user_tips = 2131427400;
        public static int ffunc_del_users_tip = 2131427401;
        public static int ffunc_emulator_tips = 2131427402;
        public static int ffunc_exit_no = 2131427403;
        public static int ffunc_exit_tips = 2131427404;
        public static int ffunc_exit_yes = 2131427405;
        public static int ffunc_float = 2131427406;
        public static int ffunc_float_menu_account = 2131427407;
        public static int ffunc_float_menu_customer = 2131427408;
        public static int ffunc_float_menu_gift = 2131427409;
        public static int ffunc_float_menu_setting = 2131427410;
        public static int ffunc_float_menu_wxono = 2131427411;
        public static int ffunc_float_off_tips = 2131427412;
        public static int ffunc_forget_pwd = 2131427413;
        public static int ffunc_get_num = 2131427414;
        public static int ffunc_hint_num = 2131427415;
        public static int ffunc_hint_phone = 2131427416;
        public static int ffunc_hint_pwd = 2131427417;
        public static int ffunc_hint_user = 2131427418;
        public static int ffunc_http_error = 2131427419;
        public static int ffunc_id_card = 2131427420;
        public static int ffunc_id_card_hint = 2131427421;
        public static int ffunc_is_bind = 2131427422;
        public static int ffunc_is_bind_tip = 2131427423;
        public static int ffunc_kefu_qq = 2131427424;
        public static int ffunc_kefu_wxo = 2131427425;
        public static int ffunc_left_no = 2131427426;
        public static int ffunc_login = 2131427427;
        public static int ffunc_login_phone = 2131427428;
        public static int ffunc_login_pwd = 2131427429;
        public static int ffunc_login_success = 2131427430;
        public static int ffunc_login_title = 2131427431;
        public static int ffunc_logout_tips = 2131427432;
        public static int ffunc_not_bind = 2131427433;
        public static int ffunc_onekey_login = 2131427434;
        public static int ffunc_open = 2131427435;
        public static int ffunc_other_login = 2131427436;
        public static int ffunc_other_type_login = 2131427437;
        public static int ffunc_over = 2131427438;
        public static int ffunc_phone_error = 2131427439;
        public static int ffunc_positive = 2131427440;
        public static int ffunc_protocol_agree = 2131427441;
        public static int ffunc_protocol_denial = 2131427442;
        public static int ffunc_protocol_url = 2131427443;
        public static int ffunc_protocol_user = 2131427444;
        public static int ffunc_pwd_short = 2131427445;
        public static int ffunc_real_name = 2131427446;
        public static int ffunc_real_name_do = 2131427447;
        public static int ffunc_real_name_hint = 2131427448;
        public static int ffunc_real_name_tips = 2131427449;
        public static int ffunc_real_name_title = 2131427450;
        public static int ffunc_register_title = 2131427451;
        public static int ffunc_right_ok = 2131427452;
        public static int ffunc_sc_phone = 2131427453;
        public static int ffunc_send_again = 2131427454;
        public static int ffunc_send_success = 2131427455;
        public static int ffunc_start_qq_error = 2131427456;
        public static int ffunc_start_wx_error = 2131427457;
        public static int ffunc_start_wx_tips1 = 2131427458;
        public static int ffunc_start_wx_tips2 = 2131427459;
        public static int ffunc_switch_recommend = 2131427460;
        public static int ffunc_tip_protocol = 2131427461;
        public static int ffunc_tips_privacy = 2131427462;
        public static int ffunc_title_permi = 2131427463;
        public static int ffunc_uname_null = 2131427464;
        public static int ffunc_uname_short = 2131427465;
        public static int ffunc_visitor_login = 2131427466;
        public static int ffunc_web_net_error = 2131427467;
    }

    public static final class style {
        private style() {
        }

        public static int ffunc_bottom_fade = 2131493211;
        public static int ffunc_dialog_frag = 2131493212;
        public static int ffunc_left_fade = 2131493213;
        public static int ffunc_theme_checkbox = 2131493214;
    }
}
