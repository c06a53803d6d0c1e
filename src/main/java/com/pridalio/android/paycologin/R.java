package com.pridalio.android.paycologin;

public final class R {
	public static final class attr {
		public static int center_icon = 0x7f030096;
		public static int center_title = 0x7f030097;
		public static int left_menu_icon = 0x7f030277;
		public static int right_menu_icon = 0x7f030379;
	}
	public static final class color {
		public static int com_pridalio_android_paycologin_alert_dialog_text_C1 = 0x7f05005c;
		public static int com_pridalio_android_paycologin_title_menu_background = 0x7f05005d;
		public static int com_pridalio_android_paycologin_title_menu_shadow = 0x7f05005e;
		public static int com_pridalio_android_paycologin_title_menu_text_C1 = 0x7f05005f;
	}
	public static final class dimen {
		public static int com_pridalio_android_paycologin_alert_dialog_padding_bottom = 0x7f060059;
		public static int com_pridalio_android_paycologin_alert_dialog_padding_left = 0x7f06005a;
		public static int com_pridalio_android_paycologin_alert_dialog_padding_right = 0x7f06005b;
		public static int com_pridalio_android_paycologin_alert_dialog_padding_top = 0x7f06005c;
		public static int com_pridalio_android_paycologin_alert_dialog_text_T1 = 0x7f06005d;
		public static int com_pridalio_android_paycologin_title_menu_height = 0x7f06005e;
		public static int com_pridalio_android_paycologin_title_menu_text_T1 = 0x7f06005f;
	}
	public static final class drawable {
		public static int com_pridalio_android_paycologin_bg_all = 0x7f0700d0;
		public static int com_pridalio_android_paycologin_bt_back = 0x7f0700d1;
		public static int com_pridalio_android_paycologin_bt_topbar_x = 0x7f0700d2;
		public static int com_pridalio_android_paycologin_title_shadow = 0x7f0700d3;
	}
	public static final class id {
		public static int com_pridalio_android_paycologin_auth_webview = 0x7f090099;
		public static int com_pridalio_android_paycologin_auth_webview_empty = 0x7f09009a;
		public static int com_pridalio_android_paycologin_main_center_icon = 0x7f09009b;
		public static int com_pridalio_android_paycologin_main_center_layout = 0x7f09009c;
		public static int com_pridalio_android_paycologin_main_center_title = 0x7f09009d;
		public static int com_pridalio_android_paycologin_main_left_icon = 0x7f09009e;
		public static int com_pridalio_android_paycologin_main_right_icon = 0x7f09009f;
		public static int com_pridalio_android_paycologin_main_right_icon_layout = 0x7f0900a0;
		public static int com_pridalio_android_paycologin_title_menu_view = 0x7f0900a1;
		public static int com_pridalio_android_paycologin_titlebar_layout = 0x7f0900a2;
		public static int com_pridalio_android_paycologin_titlebar_left_button_layout = 0x7f0900a3;
	}
	public static final class layout {
		public static int com_pridalio_android_paycologin_auth_webview = 0x7f0c003d;
		public static int com_pridalio_android_paycologin_title_menu_view = 0x7f0c003e;
	}
	public static final class string {
		public static int com_pridalio_android_paycologin_auth_fail_msg = 0x7f100064;
		public static int com_pridalio_android_paycologin_auth_login_fail_msg = 0x7f100065;
		public static int com_pridalio_android_paycologin_auth_logout_fail_msg = 0x7f100066;
		public static int com_pridalio_android_paycologin_cancel = 0x7f100067;
		public static int com_pridalio_android_paycologin_confirm = 0x7f100068;
		public static int com_pridalio_android_paycologin_loading_msg = 0x7f100069;
		public static int com_pridalio_android_paycologin_network_state_not_available = 0x7f10006a;
		public static int com_pridalio_android_paycologin_retry = 0x7f10006b;
		public static int com_pridalio_android_paycologin_server_join_zone_error_msg = 0x7f10006c;
		public static int com_pridalio_android_paycologin_server_login_zone_error_msg = 0x7f10006d;
		public static int com_pridalio_android_paycologin_webview_error = 0x7f10006e;
		public static int com_pridalio_android_paycologin_webview_error_msg = 0x7f10006f;
	}
	public static final class style {
		public static int com_pridalio_android_paycologin_alert_dialog_text_T1 = 0x7f110422;
		public static int com_pridalio_android_paycologin_theme_paycologin = 0x7f110423;
		public static int com_pridalio_android_paycologin_title_menu_text_T1 = 0x7f110424;
	}
	public static final class styleable {
		public static int[] com_pridalio_android_paycologin_title_menu_view_style = { 0x7f030096, 0x7f030097, 0x7f030277, 0x7f030379 };
		public static int com_pridalio_android_paycologin_title_menu_view_style_center_icon = 0;
		public static int com_pridalio_android_paycologin_title_menu_view_style_center_title = 1;
		public static int com_pridalio_android_paycologin_title_menu_view_style_left_menu_icon = 2;
		public static int com_pridalio_android_paycologin_title_menu_view_style_right_menu_icon = 3;
	}
}
