package com.facebook.ads;

public final class R {
    public static final class attr {
        public static final int adSize = 2130968610;
        public static final int adSizes = 2130968611;
        public static final int adUnitId = 2130968612;
        public static final int buttonSize = 2130968654;
        public static final int circleCrop = 2130968669;
        public static final int colorScheme = 2130968691;
        public static final int imageAspectRatio = 2130968791;
        public static final int imageAspectRatioAdjust = 2130968792;
        public static final int layoutManager = 2130968806;
        public static final int reverseLayout = 2130968920;
        public static final int scopeUris = 2130968922;
        public static final int spanCount = 2130968936;
        public static final int stackFromEnd = 2130968942;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131099713;
        public static final int common_google_signin_btn_text_dark_default = 2131099714;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099715;
        public static final int common_google_signin_btn_text_dark_focused = 2131099716;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099717;
        public static final int common_google_signin_btn_text_light = 2131099718;
        public static final int common_google_signin_btn_text_light_default = 2131099719;
        public static final int common_google_signin_btn_text_light_disabled = 2131099720;
        public static final int common_google_signin_btn_text_light_focused = 2131099721;
        public static final int common_google_signin_btn_text_light_pressed = 2131099722;
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131166101;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131166102;
        public static final int item_touch_helper_swipe_escape_velocity = 2131166103;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131230863;
        public static final int common_google_signin_btn_icon_dark = 2131230864;
        public static final int common_google_signin_btn_icon_dark_focused = 2131230865;
        public static final int common_google_signin_btn_icon_dark_normal = 2131230866;
        public static final int common_google_signin_btn_icon_light = 2131230869;
        public static final int common_google_signin_btn_icon_light_focused = 2131230870;
        public static final int common_google_signin_btn_icon_light_normal = 2131230871;
        public static final int common_google_signin_btn_text_dark = 2131230873;
        public static final int common_google_signin_btn_text_dark_focused = 2131230874;
        public static final int common_google_signin_btn_text_dark_normal = 2131230875;
        public static final int common_google_signin_btn_text_light = 2131230878;
        public static final int common_google_signin_btn_text_light_focused = 2131230879;
        public static final int common_google_signin_btn_text_light_normal = 2131230880;
    }

    public static final class id {
        public static final int adjust_height = 2131296296;
        public static final int adjust_width = 2131296297;
        public static final int auto = 2131296437;
        public static final int button = 2131296459;
        public static final int center = 2131296462;
        public static final int dark = 2131296503;
        public static final int email = 2131296526;
        public static final int icon_only = 2131296583;
        public static final int item_touch_helper_previous_elevation = 2131296597;
        public static final int light = 2131296611;
        public static final int none = 2131296675;
        public static final int normal = 2131296676;
        public static final int radio = 2131296726;
        public static final int standard = 2131296772;
        public static final int text = 2131296789;
        public static final int text2 = 2131296790;
        public static final int wide = 2131296871;
        public static final int wrap_content = 2131296874;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131361806;
    }

    public static final class string {
        public static final int common_google_play_services_enable_button = 2131623992;
        public static final int common_google_play_services_enable_text = 2131623993;
        public static final int common_google_play_services_enable_title = 2131623994;
        public static final int common_google_play_services_install_button = 2131623995;
        public static final int common_google_play_services_install_text = 2131623996;
        public static final int common_google_play_services_install_title = 2131623997;
        public static final int common_google_play_services_notification_ticker = 2131623999;
        public static final int common_google_play_services_unknown_issue = 2131624000;
        public static final int common_google_play_services_unsupported_text = 2131624001;
        public static final int common_google_play_services_update_button = 2131624002;
        public static final int common_google_play_services_update_text = 2131624003;
        public static final int common_google_play_services_update_title = 2131624004;
        public static final int common_google_play_services_updating_text = 2131624005;
        public static final int common_google_play_services_wear_update_text = 2131624006;
        public static final int common_open_on_phone = 2131624007;
        public static final int common_signin_button_text = 2131624008;
        public static final int common_signin_button_text_long = 2131624009;
    }

    public static final class styleable {
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] AdsAttrs = new int[]{R.attr.adSize, R.attr.adSizes, R.attr.adUnitId};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] LoadingImageView = new int[]{R.attr.circleCrop, R.attr.imageAspectRatio, R.attr.imageAspectRatioAdjust};
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
        public static final int[] RecyclerView = new int[]{16842948, 16842993, 2130968759, 2130968760, 2130968761, 2130968762, 2130968763, R.attr.layoutManager, R.attr.reverseLayout, R.attr.spanCount, R.attr.stackFromEnd};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] SignInButton = new int[]{R.attr.buttonSize, R.attr.colorScheme, R.attr.scopeUris};
    }

    public static final class style {
        public static final int Theme_IAPTheme = 2131689785;
    }
}
