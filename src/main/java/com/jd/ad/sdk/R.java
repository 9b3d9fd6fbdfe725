package com.jd.ad.sdk;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int jad_color_accent = 2131099973;
        public static final int jad_color_primary = 2131099974;
        public static final int jad_color_primary_dark = 2131099975;
        public static final int jad_common_half_alpha = 2131099976;
        public static final int jad_common_white = 2131099977;
        public static final int jad_default_window_bg = 2131099978;
        public static final int jad_white = 2131099979;

        private color() {
        }
    }

    public static final class drawable {
        public static final int jad_back_close = 2131231820;
        public static final int jad_back_ic = 2131231821;
        public static final int jad_border_download_btn = 2131231822;
        public static final int jad_border_view = 2131231823;
        public static final int jad_btn1 = 2131231824;
        public static final int jad_btn_skip_background = 2131231825;
        public static final int jad_close_view = 2131231827;
        public static final int jad_ic_ad = 2131231828;
        public static final int jad_ic_ad_text = 2131231829;
        public static final int jad_ic_close = 2131231830;
        public static final int jad_ic_download_blue = 2131231831;
        public static final int jad_ic_download_font_blue = 2131231832;
        public static final int jad_ic_express_close = 2131231833;
        public static final int jad_jzt_ic = 2131231834;
        public static final int jad_logo_default = 2131231835;
        public static final int jad_logo_no_ic = 2131231836;
        public static final int jad_logo_normal = 2131231837;
        public static final int jad_shape_point_normal = 2131231838;
        public static final int jad_shape_point_select = 2131231839;
        public static final int jad_splash_click_area_arrow = 2131231840;
        public static final int jad_white_close = 2131231841;

        private drawable() {
        }
    }

    public static final class id {
        public static final int jad_banner_pointId = 2131297333;
        public static final int jad_close = 2131297334;
        public static final int jad_download = 2131297335;
        public static final int jad_glide_custom_view_target_tag = 2131297336;
        public static final int jad_image = 2131297337;
        public static final int jad_logo = 2131297338;
        public static final int jad_native_insert_ad_img = 2131297339;
        public static final int jad_native_insert_ad_root = 2131297340;
        public static final int jad_source = 2131297341;
        public static final int jad_splash_click_area_container = 2131297342;
        public static final int jad_splash_image = 2131297344;
        public static final int jad_splash_skip_btn = 2131297345;
        public static final int jad_src = 2131297346;
        public static final int jad_title = 2131297347;
        public static final int jad_toolbar_back = 2131297348;
        public static final int jad_toolbar_back_1 = 2131297349;
        public static final int jad_toolbar_title = 2131297350;
        public static final int jad_webView = 2131297351;
        public static final int rl_ad_image = 2131298714;
        public static final int tv_count = 2131299356;

        private id() {
        }
    }

    public static final class layout {
        public static final int jad_activity_webview = 2131493402;
        public static final int jad_ad1 = 2131493403;
        public static final int jad_banner_layout = 2131493404;
        public static final int jad_feed_layout_tmp0 = 2131493405;
        public static final int jad_feed_layout_tmp1 = 2131493406;
        public static final int jad_feed_layout_tmp2 = 2131493407;
        public static final int jad_feed_layout_tmp3 = 2131493408;
        public static final int jad_feed_layout_tmp4 = 2131493409;
        public static final int jad_feed_layout_tmp5 = 2131493410;
        public static final int jad_interstitial_layout = 2131493411;
        public static final int jad_skip_btn = 2131493412;
        public static final int jad_splash_click_area_type1 = 2131493413;
        public static final int jad_splash_click_area_type2 = 2131493414;
        public static final int jad_splash_layout = 2131493415;

        private layout() {
        }
    }

    public static final class string {
        public static final int jad_ad_txt = 2131821054;
        public static final int jad_download_now = 2131821055;
        public static final int jad_logo_txt = 2131821056;
        public static final int jad_sdk_name = 2131821057;

        private string() {
        }
    }

    public static final class style {
        public static final int JadWebTheme = 2131886393;
        public static final int jad_native_insert_dialog = 2131886972;

        private style() {
        }
    }
}
