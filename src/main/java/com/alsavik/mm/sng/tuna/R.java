package com.alsavik.mm.sng.tuna;

public final class R {
    private R() {}

    public static final class array {
        private array() {}

        public static final int allowed_wifi_bssid = 0x7f030000;

        public static final int allowed_wifi_ip = 0x7f030001;
    }

    public static final class attr {
        private attr() {}

        public static final int textStroke = 0x7f04013a;

        public static final int textStrokeColor = 0x7f04013b;

        public static final int textStrokeWidth = 0x7f04013c;

        public static final int typeface = 0x7f04015a;
    }

    public static final class drawable {
        private drawable() {}

        public static final int balloon_01 = 0x7f080052;

        public static final int balloon_02 = 0x7f080053;

        public static final int balloon_03 = 0x7f080054;

        public static final int box00 = 0x7f080055;

        public static final int box00_01 = 0x7f080056;

        public static final int box01 = 0x7f080057;

        public static final int box02 = 0x7f080058;

        public static final int box03 = 0x7f080059;

        public static final int btn_list_next = 0x7f08005e;

        public static final int camera_close = 0x7f080063;

        public static final int camera_edit = 0x7f080064;

        public static final int camera_gallery = 0x7f080065;

        public static final int camera_menu_bar = 0x7f080066;

        public static final int camera_publish = 0x7f080067;

        public static final int camera_save = 0x7f080068;

        public static final int camera_sticker = 0x7f080069;

        public static final int camera_take_picture = 0x7f08006a;

        public static final int close = 0x7f08006b;

        public static final int generic_close = 0x7f080098;

        public static final int generic_info = 0x7f080099;

        public static final int gray_c_m = 0x7f08009c;

        public static final int ic_launcher = 0x7f0800c7;

        public static final int icon = 0x7f08015c;

        public static final int icon_facebook = 0x7f08015d;

        public static final int icon_instagram = 0x7f08015e;

        public static final int icon_twitter = 0x7f08015f;

        public static final int item_lock = 0x7f080160;

        public static final int pink_a_s = 0x7f080199;

        public static final int pink_c_m = 0x7f08019a;

        public static final int scroll = 0x7f08019b;

        public static final int share_twitter = 0x7f08019c;

        public static final int tooltip_box = 0x7f08019e;

        public static final int tooltip_btn_close = 0x7f08019f;

        public static final int tooltip_btn_info = 0x7f0801a0;

        public static final int tooltip_rotate = 0x7f0801a3;

        public static final int tooltip_scale = 0x7f0801a4;

        public static final int tooltip_title = 0x7f0801a5;

        public static final int tooltip_translation = 0x7f0801a6;

        public static final int webview_close = 0x7f0801a7;

        public static final int yellow_a_s = 0x7f0801a8;

        public static final int yellow_c_m = 0x7f0801a9;
    }

    public static final class id {
        private id() {}

        public static final int btn_activity_camera_add_sticker = 0x7f09004e;

        public static final int btn_activity_camera_back = 0x7f09004f;

        public static final int btn_activity_camera_cancel_add = 0x7f090050;

        public static final int btn_activity_camera_cancel_delete = 0x7f090051;

        public static final int btn_activity_camera_delete_sticker = 0x7f090052;

        public static final int btn_activity_camera_gallery = 0x7f090053;

        public static final int btn_activity_camera_ok_add = 0x7f090054;

        public static final int btn_activity_camera_ok_delete = 0x7f090055;

        public static final int btn_activity_camera_publish = 0x7f090056;

        public static final int btn_activity_camera_save_to_gallery = 0x7f090057;

        public static final int btn_activity_camera_take_picture = 0x7f090058;

        public static final int btn_activity_camera_tooltip_close = 0x7f090059;

        public static final int btn_activity_camera_tooltip_info = 0x7f09005a;

        public static final int btn_dialog_sticker_select_cancel = 0x7f09005b;

        public static final int btn_dialog_sticker_select_generic_close = 0x7f09005c;

        public static final int btn_dialog_sticker_select_generic_info = 0x7f09005d;

        public static final int btn_dialog_sticker_select_next = 0x7f09005e;

        public static final int btn_dialog_sticker_select_tooltip = 0x7f09005f;

        public static final int btn_popup_sns_facebook = 0x7f090060;

        public static final int btn_popup_sns_instagram = 0x7f090061;

        public static final int grid_dialog_sticker_select_list = 0x7f090093;

        public static final int gv_dialog_sticker_select_sticker_list = 0x7f090095;

        public static final int image_dialog_sticker_select_generic_info = 0x7f09009e;

