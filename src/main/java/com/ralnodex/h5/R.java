package com.ralnodex.h5;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int black = 0x7f04001e;
        public static int splash_bg_color = 0x7f040053;
        public static int transparent = 0x7f04005c;
        public static int white = 0x7f04005d;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ic_launcher_background = 0x7f06008a;
        public static int launch_screen = 0x7f06008b;
    }

    public static final class id {
        private id() {
        }

        public static int clearBtn = 0x7f070038;
        public static int image = 0x7f070073;
        public static int splash = 0x7f0700bf;
        public static int tips = 0x7f0700d6;
        public static int webview = 0x7f0700ff;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_main = 0x7f09001c;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 0x7f0a0000;
        public static int ic_launcher_foreground = 0x7f0a0001;
        public static int ic_launcher_round = 0x7f0a0002;
    }

    public static final class string {
        private string() {
        }

        public static int app_launch_img_desc = 0x7f0b0027;
        public static int app_name = 0x7f0b0028;
        public static int appsflyer_dev_key = 0x7f0b0029;
        public static int default_web_client_id = 0x7f0b002a;
        public static int facebook_app_id = 0x7f0b002b;
        public static int facebook_app_token = 0x7f0b002c;
        public static int gcm_defaultSenderId = 0x7f0b008c;
        public static int google_ads_app_id = 0x7f0b008d;
        public static int google_api_key = 0x7f0b008e;
        public static int google_app_id = 0x7f0b008f;
        public static int google_crash_reporting_api_key = 0x7f0b0090;
        public static int google_storage_bucket = 0x7f0b0091;
        public static int gpcurrency_product_id = 0x7f0b0092;
        public static int jy_no_storage = 0x7f0b0093;
        public static int mediation_adaptor_class = 0x7f0b00a4;
        public static int mediation_adaptor_key = 0x7f0b00a5;
        public static int project_id = 0x7f0b00a6;
    }

    public static final class style {
        private style() {
        }

        public static int AppTheme = 0x7f0c0005;
    }

    public static final class xml {
        private xml() {
        }

        public static int provider_paths = 0x7f0e0000;
    }
}
