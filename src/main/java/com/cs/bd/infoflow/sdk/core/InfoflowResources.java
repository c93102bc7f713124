/*
 * Maps resource names to fixed int IDs, with one static nested class for each kind of resource:
 * layouts, view IDs, colors, drawables, dimensions, strings and styleable attributes. Each of
 * these classes also has a final lowercase subclass with the same fields, so callers can write
 * layout.x or id.y. There are no methods or instance state, and every int field has a literal
 * initializer, which makes it a compile-time constant that the Java compiler copies into any class
 * that uses it. The styleable group differs from the others because it pairs int[] arrays with
 * index constants that point into those arrays. Nothing here checks at runtime that a value
 * matches anything.
 */
package com.cs.bd.infoflow.sdk.core;

/**
 * Works only as a namespace. It declares no fields or methods of its own. Every value lives in the
 * static nested classes below and can be reached through either the PascalCase group name or the
 * lowercase alias.
 */
public class InfoflowResources {
	/**
	 * Holds layout IDs. The entries are not sorted by value: activity_debug (2130968618) comes
	 * first, while cl_infoflow_close_iw_switch_alert (2130968673) sits in the middle. The order of
	 * the lines therefore means nothing, because code reaches a layout by field name.
	 */
	public static class LayoutRes {
		/**
		 * Because this is a compile-time constant, a class compiled against 2130968618 keeps that
		 * number inlined even if the value here changes. Callers must be recompiled together with
		 * this file for a new value to take effect.
		 */
		public static final int activity_debug = 2130968618;
		public static final int cl_infoflow_layout_info_normal_item = 2130968681;
		public static final int cl_infoflow_close_switch_alert = 2130968675;
		/**
		 * The plain and _dark retry layouts are separate constants with adjacent values
		 * (2130968676 and 2130968677). Nothing in this file links one to the other, so the code
		 * that picks a theme has to name the variant itself.
		 */
		public static final int cl_infoflow_err_retry = 2130968676;
		public static final int cl_infoflow_err_retry_dark = 2130968677;
		public static final int cl_infoflow_close_push_switch_alert = 2130968674;
		public static final int cl_infoflow_layout_news_detail_net_error = 2130968684;
		public static final int cl_infoflow_newspager_view = 2130968694;
		public static final int cl_infoflow_page_ad = 2130968696;
		public static final int cl_infoflow_page_drag = 2130968697;
		public static final int cl_infoflow_page_pull = 2130968698;
		public static final int cl_infoflow_page_updatetip = 2130968699;
		/**
		 * Uses the same plain/_dark pairing as the retry layouts: cl_infoflow_refreshing is
		 * 2130968700 and its _dark twin is 2130968701. A field with the same simple name also
		 * exists in StringRes with the value 2131296760, so the enclosing group decides which
		 * number a reference yields.
		 */
		public static final int cl_infoflow_refreshing = 2130968700;
		public static final int cl_infoflow_refreshing_dark = 2130968701;
		public static final int cl_infoflow_view_module_title = 2130968704;
		public static final int layout_video_player = 2130968786;
		public static final int cl_infoflow_close_iw_switch_alert = 2130968673;
		public static final int cl_infoflow_second_video = 2130968703;
		public static final int cl_infoflow_reopen_dialog = 2130968702;
		public static final int cl_infoflow_layout_setting_ring = 2130968689;
		public static final int cl_infoflow_layout_setting_bar = 2130968688;
		public static final int cl_infoflow_layout_setting = 2130968687;
		public static final int cl_infoflow_network_tip_dialog = 2130968693;
		public static final int cl_infoflow_layout_info_ad_item_container = 2130968680;
		public static final int cl_infoflow_layout_info_ad_item = 2130968679;
		public static final int cl_infoflow_layout_news_multi_picture_item = 2130968685;
		public static final int cl_infoflow_layout_news_single_picture_item = 2130968686;
		/**
		 * The _dark counterpart of cl_infoflow_layout_video_item (2130968690) appears further down
		 * as 2130968691. No lookup derives one name from the other, so a dark variant of another
		 * item needs its own field.
		 */
		public static final int cl_infoflow_layout_video_item = 2130968690;
		public static final int cl_infoflow_amount_banner = 2130968671;
		public static final int cl_infoflow_amount_dialog = 2130968672;
		public static final int cl_infoflow_layout_video_item_dark = 2130968691;
		public static final int cl_infoflow_page = 2130968695;
		public static final int cl_infoflow_exit_alert = 2130968678;
		public static final int cl_infoflow_main = 2130968692;
		public static final int cl_infoflow_layout_news_detail_inner = 2130968683;
		public static final int cl_infoflow_layout_news_detail = 2130968682;
	}
	/**
	 * Holds view IDs. Several names reappear in other groups with other values:
	 * cl_infoflow_noti_switch is 2131755540 here but 2131296325 in StringRes, and
	 * network_tip_dialog_img is 2131755562 here but 2130838012 in DrawableRes. If two groups are
	 * brought in with static on-demand imports, an unqualified use of such a name is ambiguous and
	 * does not compile, so it has to be qualified with its group.
	 */
	public static class IdRes {
		public static final int bottom_control_bar = 2131755521;
		public static final int button_infoflow_write_out = 2131755303;
		public static final int cl_amount_close = 2131755486;
		public static final int cl_amount_text = 2131755487;
		public static final int cl_inflflow_exit_no_more_reminded_check = 2131755496;
		public static final int cl_inflfow_close_switch_content = 2131755489;
		public static final int cl_inflfow_close_switch_title = 2131755488;
		public static final int cl_inflfow_exit_alert_title = 2131755494;
		public static final int cl_inflfow_exit_no_more_reminded_container = 2131755495;
		/**
		 * cl_infoFlow_page differs from LayoutRes.cl_infoflow_page only in letter case, yet holds
		 * another value (2131755566 against 2130968695). Java names are case-sensitive, so the
		 * capital F together with the group is what selects the view ID rather than the layout.
		 */
		public static final int cl_infoFlow_page = 2131755566;
		public static final int cl_infoflow_banner_close = 2131755485;
		public static final int cl_infoflow_banner_icon = 2131755483;
		public static final int cl_infoflow_banner_text = 2131755484;
		public static final int cl_infoflow_banner_view = 2131755482;
		public static final int cl_infoflow_btn_ad_action = 2131755503;
		public static final int cl_infoflow_btn_bar_left = 2131755541;
		public static final int cl_infoflow_btn_bar_right = 2131755543;
		public static final int cl_infoflow_btn_cancel = 2131755490;
		public static final int cl_infoflow_btn_instant_switch = 2131755538;
		public static final int cl_infoflow_btn_left = 2131755542;
		public static final int cl_infoflow_btn_right = 2131755544;
		public static final int cl_infoflow_btn_vibrate = 2131755549;
		public static final int cl_infoflow_btn_vibrate_switch = 2131755550;
		public static final int cl_infoflow_dlg_btn_leave = 2131755498;
		public static final int cl_infoflow_dlg_btn_stay = 2131755497;
		public static final int cl_infoflow_dlg_btn_yes = 2131755491;
		public static final int cl_infoflow_err_retry_btn = 2131755492;
		public static final int cl_infoflow_float_bar = 2131755552;
		public static final int cl_infoflow_float_bar_container = 2131755551;
		public static final int cl_infoflow_float_ring = 2131755554;
		public static final int cl_infoflow_float_ring_container = 2131755553;
		public static final int cl_infoflow_goto_ad_choice = 2131755533;
		public static final int cl_infoflow_goto_bar = 2131755532;
		public static final int cl_infoflow_goto_contact = 2131755535;
		public static final int cl_infoflow_goto_declarate = 2131755534;
		public static final int cl_infoflow_iv_ad_content = 2131755504;
		public static final int cl_infoflow_iv_ad_icon = 2131755501;
		public static final int cl_infoflow_iv_ad_title = 2131755502;
		public static final int cl_infoflow_main_setting = 2131755560;
		public static final int cl_infoflow_nestedRecyclerLayout = 2131755567;
		public static final int cl_infoflow_noti_switch = 2131755540;
		public static final int cl_infoflow_noti_switch_container = 2131755539;
		/**
		 * The big-image and small-image page ad slots are two independent IDs, 2131755573 and
		 * 2131755574. Code that shows one or the other has to choose between them by name, since
		 * nothing here ties them together.
		 */
		public static final int cl_infoflow_page_ad_bigImg = 2131755573;
		public static final int cl_infoflow_page_ad_smallImg = 2131755574;
		public static final int cl_infoflow_seekbar_length = 2131755548;
		public static final int cl_infoflow_seekbar_transparency = 2131755546;
		public static final int cl_infoflow_tabContainer = 2131755559;
		public static final int cl_infoflow_tabLayout = 2131755558;
		public static final int cl_infoflow_txt_length = 2131755547;
		public static final int cl_infoflow_txt_transparency = 2131755545;
		public static final int cl_infoflow_updateTip = 2131755579;
		public static final int cl_infoflow_viewPager = 2131755561;
		/**
		 * The two stub IDs lie next to each other, 2131755571 for retry and 2131755572 for
		 * refreshing. They are still independent constants, and neither is computed from the
		 * other.
		 */
		public static final int cl_infoflow_view_refreshing_stub = 2131755572;
		public static final int cl_infoflow_view_retry_stub = 2131755571;
		public static final int cl_iw_btn_instant_widget = 2131755537;
		public static final int cl_retry_buttom = 2131755493;
		public static final int condensed = 2131755123;
		public static final int dragRefreshView_infoFlow = 2131755569;
		public static final int edit_infoflow_debug_inner_test_ad_id = 2131755301;
		public static final int edit_infoflow_debug_push_test_ad_id = 2131755300;
		public static final int fl_news_detail_read_more = 2131755517;
		public static final int imageView_infoFlow_drag_refresh = 2131755575;
		public static final int imageView_infoFlow_pull_load = 2131755577;
		/**
		 * imageview, web_view and webview are three distinct IDs: 2131755768, 2131755346 and
		 * 2131755766. web_view and webview differ only by an underscore, so a lookup using one
		 * number does not match a view carrying the other.
		 */
		public static final int imageview = 2131755768;
		public static final int img_container_info_item = 2131755506;
		public static final int iv_cl_infoflow_setting_bar_btn_back = 2131755536;
		public static final int iv_cl_infoflow_setting_btn_back = 2131755531;
		public static final int iv_info_item_adChoice = 2131755500;
		public static final int iv_info_item_img = 2131755499;
		/**
		 * The three image slots are consecutive (2131755526, 2131755527, 2131755528) but are
		 * declared as separately named constants. Any code that reaches slot n as
		 * iv_info_item_img1 plus n minus 1 depends on this adjacency, which the field names
		 * themselves do not express.
		 */
		public static final int iv_info_item_img1 = 2131755526;
		public static final int iv_info_item_img2 = 2131755527;
		public static final int iv_info_item_img3 = 2131755528;
		public static final int iv_news_detail_close = 2131755511;
		public static final int iv_pause = 2131755773;
		public static final int iv_play = 2131755772;
		public static final int iv_refresh = 2131755525;
		public static final int layout_content = 2131755765;
		public static final int layout_main = 2131755767;
		public static final int layout_play = 2131755771;
		public static final int ll_news_detail_top = 2131755510;
		public static final int llt_root = 2131755530;
		public static final int loading = 2131755769;
		public static final int music_play_progressbar = 2131755776;
		public static final int native_ad_item_layout = 2131755505;
		public static final int network_tip_dialog_cancel = 2131755565;
		public static final int network_tip_dialog_continue = 2131755564;
		public static final int network_tip_dialog_img = 2131755562;
		public static final int network_tip_dialog_title = 2131755563;
		public static final int news_back = 2131755524;
		public static final int news_close = 2131755522;
		public static final int news_detail_process = 2131755514;
		public static final int news_detail_scroll = 2131755513;
		public static final int news_refresh = 2131755523;
		public static final int pullLoadView_infoFlow = 2131755570;
		public static final int recyclerView_infoFlow = 2131755568;
		public static final int recycler_news_detail_about_news = 2131755520;
		public static final int regular = 2131755124;
		public static final int reopen_tip_btn_cancel = 2131755582;
		public static final int reopen_tip_btn_confirm = 2131755581;
		public static final int reopen_tip_text = 2131755580;
		public static final int tb_info_item_like = 2131755556;
		public static final int textView_infoFlow_drag_refresh = 2131755576;
		public static final int textView_infoFlow_pull_load = 2131755578;
		/**
		 * The debug toggles, the two debug edit fields and button_infoflow_write_out fall together
		 * between 2131755298 and 2131755303. They are plain public constants like the rest, and
		 * this file applies no separate condition to their use.
		 */
		public static final int toggle_infoflow_debug_enable_cl = 2131755298;
		public static final int toggle_infoflow_debug_enable_infinite_push = 2131755299;
		public static final int toggle_infoflow_debug_enable_push_ab_hour_as_minute = 2131755302;
		public static final int tv_current_time = 2131755774;
		public static final int tv_info_item_duration = 2131755555;
		public static final int tv_info_item_like_count = 2131755509;
		public static final int tv_info_item_published_time = 2131755529;
		public static final int tv_info_item_source = 2131755508;
		public static final int tv_info_item_title = 2131755507;
		public static final int tv_info_title = 2131755770;
		public static final int tv_news_detail_category = 2131755512;
		public static final int tv_news_detail_may_like = 2131755519;
		public static final int tv_news_detail_read_more = 2131755518;
		public static final int tv_total_time = 2131755775;
		public static final int video_info = 2131755583;
		public static final int view_stub_net_err = 2131755516;
		public static final int webView_container = 2131755557;
		public static final int web_news_detail_content = 2131755515;
		public static final int web_view = 2131755346;
		public static final int webview = 2131755766;
		public static final int webview_bottom_bar = 2131755058;
	}
	/**
	 * Holds color IDs. cl_infoflow_setting_btn_effective and cl_iw_setting_btn_effective also
	 * exist in DrawableRes with other numbers: 2131623974 here against 2130837793 there for the
	 * first, and 2131623977 against 2130837803 for the second. The group a reference goes through
	 * therefore decides whether it yields the color or the drawable ID.
	 */
	public static class ColorRes {
		public static final int cl_infoflow_ad_banner_bg = 2131623964;
		public static final int cl_infoflow_ad_btn_normal = 2131623965;
		public static final int cl_infoflow_ad_btn_pressed = 2131623966;
		public static final int cl_infoflow_bar_setting_item_title_color = 2131623967;
		public static final int cl_infoflow_dlg_negative_btn = 2131624086;
		public static final int cl_infoflow_dlg_positive_btn = 2131624087;
		public static final int cl_infoflow_info_item_divider_color = 2131623968;
		public static final int cl_infoflow_info_source_color = 2131623969;
		public static final int cl_infoflow_info_title_color = 2131623970;
		public static final int cl_infoflow_module_title_color = 2131623971;
		public static final int cl_infoflow_news_title_color = 2131623972;
		public static final int cl_infoflow_second_video_bg = 2131623973;
		public static final int cl_infoflow_setting_btn_effective = 2131623974;
		public static final int cl_infoflow_setting_item_title_color = 2131623975;
		public static final int cl_infoflow_setting_title_color = 2131623976;
		public static final int cl_infoflow_tab = 2131624088;
		public static final int cl_iw_setting_btn_effective = 2131623977;
		public static final int cl_iw_transparent = 2131623978;
		public static final int temp_color = 2131624054;
	}
	/**
	 * Holds drawable IDs and is the largest group. Its names overlap with other groups:
	 * cl_infoflow_loading is 2130837706 here and 2131296755 in StringRes, and
	 * network_tip_dialog_img is 2130838012 here and 2131755562 in IdRes. The qualification rule
	 * described for IdRes applies here too.
	 */
	public static class DrawableRes {
		public static final int cl_amount_banner_default_icon = 2130837657;
		public static final int cl_amount_dialog_bg = 2130837658;
		public static final int cl_infoflow_ad_failed = 2130837660;
		public static final int cl_infoflow_ad_mark = 2130837661;
		public static final int cl_infoflow_banner_ad_btn = 2130837662;
		public static final int cl_infoflow_banner_ad_failed = 2130837663;
		public static final int cl_infoflow_banner_ad_failed_img = 2130837664;
		public static final int cl_infoflow_banner_close = 2130837665;
		public static final int cl_infoflow_banner_ring = 2130837666;
		public static final int cl_infoflow_bar_finger = 2130837667;
		public static final int cl_infoflow_btn_ad_action_normal = 2130837668;
		public static final int cl_infoflow_btn_ad_action_pressed = 2130837669;
		public static final int cl_infoflow_btn_retry = 2130837670;
		public static final int cl_infoflow_btn_splash_action_normal = 2130837671;
		public static final int cl_infoflow_btn_splash_action_pressed = 2130837672;
		public static final int cl_infoflow_def_img = 2130837673;
		public static final int cl_infoflow_dlg_bg = 2130837674;
		public static final int cl_infoflow_dlg_choice = 2130837675;
		public static final int cl_infoflow_dlg_choice_nope = 2130837676;
		public static final int cl_infoflow_dlg_choice_yep = 2130837677;
		public static final int cl_infoflow_dummy_float_bar_left = 2130837678;
		public static final int cl_infoflow_dummy_float_bar_right = 2130837679;
		public static final int cl_infoflow_err_img = 2130837680;
		public static final int cl_infoflow_icon_ad_item = 2130837681;
		public static final int cl_infoflow_icon_bar_setting_left = 2130837682;
		public static final int cl_infoflow_icon_bar_setting_right = 2130837683;
		public static final int cl_infoflow_icon_bar_setting_switch_off = 2130837684;
		public static final int cl_infoflow_icon_bar_setting_switch_on = 2130837685;
		public static final int cl_infoflow_icon_item_like = 2130837686;
		public static final int cl_infoflow_icon_item_unlike = 2130837687;
		public static final int cl_infoflow_icon_prd_setting = 2130837688;
		public static final int cl_infoflow_icon_setting = 2130837689;
		public static final int cl_infoflow_icon_setting_ad_choice = 2130837690;
		public static final int cl_infoflow_icon_setting_back = 2130837691;
		public static final int cl_infoflow_icon_setting_bar = 2130837692;
		public static final int cl_infoflow_icon_setting_choice_nope = 2130837693;
		public static final int cl_infoflow_icon_setting_choice_yep = 2130837694;
		public static final int cl_infoflow_icon_setting_contact = 2130837695;
		public static final int cl_infoflow_icon_setting_declarate = 2130837696;
		public static final int cl_infoflow_icon_setting_more = 2130837697;
		public static final int cl_infoflow_icon_splash_blue_ball = 2130837698;
		public static final int cl_infoflow_icon_splash_bottom_colour = 2130837699;
		public static final int cl_infoflow_icon_splash_bottom_line = 2130837700;
		public static final int cl_infoflow_icon_splash_green_ball = 2130837701;
		public static final int cl_infoflow_icon_splash_purple_ball = 2130837702;
		public static final int cl_infoflow_icon_splash_top_line = 2130837703;
		public static final int cl_infoflow_icon_splash_yellow_ball = 2130837704;
		public static final int cl_infoflow_load_img = 2130837705;
		public static final int cl_infoflow_loading = 2130837706;
		public static final int cl_infoflow_news_detail_back_normal = 2130837707;
		public static final int cl_infoflow_news_detail_back_pressed = 2130837708;
		public static final int cl_infoflow_news_detail_close_normal = 2130837709;
		public static final int cl_infoflow_news_detail_close_pressed = 2130837710;
		public static final int cl_infoflow_news_detail_process_bar_bg = 2130837711;
		public static final int cl_infoflow_news_detail_readmore_bg = 2130837712;
		public static final int cl_infoflow_news_detail_readmore_right = 2130837713;
		public static final int cl_infoflow_news_detail_recommend = 2130837714;
		public static final int cl_infoflow_news_detail_refresh_normal = 2130837715;
		public static final int cl_infoflow_news_detail_refresh_pressed = 2130837716;
		public static final int cl_infoflow_news_detail_shadow = 2130837717;
		public static final int cl_infoflow_noti_icon = 2130837718;
		public static final int cl_infoflow_noti_icon_small = 2130837719;
		public static final int cl_infoflow_page_adchoice = 2130837720;
		public static final int cl_infoflow_progress_bar = 2130837721;
		public static final int cl_infoflow_progress_no_thumb = 2130837722;
		public static final int cl_infoflow_progress_thumb = 2130837723;
		/**
		 * cl_infoflow_refresh_anim (2130837724) is an entry of its own, placed just before the
		 * numbered frames. Nothing in this class records which of the frames it uses.
		 */
		public static final int cl_infoflow_refresh_anim = 2130837724;
		/**
		 * The sixty fields cl_infoflow_refresh_frame_00 to _59 rise by exactly one per step, from
		 * 2130837725 to 2130837784, so frame n equals 2130837725 + n for n from 0 to 59. For
		 * example, frame_10 is 2130837725 + 10 = 2130837735, and frame_59 is 2130837725 + 59 =
		 * 2130837784. Any offset arithmetic like this holds only while the run stays unbroken.
		 */
		public static final int cl_infoflow_refresh_frame_00 = 2130837725;
		public static final int cl_infoflow_refresh_frame_01 = 2130837726;
		public static final int cl_infoflow_refresh_frame_02 = 2130837727;
		public static final int cl_infoflow_refresh_frame_03 = 2130837728;
		public static final int cl_infoflow_refresh_frame_04 = 2130837729;
		public static final int cl_infoflow_refresh_frame_05 = 2130837730;
		public static final int cl_infoflow_refresh_frame_06 = 2130837731;
		public static final int cl_infoflow_refresh_frame_07 = 2130837732;
		public static final int cl_infoflow_refresh_frame_08 = 2130837733;
		public static final int cl_infoflow_refresh_frame_09 = 2130837734;
		public static final int cl_infoflow_refresh_frame_10 = 2130837735;
		public static final int cl_infoflow_refresh_frame_11 = 2130837736;
		public static final int cl_infoflow_refresh_frame_12 = 2130837737;
		public static final int cl_infoflow_refresh_frame_13 = 2130837738;
		public static final int cl_infoflow_refresh_frame_14 = 2130837739;
		public static final int cl_infoflow_refresh_frame_15 = 2130837740;
		public static final int cl_infoflow_refresh_frame_16 = 2130837741;
		public static final int cl_infoflow_refresh_frame_17 = 2130837742;
		public static final int cl_infoflow_refresh_frame_18 = 2130837743;
		public static final int cl_infoflow_refresh_frame_19 = 2130837744;
		public static final int cl_infoflow_refresh_frame_20 = 2130837745;
		public static final int cl_infoflow_refresh_frame_21 = 2130837746;
		public static final int cl_infoflow_refresh_frame_22 = 2130837747;
		public static final int cl_infoflow_refresh_frame_23 = 2130837748;
		public static final int cl_infoflow_refresh_frame_24 = 2130837749;
		public static final int cl_infoflow_refresh_frame_25 = 2130837750;
		public static final int cl_infoflow_refresh_frame_26 = 2130837751;
		public static final int cl_infoflow_refresh_frame_27 = 2130837752;
		public static final int cl_infoflow_refresh_frame_28 = 2130837753;
		public static final int cl_infoflow_refresh_frame_29 = 2130837754;
		public static final int cl_infoflow_refresh_frame_30 = 2130837755;
		public static final int cl_infoflow_refresh_frame_31 = 2130837756;
		public static final int cl_infoflow_refresh_frame_32 = 2130837757;
		public static final int cl_infoflow_refresh_frame_33 = 2130837758;
		public static final int cl_infoflow_refresh_frame_34 = 2130837759;
		public static final int cl_infoflow_refresh_frame_35 = 2130837760;
		public static final int cl_infoflow_refresh_frame_36 = 2130837761;
		public static final int cl_infoflow_refresh_frame_37 = 2130837762;
		public static final int cl_infoflow_refresh_frame_38 = 2130837763;
		public static final int cl_infoflow_refresh_frame_39 = 2130837764;
		public static final int cl_infoflow_refresh_frame_40 = 2130837765;
		public static final int cl_infoflow_refresh_frame_41 = 2130837766;
		public static final int cl_infoflow_refresh_frame_42 = 2130837767;
		public static final int cl_infoflow_refresh_frame_43 = 2130837768;
		public static final int cl_infoflow_refresh_frame_44 = 2130837769;
		public static final int cl_infoflow_refresh_frame_45 = 2130837770;
		public static final int cl_infoflow_refresh_frame_46 = 2130837771;
		public static final int cl_infoflow_refresh_frame_47 = 2130837772;
		public static final int cl_infoflow_refresh_frame_48 = 2130837773;
		public static final int cl_infoflow_refresh_frame_49 = 2130837774;
		public static final int cl_infoflow_refresh_frame_50 = 2130837775;
		public static final int cl_infoflow_refresh_frame_51 = 2130837776;
		public static final int cl_infoflow_refresh_frame_52 = 2130837777;
		public static final int cl_infoflow_refresh_frame_53 = 2130837778;
		public static final int cl_infoflow_refresh_frame_54 = 2130837779;
		public static final int cl_infoflow_refresh_frame_55 = 2130837780;
		public static final int cl_infoflow_refresh_frame_56 = 2130837781;
		public static final int cl_infoflow_refresh_frame_57 = 2130837782;
		public static final int cl_infoflow_refresh_frame_58 = 2130837783;
		public static final int cl_infoflow_refresh_frame_59 = 2130837784;
		public static final int cl_infoflow_reopen_dlg_img = 2130837785;
		public static final int cl_infoflow_seekbar = 2130837786;
		public static final int cl_infoflow_seekbar_style = 2130837787;
		public static final int cl_infoflow_selector_btn_ad_action = 2130837788;
		public static final int cl_infoflow_selector_btn_setting = 2130837789;
		public static final int cl_infoflow_selector_btn_splash_action = 2130837790;
		public static final int cl_infoflow_selector_setting_check = 2130837791;
		public static final int cl_infoflow_setting = 2130837792;
		public static final int cl_infoflow_setting_btn_effective = 2130837793;
		public static final int cl_infoflow_setting_ic = 2130837794;
		public static final int cl_infoflow_setting_pressed = 2130837795;
		public static final int cl_infoflow_shape_seekbar_thumb = 2130837796;
		public static final int cl_infoflow_shortcut_icon = 2130837797;
		public static final int cl_infoflow_switch = 2130837798;
		public static final int cl_infoflow_video_pause = 2130837799;
		public static final int cl_infoflow_video_play = 2130837800;
		public static final int cl_iw_setting_btn_effective = 2130837803;
		public static final int cl_refresh = 2130837807;
		public static final int cl_screen_video_poster = 2130837808;
		public static final int item_video_title_bg = 2130837992;
		public static final int network_tip_dialog_img = 2130838012;
		public static final int news_detail_back = 2130838013;
		public static final int news_detail_close = 2130838014;
		public static final int news_detail_refresh = 2130838015;
	}
	/**
	 * Holds dimension IDs. Besides the cl_ names it has entries prefixed activity_, iw_ and pl_.
	 * The prefix plays no part in lookup, which always goes by the full field name.
	 */
	public static class DimenRes {
		public static final int activity_horizontal_margin = 2131361885;
		public static final int cl_infoflow_banner_fake_ad_h_250 = 2131361896;
		public static final int cl_infoflow_banner_fake_ad_w = 2131361897;
		public static final int cl_infoflow_banner_fake_ad_w_300 = 2131361898;
		public static final int cl_infoflow_banner_h = 2131361899;
		public static final int cl_infoflow_banner_w = 2131361900;
		public static final int cl_infoflow_item_ad_bandage_h = 2131361901;
		public static final int cl_infoflow_item_ad_bandage_w = 2131361902;
		public static final int cl_infoflow_item_ad_horizontal_padding = 2131361903;
		public static final int cl_infoflow_item_ad_icon_iv_conner = 2131361904;
		public static final int cl_infoflow_item_ad_vertical_padding = 2131361905;
		public static final int cl_infoflow_item_divider_h = 2131361906;
		public static final int cl_infoflow_item_iv_conner = 2131361907;
		public static final int cl_infoflow_item_iv_h = 2131361908;
		public static final int cl_infoflow_item_iv_mb = 2131361909;
		public static final int cl_infoflow_item_iv_mt = 2131361910;
		public static final int cl_infoflow_item_like_iv_wh = 2131361911;
		public static final int cl_infoflow_item_like_tv_ml = 2131361912;
		public static final int cl_infoflow_item_news_margin_bottom = 2131361913;
		public static final int cl_infoflow_item_news_margin_top = 2131361914;
		public static final int cl_infoflow_item_source_text_size = 2131361915;
		public static final int cl_infoflow_item_title_text_size = 2131361916;
		public static final int cl_infoflow_item_title_tv_m = 2131361917;
		public static final int cl_infoflow_item_title_tv_mb = 2131361918;
		public static final int cl_infoflow_item_title_tv_mt = 2131361919;
		public static final int cl_infoflow_item_video_margin_bottom = 2131361920;
		public static final int cl_infoflow_item_video_margin_top = 2131361921;
		public static final int cl_infoflow_mlmr = 2131361922;
		public static final int cl_infoflow_module_title_h = 2131361923;
		public static final int cl_infoflow_module_title_text_size = 2131361924;
		public static final int cl_infoflow_mtmb = 2131361925;
		public static final int cl_infoflow_multi_picture_item_picture_height = 2131361926;
		public static final int cl_infoflow_news_title_size = 2131361927;
		public static final int cl_infoflow_notify_container_h = 2131361928;
		public static final int cl_infoflow_ring_edge_margin = 2131361929;
		public static final int cl_infoflow_ring_h = 2131361930;
		public static final int cl_infoflow_ring_tip_edge_margin = 2131361931;
		public static final int cl_infoflow_ring_tip_h = 2131361932;
		public static final int cl_infoflow_ring_tip_w = 2131361933;
		public static final int cl_infoflow_ring_w = 2131361934;
		public static final int cl_infoflow_setting_wh = 2131361935;
		public static final int cl_infoflow_single_picture_item_picture_height = 2131361936;
		public static final int cl_infoflow_single_picture_item_picture_width = 2131361937;
		public static final int cl_infoflow_splash_h = 2131361938;
		public static final int cl_infoflow_updated_news_count_tip_h = 2131361939;
		public static final int cl_iw_bar_width = 2131361940;
		public static final int cl_iw_panel_widget_item_padding = 2131361941;
		public static final int cl_screen_setting_dialog_disable_height = 2131361942;
		public static final int cl_screen_setting_dialog_disable_textsize = 2131361943;
		public static final int cl_screen_setting_dialog_header_textsize = 2131361944;
		public static final int cl_screen_setting_dialog_turnoff_textsize = 2131361945;
		public static final int iw_search_bg_h_half = 2131362025;
		public static final int iw_search_layout_icon_w = 2131362026;
		public static final int iw_search_layout_icon_w_pading = 2131362027;
		public static final int pl_battery_card_view_button_h_half = 2131362046;
	}
	/**
	 * Holds string IDs. Some names match constants in other groups that have different values. For
	 * example, cl_infoflow_refreshing is 2131296760 here and 2130968700 in LayoutRes, and
	 * cl_infoflow_noti_switch is 2131296325 here and 2131755540 in IdRes.
	 */
	public static class StringRes {
		public static final int cl_infoflow_ad_choice = 2131296740;
		public static final int cl_infoflow_allow_notifications = 2131296741;
		public static final int cl_infoflow_already_the_latest = 2131296742;
		public static final int cl_infoflow_are_you_sure_to_close_infoflow = 2131296310;
		public static final int cl_infoflow_bar = 2131296311;
		public static final int cl_infoflow_click_twice_to_exit = 2131296743;
		public static final int cl_infoflow_collection = 2131296744;
		public static final int cl_infoflow_contact_information = 2131296745;
		public static final int cl_infoflow_declaration_of_responsibility = 2131296746;
		public static final int cl_infoflow_description_of_products = 2131296747;
		public static final int cl_infoflow_download = 2131296748;
		public static final int cl_infoflow_drag_bar = 2131296749;
		public static final int cl_infoflow_entertainment = 2131296312;
		public static final int cl_infoflow_for_you = 2131296313;
		public static final int cl_infoflow_funny = 2131296314;
		public static final int cl_infoflow_girls = 2131296750;
		public static final int cl_infoflow_hot = 2131296751;
		public static final int cl_infoflow_instant_widget = 2131296315;
		public static final int cl_infoflow_leave = 2131296752;
		public static final int cl_infoflow_left = 2131296316;
		public static final int cl_infoflow_length = 2131296753;
		public static final int cl_infoflow_lifestyle = 2131296317;
		public static final int cl_infoflow_loadfailed_drag_to_refresh = 2131296754;
		public static final int cl_infoflow_loading = 2131296755;
		public static final int cl_infoflow_net_err = 2131296756;
		public static final int cl_infoflow_network_tip_dialog_cancel = 2131296318;
		public static final int cl_infoflow_network_tip_dialog_continue = 2131296319;
		public static final int cl_infoflow_network_tip_dialog_title = 2131296320;
		public static final int cl_infoflow_news_detail_may_like = 2131296321;
		public static final int cl_infoflow_news_detail_no_net = 2131296322;
		public static final int cl_infoflow_news_detail_read_more = 2131296323;
		public static final int cl_infoflow_news_updated_format = 2131296757;
		public static final int cl_infoflow_no = 2131296324;
		public static final int cl_infoflow_no_longer_reminded = 2131296758;
		public static final int cl_infoflow_noti_switch = 2131296325;
		public static final int cl_infoflow_out_push_contnet_switch_tip = 2131296326;
		public static final int cl_infoflow_out_push_switch_title = 2131296327;
		public static final int cl_infoflow_position = 2131296759;
		public static final int cl_infoflow_refreshing = 2131296760;
		public static final int cl_infoflow_release_to_load_more = 2131296761;
		public static final int cl_infoflow_release_to_update = 2131296762;
		public static final int cl_infoflow_reopen_tip = 2131296328;
		public static final int cl_infoflow_retry = 2131296763;
		public static final int cl_infoflow_right = 2131296329;
		public static final int cl_infoflow_settings = 2131296330;
		public static final int cl_infoflow_something_err = 2131296764;
		public static final int cl_infoflow_stay = 2131296765;
		public static final int cl_infoflow_tips = 2131296331;
		public static final int cl_infoflow_transparency = 2131296332;
		public static final int cl_infoflow_vibrate_on_tap = 2131296333;
		public static final int cl_infoflow_want_to_leave = 2131296766;
		public static final int cl_infoflow_widget_settings = 2131296334;
		public static final int cl_infoflow_widget_sorting = 2131296767;
		public static final int cl_infoflow_yes = 2131296335;
		public static final int cl_infoflow_you_can_reopen_from_client = 2131296336;
		public static final int cl_sec_video_err = 2131296768;
		public static final int confirm = 2131296337;
		public static final int webview_contect_time_out = 2131296877;
	}
	/**
	 * Unlike the other groups, this one mixes two kinds of field: int[] arrays and int indexes
	 * into them. Each index constant is named after its array, followed by an underscore and an
	 * attribute name, and gives a position inside that array. An index stays correct only while
	 * its array keeps the element at that position.
	 */
	public static class StyleableRes {
		/**
		 * FontTextView_cl_fontStyle is 0, so it selects the first element of FontTextView, which
		 * is 0x7f010148. FontTextView has two elements, but only position 0 has a named index
		 * here. The second element, 0x7f010149, can be reached only through the literal index 1.
		 */
		public static final int FontTextView_cl_fontStyle = 0;
		/**
		 * Both ratio indexes are 0 because RatioFrameLayout and RatioImageView each hold a single
		 * element. An index of 1 into either array would throw ArrayIndexOutOfBoundsException.
		 */
		public static final int RatioFrameLayout_layoutRatio = 0;
		public static final int RatioImageView_imgRatio = 0;
		/**
		 * The final modifier fixes only the array reference, not the elements. Unlike the int
		 * fields, these arrays are not inlined into callers: every reader goes through the same
		 * shared array object.
		 */
		public static final int[] FontTextView = { 0x7f010148, 0x7f010149 };
		public static final int[] RatioFrameLayout = { 0x7f010178 };
		public static final int[] RatioImageView = { 0x7f010179 };
	}
	/** The lowercase names (as in a generated R) under which the code reads the classes above. */
	public static final class layout extends LayoutRes {}
	/**
	 * id extends IdRes with an empty body. As a result, InfoflowResources.id.cl_infoflow_viewPager
	 * and InfoflowResources.IdRes.cl_infoflow_viewPager name the same inherited field, 2131755561.
	 * A field declared in id under an existing name would hide the IdRes one, but only for
	 * references made through id.
	 */
	public static final class id extends IdRes {}
	/**
	 * color adds nothing to ColorRes. Any color reached through it, such as color.cl_infoflow_tab
	 * (2131624088), is the ColorRes field itself.
	 */
	public static final class color extends ColorRes {}
	/**
	 * drawable inherits every DrawableRes field with the same value. This includes the sixty
	 * refresh frames, so drawable.cl_infoflow_refresh_frame_00 is still 2130837725.
	 */
	public static final class drawable extends DrawableRes {}
	/**
	 * dimen exposes the DimenRes fields unchanged, including the activity_, iw_ and pl_ entries.
	 */
	public static final class dimen extends DimenRes {}
	/**
	 * string inherits the StringRes fields. string.cl_infoflow_loading is therefore 2131296755,
	 * not the DrawableRes value with the same name.
	 */
	public static final class string extends StringRes {}
	/**
	 * styleable inherits both the index constants and the int[] fields. styleable.FontTextView and
	 * StyleableRes.FontTextView are the same field and hold the same array object, not copies of
	 * it.
	 */
	public static final class styleable extends StyleableRes {}
}