        public static final int image_item_stickerlist_lock = 0x7f09009f;

        public static final int image_item_stickerlist_mask = 0x7f0900a0;

        public static final int image_item_stickerlist_select = 0x7f0900a1;

        public static final int image_item_stickerlist_sticker = 0x7f0900a2;

        public static final int layout_activity_camera_layout_add_menu = 0x7f0900aa;

        public static final int layout_activity_camera_layout_composition = 0x7f0900ab;

        public static final int layout_activity_camera_layout_delete_menu = 0x7f0900ac;

        public static final int layout_activity_camera_layout_main_menu = 0x7f0900ad;

        public static final int layout_activity_camera_layout_tooltip = 0x7f0900ae;

        public static final int layout_activity_camera_layout_top_menu = 0x7f0900af;

        public static final int layout_dialog_sticker_select_bottom = 0x7f0900b0;

        public static final int layout_dialog_sticker_select_middle = 0x7f0900b1;

        public static final int layout_dialog_sticker_select_top = 0x7f0900b2;

        public static final int tv_dialog_sticker_select_title = 0x7f09013a;

        public static final int videoView = 0x7f090140;

        public static final int view_activity_camera_compositionview = 0x7f090141;
    }

    public static final class integer {
        private integer() {}

        public static final int google_play_services_version = 0x7f0a0004;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_logo = 0x7f0c001c;

        public static final int activity_stickercamera = 0x7f0c001d;

        public static final int dialog_cat_select = 0x7f0c0027;

        public static final int dialog_sticker_select = 0x7f0c0028;

        public static final int dialog_stickerselect_backup = 0x7f0c0029;

        public static final int item_stickerlist = 0x7f0c002d;

        public static final int popup_balloon_01 = 0x7f0c0054;

        public static final int popup_balloon_02 = 0x7f0c0055;

        public static final int popup_sns = 0x7f0c0056;

        public static final int popup_tooltip = 0x7f0c0057;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int app_icon = 0x7f0d0000;
    }

    public static final class string {
        private string() {}

        public static final int achievement_get_cat = 0x7f0f001b;

        public static final int achievement_get_import_pocket = 0x7f0f001c;

        public static final int achievement_open_cat_illustrated_book = 0x7f0f001d;

        public static final int achievement_sale_cat = 0x7f0f001e;

        public static final int achievement_treat_truck_reward = 0x7f0f001f;

        public static final int adjust_app_token = 0x7f0f0020;

        public static final int admob_ad_unit_id_hunting = 0x7f0f0021;

        public static final int admob_ad_unit_id_main = 0x7f0f0022;

        public static final int admob_app_id = 0x7f0f0023;

        public static final int app_finish_msg = 0x7f0f0027;

        public static final int app_name = 0x7f0f0028;

        public static final int appsflyer_key = 0x7f0f0029;

        public static final int back = 0x7f0f002a;

        public static final int camera_complete_save_to_gallery = 0x7f0f0032;

        public static final int camera_fail_load_photo = 0x7f0f0033;

        public static final int camera_need_add_photo = 0x7f0f0034;

        public static final int camera_not_create_publish_image = 0x7f0f0035;

        public static final int camera_not_create_save_image = 0x7f0f0036;

        public static final int camera_on_the_anvil = 0x7f0f0037;

        public static final int camera_permission_dined = 0x7f0f0038;

        public static final int camera_save_to_gallery = 0x7f0f0039;

        public static final int cancel = 0x7f0f003a;

        public static final int cat_select_title = 0x7f0f003b;

        public static final int com_crashlytics_android_build_id = 0x7f0f003c;

        public static final int default_web_client_id = 0x7f0f0081;

        public static final int dialog_cancel = 0x7f0f0082;

        public static final int dialog_confirm = 0x7f0f0083;

        public static final int facebook_app_id = 0x7f0f0084;

        public static final int facebook_need_install = 0x7f0f0085;

        public static final int facebook_package_text = 0x7f0f0086;

        public static final int fail = 0x7f0f0087;

        public static final int fail_post = 0x7f0f0088;

        public static final int fb_login_protocol_scheme = 0x7f0f008c;

        public static final int firebase_database_url = 0x7f0f0095;

        public static final int games_app_id = 0x7f0f0096;

        public static final int gcm_defaultSenderId = 0x7f0f0097;

        public static final int google_api_key = 0x7f0f009c;

        public static final int google_app_id = 0x7f0f009d;

        public static final int google_crash_reporting_api_key = 0x7f0f009e;

        public static final int google_refresh_auth = 0x7f0f009f;

        public static final int google_storage_bucket = 0x7f0f00a0;

