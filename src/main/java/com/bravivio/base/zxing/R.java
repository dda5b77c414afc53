package com.bravivio.base.zxing;

public final class R {
    public static final class attr {
        public static final int zxing_framing_rect_height = 0x7f04030d;
        public static final int zxing_framing_rect_width = 0x7f04030e;
        public static final int zxing_possible_result_points = 0x7f04030f;
        public static final int zxing_preview_scaling_strategy = 0x7f040310;
        public static final int zxing_result_view = 0x7f040311;
        public static final int zxing_scanner_layout = 0x7f040312;
        public static final int zxing_use_texture_view = 0x7f040313;
        public static final int zxing_viewfinder_laser = 0x7f040314;
        public static final int zxing_viewfinder_mask = 0x7f040315;
    }
    public static final class color {
        public static final int zxing_custom_possible_result_points = 0x7f06008e;
        public static final int zxing_custom_result_view = 0x7f06008f;
        public static final int zxing_custom_viewfinder_laser = 0x7f060090;
        public static final int zxing_custom_viewfinder_mask = 0x7f060091;
        public static final int zxing_possible_result_points = 0x7f060092;
        public static final int zxing_result_view = 0x7f060093;
        public static final int zxing_status_text = 0x7f060094;
        public static final int zxing_transparent = 0x7f060095;
        public static final int zxing_viewfinder_laser = 0x7f060096;
        public static final int zxing_viewfinder_mask = 0x7f060097;
    }
    public static final class id {
        public static final int centerCrop = 0x7f09011a;
        public static final int fitCenter = 0x7f090173;
        public static final int fitXY = 0x7f090174;
        public static final int zxing_back_button = 0x7f090425;
        public static final int zxing_barcode_scanner = 0x7f090426;
        public static final int zxing_barcode_surface = 0x7f090427;
        public static final int zxing_camera_closed = 0x7f090428;
        public static final int zxing_camera_error = 0x7f090429;
        public static final int zxing_decode = 0x7f09042a;
        public static final int zxing_decode_failed = 0x7f09042b;
        public static final int zxing_decode_succeeded = 0x7f09042c;
        public static final int zxing_possible_result_points = 0x7f09042d;
        public static final int zxing_preview_failed = 0x7f09042e;
        public static final int zxing_prewiew_size_ready = 0x7f09042f;
        public static final int zxing_status_view = 0x7f090430;
        public static final int zxing_viewfinder_view = 0x7f090431;
    }
    public static final class layout {
        public static final int zxing_barcode_scanner = 0x7f0b0179;
        public static final int zxing_capture = 0x7f0b017a;
    }
    public static final class raw {
        public static final int zxing_beep = 0x7f0e0005;
    }
    public static final class string {
        public static final int zxing_app_name = 0x7f0f00bc;
        public static final int zxing_button_ok = 0x7f0f00bd;
        public static final int zxing_msg_camera_framework_bug = 0x7f0f00be;
        public static final int zxing_msg_default_status = 0x7f0f00bf;
    }
    public static final class style {
        public static final int zxing_CaptureTheme = 0x7f1001b0;
    }
    public static final class styleable {
        public static final int[] zxing_camera_preview = { 0x7f04030d, 0x7f04030e, 0x7f040310, 0x7f040313 };
        public static final int zxing_camera_preview_zxing_framing_rect_height = 0;
        public static final int zxing_camera_preview_zxing_framing_rect_width = 1;
        public static final int zxing_camera_preview_zxing_preview_scaling_strategy = 2;
        public static final int zxing_camera_preview_zxing_use_texture_view = 3;
        public static final int[] zxing_finder = { 0x7f04030f, 0x7f040311, 0x7f040314, 0x7f040315 };
        public static final int zxing_finder_zxing_possible_result_points = 0;
        public static final int zxing_finder_zxing_result_view = 1;
        public static final int zxing_finder_zxing_viewfinder_laser = 2;
        public static final int zxing_finder_zxing_viewfinder_mask = 3;
        public static final int[] zxing_view = { 0x7f040312 };
        public static final int zxing_view_zxing_scanner_layout = 0;
    }
}