        public static final int kakao_app_key = 0x7f0f00a1;

        public static final int kakao_link_text_after = 0x7f0f00a2;

        public static final int kakao_link_text_app_link = 0x7f0f00a3;

        public static final int kakao_link_text_before = 0x7f0f00a4;

        public static final int kakao_link_text_web_link = 0x7f0f00a5;

        public static final int kakao_scheme = 0x7f0f00a6;

        public static final int kakaolink_host = 0x7f0f00a7;

        public static final int leaderboard_grade_pink = 0x7f0f00a8;

        public static final int leaderboard_hunting = 0x7f0f00a9;

        public static final int leaderboard_interior_point = 0x7f0f00aa;

        public static final int leaderboard_knead = 0x7f0f00ab;

        public static final int line_need_install = 0x7f0f00ac;

        public static final int line_package_text = 0x7f0f00ad;

        public static final int ok = 0x7f0f00d5;

        public static final int package_name = 0x7f0f00d6;

        public static final int payment_cancel_msg = 0x7f0f00d7;

        public static final int payment_error_msg = 0x7f0f00d8;

        public static final int payment_inventory_msg = 0x7f0f00d9;

        public static final int project_id = 0x7f0f00da;

        public static final int push_message_bed_clear_done = 0x7f0f00db;

        public static final int push_message_breed = 0x7f0f00dc;

        public static final int push_message_cat_furniture_done = 0x7f0f00dd;

        public static final int push_message_catgrass = 0x7f0f00de;

        public static final int push_message_come_back_home = 0x7f0f00df;

        public static final int push_message_dryer_done = 0x7f0f00e0;

        public static final int push_message_friend_message = 0x7f0f00e1;

        public static final int push_message_help_friend_cat = 0x7f0f00e2;

        public static final int push_message_hired_counter_done = 0x7f0f00e3;

        public static final int push_message_kitten_feed = 0x7f0f00e4;

        public static final int push_message_road_cat_bowl_clear_done = 0x7f0f00e5;

        public static final int push_message_runaway_cat = 0x7f0f00e6;

        public static final int push_message_snackcart_expired = 0x7f0f00e7;

        public static final int push_message_snackcart_restore_done = 0x7f0f00e8;

        public static final int push_message_table_done = 0x7f0f00e9;

        public static final int push_message_treat_truck_arrive = 0x7f0f00ea;

        public static final int push_message_treat_truck_done = 0x7f0f00eb;

        public static final int push_message_treat_truck_help = 0x7f0f00ec;

        public static final int push_message_upgrade_done = 0x7f0f00ed;

        public static final int push_title_bed_clear_done = 0x7f0f00ee;

        public static final int push_title_breed = 0x7f0f00ef;

        public static final int push_title_cat_furniture_done = 0x7f0f00f0;

        public static final int push_title_catgrass = 0x7f0f00f1;

        public static final int push_title_come_back_home = 0x7f0f00f2;

        public static final int push_title_dryer_done = 0x7f0f00f3;

        public static final int push_title_friend_message = 0x7f0f00f4;

        public static final int push_title_help_friend_cat = 0x7f0f00f5;

        public static final int push_title_hired_counter_done = 0x7f0f00f6;

        public static final int push_title_kitten_feed = 0x7f0f00f7;

        public static final int push_title_road_cat_bowl_clear_done = 0x7f0f00f8;

        public static final int push_title_runaway_cat = 0x7f0f00f9;

        public static final int push_title_snackcart_expired = 0x7f0f00fa;

        public static final int push_title_snackcart_restore_done = 0x7f0f00fb;

        public static final int push_title_table_done = 0x7f0f00fc;

        public static final int push_title_treat_truck_arrive = 0x7f0f00fd;

        public static final int push_title_treat_truck_done = 0x7f0f00fe;

        public static final int push_title_treat_truck_help = 0x7f0f00ff;

        public static final int push_title_upgrade_done = 0x7f0f0100;

        public static final int sticker_select_title = 0x7f0f010a;

        public static final int success_post = 0x7f0f010b;
    }

    public static final class style {
        private style() {}

        public static final int AppFullScreenTheme = 0x7f100005;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] CustomTextView = {
            0x7f04013a, 0x7f04013b, 0x7f04013c, 0x7f04015a
        };

        public static final int CustomTextView_textStroke = 0;

        public static final int CustomTextView_textStrokeColor = 1;

        public static final int CustomTextView_textStrokeWidth = 2;

        public static final int CustomTextView_typeface = 3;
    }

    public static final class xml {
        private xml() {}

        public static final int filepaths = 0x7f120004;
    }
}
