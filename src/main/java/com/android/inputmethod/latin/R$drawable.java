/*
 * Maps 393 drawable names to fixed int identifiers, one public static final field each, in a class
 * that can be neither subclassed nor instantiated. There are no methods and no mutable state, so
 * the only way to use the class is to read a field by name. Reading down the list, the names rise
 * in character-code order and the values rise strictly from 2131230726 to 2131231135, so no two
 * fields share a value. Each field is a constant expression, so the Java compiler copies its value
 * into every class that reads it; a changed number here takes effect there only after those
 * classes are recompiled.
 */
package com.android.inputmethod.latin;

/**
 * Serves only as a namespace for the constants. Because each field is a compile-time constant, a
 * read such as R$drawable.icon compiles to the literal 2131231009, and that read does not by
 * itself cause this class to be loaded or initialized. All 393 values are positive, none is 0, and
 * all are below Integer.MAX_VALUE.
 */
public final class R$drawable {
    /**
     * This is the lowest value in the table. From here through abc_vector_test the values rise by
     * exactly one per field: that is 84 fields, and 2131230809 − 2131230726 = 83.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230726;
    public static final int abc_action_bar_item_background_material = 2131230727;
    public static final int abc_btn_borderless_material = 2131230728;
    public static final int abc_btn_check_material = 2131230729;
    /**
     * The _000 and _015 fields are independent constants with adjacent values, 2131230730 and
     * 2131230731. Nothing in the class ties them together, so code that needs both must name both.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230730;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230731;
    public static final int abc_btn_colored_material = 2131230732;
    public static final int abc_btn_default_mtrl_shape = 2131230733;
    public static final int abc_btn_radio_material = 2131230734;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230735;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230736;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230737;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230738;
    public static final int abc_cab_background_internal_bg = 2131230739;
    public static final int abc_cab_background_top_material = 2131230740;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230741;
    public static final int abc_control_background_material = 2131230742;
    public static final int abc_dialog_material_background = 2131230743;
    public static final int abc_edit_text_material = 2131230744;
    public static final int abc_ic_ab_back_material = 2131230745;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230746;
    public static final int abc_ic_clear_material = 2131230747;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230748;
    public static final int abc_ic_go_search_api_material = 2131230749;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230750;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230751;
    public static final int abc_ic_menu_overflow_material = 2131230752;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230753;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230754;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230755;
    public static final int abc_ic_search_api_material = 2131230756;
    public static final int abc_ic_star_black_16dp = 2131230757;
    public static final int abc_ic_star_black_36dp = 2131230758;
    public static final int abc_ic_star_black_48dp = 2131230759;
    public static final int abc_ic_star_half_black_16dp = 2131230760;
    public static final int abc_ic_star_half_black_36dp = 2131230761;
    public static final int abc_ic_star_half_black_48dp = 2131230762;
    public static final int abc_ic_voice_search_api_material = 2131230763;
    /**
     * The dark and light variants of one stem sit next to each other, one apart (2131230764,
     * 2131230765), only because the names sort that way. The value does not encode the variant, so
     * pick a variant by its field name, not by adding to another value.
     */
    public static final int abc_item_background_holo_dark = 2131230764;
    public static final int abc_item_background_holo_light = 2131230765;
    public static final int abc_list_divider_material = 2131230766;
    public static final int abc_list_divider_mtrl_alpha = 2131230767;
    public static final int abc_list_focused_holo = 2131230768;
    public static final int abc_list_longpressed_holo = 2131230769;
    public static final int abc_list_pressed_holo_dark = 2131230770;
    public static final int abc_list_pressed_holo_light = 2131230771;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230772;
    public static final int abc_list_selector_background_transition_holo_light = 2131230773;
    public static final int abc_list_selector_disabled_holo_dark = 2131230774;
    public static final int abc_list_selector_disabled_holo_light = 2131230775;
    public static final int abc_list_selector_holo_dark = 2131230776;
    public static final int abc_list_selector_holo_light = 2131230777;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230778;
    public static final int abc_popup_background_mtrl_mult = 2131230779;
    public static final int abc_ratingbar_indicator_material = 2131230780;
    public static final int abc_ratingbar_material = 2131230781;
    public static final int abc_ratingbar_small_material = 2131230782;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230783;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230784;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230785;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230786;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230787;
    public static final int abc_seekbar_thumb_material = 2131230788;
    public static final int abc_seekbar_tick_mark_material = 2131230789;
    public static final int abc_seekbar_track_material = 2131230790;
    public static final int abc_spinner_mtrl_am_alpha = 2131230791;
    public static final int abc_spinner_textfield_background_material = 2131230792;
    public static final int abc_switch_thumb_material = 2131230793;
    public static final int abc_switch_track_mtrl_alpha = 2131230794;
    public static final int abc_tab_indicator_material = 2131230795;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230796;
    public static final int abc_text_cursor_material = 2131230797;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230798;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230799;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230800;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230801;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230802;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230803;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230804;
    public static final int abc_textfield_default_mtrl_alpha = 2131230805;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230806;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230807;
    public static final int abc_textfield_search_material = 2131230808;
    /**
     * This is the last abc_ field, at 2131230809. avd_hide_password follows at 2131230810, so the
     * unbroken run continues across the prefix change.
     */
    public static final int abc_vector_test = 2131230809;
    public static final int avd_hide_password = 2131230810;
    public static final int avd_show_password = 2131230811;
    public static final int btn_check_buttonless_on = 2131230812;
    public static final int btn_erase_default = 2131230813;
    public static final int btn_erase_pressed = 2131230814;
    public static final int btn_erase_selected = 2131230815;
    /**
     * The keyboard key backgrounds start here at 2131230816. That is 2131230726 + 90, because the
     * 90 fields above this one are numbered without a skip.
     */
    public static final int btn_keyboard_key_active_ics_dark = 2131230816;
    public static final int btn_keyboard_key_active_klp_dark = 2131230817;
    public static final int btn_keyboard_key_active_lxx_dark = 2131230818;
    public static final int btn_keyboard_key_active_lxx_light = 2131230819;
    public static final int btn_keyboard_key_active_pressed_lxx_dark = 2131230820;
    public static final int btn_keyboard_key_active_pressed_lxx_light = 2131230821;
    public static final int btn_keyboard_key_functional_ics = 2131230822;
    public static final int btn_keyboard_key_functional_klp = 2131230823;
    public static final int btn_keyboard_key_functional_lxx_dark = 2131230824;
    public static final int btn_keyboard_key_functional_lxx_light = 2131230825;
    public static final int btn_keyboard_key_ics = 2131230826;
    public static final int btn_keyboard_key_klp = 2131230827;
    public static final int btn_keyboard_key_lxx_dark = 2131230828;
    public static final int btn_keyboard_key_lxx_light = 2131230829;
    public static final int btn_keyboard_key_normal_holo_dark = 2131230830;
    public static final int btn_keyboard_key_normal_holo_light = 2131230831;
    public static final int btn_keyboard_key_normal_off_holo_dark = 2131230832;
    public static final int btn_keyboard_key_normal_off_lxx_dark = 2131230833;
    public static final int btn_keyboard_key_normal_off_lxx_light = 2131230834;
    public static final int btn_keyboard_key_normal_on_ics_dark = 2131230835;
    public static final int btn_keyboard_key_normal_on_klp_dark = 2131230836;
    public static final int btn_keyboard_key_normal_on_lxx_dark = 2131230837;
    public static final int btn_keyboard_key_normal_on_lxx_light = 2131230838;
    public static final int btn_keyboard_key_popup_action_lxx_dark = 2131230839;
    public static final int btn_keyboard_key_popup_action_lxx_light = 2131230840;
    public static final int btn_keyboard_key_popup_ics = 2131230841;
    public static final int btn_keyboard_key_popup_klp = 2131230842;
    public static final int btn_keyboard_key_popup_lxx_dark = 2131230843;
    public static final int btn_keyboard_key_popup_lxx_light = 2131230844;
    public static final int btn_keyboard_key_popup_selected_ics = 2131230845;
    public static final int btn_keyboard_key_popup_selected_klp = 2131230846;
    public static final int btn_keyboard_key_popup_selected_lxx_dark = 2131230847;
    public static final int btn_keyboard_key_popup_selected_lxx_light = 2131230848;
    public static final int btn_keyboard_key_pressed_ics_dark = 2131230849;
    public static final int btn_keyboard_key_pressed_ics_light = 2131230850;
    public static final int btn_keyboard_key_pressed_klp_dark = 2131230851;
    public static final int btn_keyboard_key_pressed_klp_light = 2131230852;
    public static final int btn_keyboard_key_pressed_off_ics_dark = 2131230853;
    public static final int btn_keyboard_key_pressed_off_klp_dark = 2131230854;
    public static final int btn_keyboard_key_pressed_off_lxx_dark = 2131230855;
    public static final int btn_keyboard_key_pressed_off_lxx_light = 2131230856;
    public static final int btn_keyboard_key_pressed_on_ics_dark = 2131230857;
    public static final int btn_keyboard_key_pressed_on_klp_dark = 2131230858;
    public static final int btn_keyboard_key_pressed_on_lxx_dark = 2131230859;
    public static final int btn_keyboard_key_pressed_on_lxx_light = 2131230860;
    /**
     * The eight spacebar fields take 2131230861 through 2131230868. They follow the same
     * name-sorted suffix order as the key fields above: _ics, _klp, _lxx_dark, _lxx_light, then
     * the normal_ and pressed_ pairs.
     */
    public static final int btn_keyboard_spacebar_ics = 2131230861;
    public static final int btn_keyboard_spacebar_klp = 2131230862;
    public static final int btn_keyboard_spacebar_lxx_dark = 2131230863;
    public static final int btn_keyboard_spacebar_lxx_light = 2131230864;
    public static final int btn_keyboard_spacebar_normal_lxx_dark = 2131230865;
    public static final int btn_keyboard_spacebar_normal_lxx_light = 2131230866;
    public static final int btn_keyboard_spacebar_pressed_lxx_dark = 2131230867;
    public static final int btn_keyboard_spacebar_pressed_lxx_light = 2131230868;
    /**
     * There are four suggestion button variants, 2131230869 to 2131230872. Each is a separate
     * constant, so a variant the list lacks cannot be named and fails at compile time rather than
     * at run time.
     */
    public static final int btn_suggestion_ics = 2131230869;
    public static final int btn_suggestion_klp = 2131230870;
    public static final int btn_suggestion_lxx_dark = 2131230871;
    public static final int btn_suggestion_lxx_light = 2131230872;
    /**
     * The two bulb fields are adjacent, 2131230873 and 2131230874, with the lit name first because
     * it sorts first.
     */
    public static final int bulb_lit = 2131230873;
    public static final int bulb_unlit = 2131230874;
    /**
     * The unsuffixed button name takes 2131230875, and its five suffixed variants follow at
     * 2131230876 through 2131230880. The bare name holds its own distinct value rather than
     * sharing one with a variant.
     */
    public static final int commons_milerio_button = 2131230875;
    public static final int commons_milerio_button_disabled = 2131230876;
    public static final int commons_milerio_button_enabled = 2131230877;
    public static final int commons_milerio_button_focused = 2131230878;
    public static final int commons_milerio_button_pressed = 2131230879;
    public static final int commons_milerio_button_selected = 2131230880;
    public static final int commons_milerio_divider = 2131230881;
    public static final int commons_milerio_logo = 2131230882;
    /**
     * The six design_ fields take 2131230883 to 2131230888, in name order. design_ic_visibility
     * sorts before design_ic_visibility_off because the shorter name is a prefix of the longer.
     */
    public static final int design_bottom_navigation_item_background = 2131230883;
    public static final int design_fab_background = 2131230884;
    public static final int design_ic_visibility = 2131230885;
    public static final int design_ic_visibility_off = 2131230886;
    public static final int design_password_eye = 2131230887;
    public static final int design_snackbar_background = 2131230888;
    /**
     * emoji_category_tab_unselected_holo_dark, at 2131230891, ends the run of consecutive values
     * that began at 2131230726. That run is 166 fields long.
     */
    public static final int emoji_category_tab_selected_ics = 2131230889;
    public static final int emoji_category_tab_selected_klp = 2131230890;
    public static final int emoji_category_tab_unselected_holo_dark = 2131230891;
    /**
     * Here the values stop being consecutive. 2131230891 is followed by 2131230894, and then by
     * 2131230906. A field's value therefore cannot be worked out from its position in the list;
     * only the field itself gives the number.
     */
    public static final int ic_add_circle_white_24dp = 2131230894;
    /**
     * The emoji icon block runs without a skip from 2131230906 to 2131230995, which is 90 fields:
     * ten stems times nine variants. Inside this block, stem k (counting from 0) and variant j
     * (counting from 0) hold 2131230906 + 9k + j. For example, food is k = 3 and normal_lxx_light
     * is j = 8, giving 2131230906 + 27 + 8 = 2131230941.
     */
    public static final int ic_emoji_activity_activated_holo_dark = 2131230906;
    public static final int ic_emoji_activity_activated_lxx_dark = 2131230907;
    public static final int ic_emoji_activity_activated_lxx_light = 2131230908;
    public static final int ic_emoji_activity_holo_dark = 2131230909;
    public static final int ic_emoji_activity_lxx_dark = 2131230910;
    public static final int ic_emoji_activity_lxx_light = 2131230911;
    public static final int ic_emoji_activity_normal_holo_dark = 2131230912;
    public static final int ic_emoji_activity_normal_lxx_dark = 2131230913;
    public static final int ic_emoji_activity_normal_lxx_light = 2131230914;
    public static final int ic_emoji_emoticons_activated_holo_dark = 2131230915;
    public static final int ic_emoji_emoticons_activated_lxx_dark = 2131230916;
    public static final int ic_emoji_emoticons_activated_lxx_light = 2131230917;
    public static final int ic_emoji_emoticons_holo_dark = 2131230918;
    public static final int ic_emoji_emoticons_lxx_dark = 2131230919;
    public static final int ic_emoji_emoticons_lxx_light = 2131230920;
    public static final int ic_emoji_emoticons_normal_holo_dark = 2131230921;
    public static final int ic_emoji_emoticons_normal_lxx_dark = 2131230922;
    public static final int ic_emoji_emoticons_normal_lxx_light = 2131230923;
    public static final int ic_emoji_flag_activated_holo_dark = 2131230924;
    public static final int ic_emoji_flag_activated_lxx_dark = 2131230925;
    public static final int ic_emoji_flag_activated_lxx_light = 2131230926;
    public static final int ic_emoji_flag_holo_dark = 2131230927;
    public static final int ic_emoji_flag_lxx_dark = 2131230928;
    public static final int ic_emoji_flag_lxx_light = 2131230929;
    public static final int ic_emoji_flag_normal_holo_dark = 2131230930;
    public static final int ic_emoji_flag_normal_lxx_dark = 2131230931;
    public static final int ic_emoji_flag_normal_lxx_light = 2131230932;
    public static final int ic_emoji_food_activated_holo_dark = 2131230933;
    public static final int ic_emoji_food_activated_lxx_dark = 2131230934;
    public static final int ic_emoji_food_activated_lxx_light = 2131230935;
    public static final int ic_emoji_food_holo_dark = 2131230936;
    public static final int ic_emoji_food_lxx_dark = 2131230937;
    public static final int ic_emoji_food_lxx_light = 2131230938;
    public static final int ic_emoji_food_normal_holo_dark = 2131230939;
    public static final int ic_emoji_food_normal_lxx_dark = 2131230940;
    public static final int ic_emoji_food_normal_lxx_light = 2131230941;
    public static final int ic_emoji_nature_activated_holo_dark = 2131230942;
    public static final int ic_emoji_nature_activated_lxx_dark = 2131230943;
    public static final int ic_emoji_nature_activated_lxx_light = 2131230944;
    public static final int ic_emoji_nature_holo_dark = 2131230945;
    public static final int ic_emoji_nature_lxx_dark = 2131230946;
    public static final int ic_emoji_nature_lxx_light = 2131230947;
    public static final int ic_emoji_nature_normal_holo_dark = 2131230948;
    public static final int ic_emoji_nature_normal_lxx_dark = 2131230949;
    public static final int ic_emoji_nature_normal_lxx_light = 2131230950;
    public static final int ic_emoji_objects_activated_holo_dark = 2131230951;
    public static final int ic_emoji_objects_activated_lxx_dark = 2131230952;
    public static final int ic_emoji_objects_activated_lxx_light = 2131230953;
    public static final int ic_emoji_objects_holo_dark = 2131230954;
    public static final int ic_emoji_objects_lxx_dark = 2131230955;
    public static final int ic_emoji_objects_lxx_light = 2131230956;
    public static final int ic_emoji_objects_normal_holo_dark = 2131230957;
    public static final int ic_emoji_objects_normal_lxx_dark = 2131230958;
    public static final int ic_emoji_objects_normal_lxx_light = 2131230959;
    public static final int ic_emoji_people_activated_holo_dark = 2131230960;
    public static final int ic_emoji_people_activated_lxx_dark = 2131230961;
    public static final int ic_emoji_people_activated_lxx_light = 2131230962;
    public static final int ic_emoji_people_holo_dark = 2131230963;
    public static final int ic_emoji_people_lxx_dark = 2131230964;
    public static final int ic_emoji_people_lxx_light = 2131230965;
    public static final int ic_emoji_people_normal_holo_dark = 2131230966;
    public static final int ic_emoji_people_normal_lxx_dark = 2131230967;
    public static final int ic_emoji_people_normal_lxx_light = 2131230968;
    public static final int ic_emoji_places_activated_holo_dark = 2131230969;
    public static final int ic_emoji_places_activated_lxx_dark = 2131230970;
    public static final int ic_emoji_places_activated_lxx_light = 2131230971;
    public static final int ic_emoji_places_holo_dark = 2131230972;
    public static final int ic_emoji_places_lxx_dark = 2131230973;
    public static final int ic_emoji_places_lxx_light = 2131230974;
    public static final int ic_emoji_places_normal_holo_dark = 2131230975;
    public static final int ic_emoji_places_normal_lxx_dark = 2131230976;
    public static final int ic_emoji_places_normal_lxx_light = 2131230977;
    public static final int ic_emoji_recents_activated_holo_dark = 2131230978;
    public static final int ic_emoji_recents_activated_lxx_dark = 2131230979;
    public static final int ic_emoji_recents_activated_lxx_light = 2131230980;
    public static final int ic_emoji_recents_holo_dark = 2131230981;
    public static final int ic_emoji_recents_lxx_dark = 2131230982;
    public static final int ic_emoji_recents_lxx_light = 2131230983;
    public static final int ic_emoji_recents_normal_holo_dark = 2131230984;
    public static final int ic_emoji_recents_normal_lxx_dark = 2131230985;
    public static final int ic_emoji_recents_normal_lxx_light = 2131230986;
    public static final int ic_emoji_symbols_activated_holo_dark = 2131230987;
    public static final int ic_emoji_symbols_activated_lxx_dark = 2131230988;
    public static final int ic_emoji_symbols_activated_lxx_light = 2131230989;
    public static final int ic_emoji_symbols_holo_dark = 2131230990;
    public static final int ic_emoji_symbols_lxx_dark = 2131230991;
    public static final int ic_emoji_symbols_lxx_light = 2131230992;
    public static final int ic_emoji_symbols_normal_holo_dark = 2131230993;
    public static final int ic_emoji_symbols_normal_lxx_dark = 2131230994;
    public static final int ic_emoji_symbols_normal_lxx_light = 2131230995;
    /**
     * ic_ime_switcher_dark is 2131230996, and the next field, ic_launcher_keyboard, is 2131230998.
     * This is another place where neighbouring fields differ by two, not one.
     */
    public static final int ic_ime_switcher_dark = 2131230996;
    public static final int ic_launcher_keyboard = 2131230998;
    public static final int ic_menu_add = 2131230999;
    public static final int ic_mtrl_chip_checked_black = 2131231000;
    public static final int ic_mtrl_chip_checked_circle = 2131231001;
    public static final int ic_mtrl_chip_close_circle = 2131231002;
    /**
     * ic_notify_dictionary is 2131231003, and ic_setup_finish after it is 2131231005, a second
     * skip of one number in this area.
     */
    public static final int ic_notify_dictionary = 2131231003;
    public static final int ic_setup_finish = 2131231005;
    /**
     * The three setup step fields take 2131231006 to 2131231008, one to three above
     * ic_setup_finish. They follow it because "finish" sorts before "step".
     */
    public static final int ic_setup_step1 = 2131231006;
    public static final int ic_setup_step2 = 2131231007;
    public static final int ic_setup_step3 = 2131231008;
    /**
     * The bare name icon takes 2131231009. The eight icon_ fields after it take 2131231010 to
     * 2131231017. Sharing a prefix does not group them; each is its own constant.
     */
    public static final int icon = 2131231009;
    public static final int icon_external_action_dark = 2131231010;
    public static final int icon_external_action_light = 2131231011;
    public static final int icon_qr_code_autoscan_dark = 2131231012;
    public static final int icon_qr_code_autoscan_light = 2131231013;
    public static final int icon_qr_code_dark = 2131231014;
    public static final int icon_qr_code_light = 2131231015;
    public static final int icon_text_dark = 2131231016;
    public static final int icon_text_light = 2131231017;
    /**
     * The keyboard_ block is 32 consecutive values, from 2131231018 to 2131231049: 2131231049 −
     * 2131231018 + 1 = 32.
     */
    public static final int keyboard_background_holo = 2131231018;
    public static final int keyboard_background_lxx_dark = 2131231019;
    public static final int keyboard_background_lxx_light = 2131231020;
    /**
     * keyboard_key_feedback_background has no suffix and holds 2131231021. That value is distinct
     * from each suffixed variant around it, and the same holds for
     * keyboard_key_feedback_more_background at 2131231034.
     */
    public static final int keyboard_key_feedback_background = 2131231021;
    public static final int keyboard_key_feedback_background_ics = 2131231022;
    public static final int keyboard_key_feedback_background_klp = 2131231023;
    public static final int keyboard_key_feedback_background_lxx_dark = 2131231024;
    public static final int keyboard_key_feedback_background_lxx_light = 2131231025;
    public static final int keyboard_key_feedback_ics = 2131231026;
    public static final int keyboard_key_feedback_klp = 2131231027;
    public static final int keyboard_key_feedback_left_background_ics = 2131231028;
    public static final int keyboard_key_feedback_left_background_klp = 2131231029;
    public static final int keyboard_key_feedback_left_more_background_ics = 2131231030;
    public static final int keyboard_key_feedback_left_more_background_klp = 2131231031;
    public static final int keyboard_key_feedback_lxx_dark = 2131231032;
    public static final int keyboard_key_feedback_lxx_light = 2131231033;
    public static final int keyboard_key_feedback_more_background = 2131231034;
    public static final int keyboard_key_feedback_more_background_ics = 2131231035;
    public static final int keyboard_key_feedback_more_background_klp = 2131231036;
    public static final int keyboard_key_feedback_more_background_lxx_dark = 2131231037;
    public static final int keyboard_key_feedback_more_background_lxx_light = 2131231038;
    public static final int keyboard_key_feedback_right_background_ics = 2131231039;
    public static final int keyboard_key_feedback_right_background_klp = 2131231040;
    public static final int keyboard_key_feedback_right_more_background_ics = 2131231041;
    public static final int keyboard_key_feedback_right_more_background_klp = 2131231042;
    /**
     * The four popup panel fields take 2131231043 to 2131231046, in the order _ics, _klp,
     * _lxx_dark, _lxx_light.
     */
    public static final int keyboard_popup_panel_background_ics = 2131231043;
    public static final int keyboard_popup_panel_background_klp = 2131231044;
    public static final int keyboard_popup_panel_background_lxx_dark = 2131231045;
    public static final int keyboard_popup_panel_background_lxx_light = 2131231046;
    public static final int keyboard_suggest_strip_holo = 2131231047;
    public static final int keyboard_suggest_strip_lxx_dark = 2131231048;
    public static final int keyboard_suggest_strip_lxx_light = 2131231049;
    /**
     * more_keys_divider is 2131231051, two above keyboard_suggest_strip_lxx_light at 2131231049,
     * so one more skip lies between these neighbours.
     */
    public static final int more_keys_divider = 2131231051;
    public static final int more_suggestions_divider = 2131231052;
    public static final int mtrl_snackbar_background = 2131231053;
    public static final int mtrl_tabs_default_indicator = 2131231054;
    public static final int navigation_empty_icon = 2131231055;
    /**
     * Twelve fields, eleven notification_ and one notify_, run consecutively from 2131231056 to
     * 2131231067. notify_ sorts after notification_ because 'y' comes after 'i'.
     */
    public static final int notification_action_background = 2131231056;
    public static final int notification_bg = 2131231057;
    public static final int notification_bg_low = 2131231058;
    public static final int notification_bg_low_normal = 2131231059;
    public static final int notification_bg_low_pressed = 2131231060;
    public static final int notification_bg_normal = 2131231061;
    public static final int notification_bg_normal_pressed = 2131231062;
    public static final int notification_icon_background = 2131231063;
    public static final int notification_template_icon_bg = 2131231064;
    public static final int notification_template_icon_low_bg = 2131231065;
    public static final int notification_tile_bg = 2131231066;
    public static final int notify_panel_notification_icon_bg = 2131231067;
    /**
     * setup_step_action_background is 2131231068. The next field is 2131231070, which is the last
     * skip in the table.
     */
    public static final int setup_step_action_background = 2131231068;
    /**
     * From here to the end, the values rise by exactly one per field: 66 fields from 2131231070 to
     * 2131231135.
     */
    public static final int suggestions_strip_divider_holo = 2131231070;
    public static final int suggestions_strip_divider_lxx_dark = 2131231071;
    public static final int suggestions_strip_divider_lxx_light = 2131231072;
    /**
     * The sym_keyboard_ block holds 53 fields, from 2131231073 to 2131231125. Not every stem has
     * all three variants: done, go, next, previous and send have only the two lxx_ fields. Code
     * that names an absent combination fails to compile rather than reading a zero.
     */
    public static final int sym_keyboard_delete_holo_dark = 2131231073;
    public static final int sym_keyboard_delete_lxx_dark = 2131231074;
    public static final int sym_keyboard_delete_lxx_light = 2131231075;
    public static final int sym_keyboard_done_lxx_dark = 2131231076;
    public static final int sym_keyboard_done_lxx_light = 2131231077;
    public static final int sym_keyboard_go_lxx_dark = 2131231078;
    public static final int sym_keyboard_go_lxx_light = 2131231079;
    public static final int sym_keyboard_language_switch_dark = 2131231080;
    public static final int sym_keyboard_language_switch_lxx_dark = 2131231081;
    public static final int sym_keyboard_language_switch_lxx_light = 2131231082;
    public static final int sym_keyboard_next_lxx_dark = 2131231083;
    public static final int sym_keyboard_next_lxx_light = 2131231084;
    public static final int sym_keyboard_previous_lxx_dark = 2131231085;
    public static final int sym_keyboard_previous_lxx_light = 2131231086;
    public static final int sym_keyboard_return_holo_dark = 2131231087;
    public static final int sym_keyboard_return_lxx_dark = 2131231088;
    public static final int sym_keyboard_return_lxx_light = 2131231089;
    public static final int sym_keyboard_search_holo_dark = 2131231090;
    public static final int sym_keyboard_search_lxx_dark = 2131231091;
    public static final int sym_keyboard_search_lxx_light = 2131231092;
    public static final int sym_keyboard_send_lxx_dark = 2131231093;
    public static final int sym_keyboard_send_lxx_light = 2131231094;
    public static final int sym_keyboard_settings_holo_dark = 2131231095;
    public static final int sym_keyboard_settings_lxx_dark = 2131231096;
    public static final int sym_keyboard_settings_lxx_light = 2131231097;
    public static final int sym_keyboard_shift_holo_dark = 2131231098;
    public static final int sym_keyboard_shift_locked_holo_dark = 2131231099;
    public static final int sym_keyboard_shift_locked_lxx_dark = 2131231100;
    public static final int sym_keyboard_shift_locked_lxx_light = 2131231101;
    public static final int sym_keyboard_shift_lxx_dark = 2131231102;
    public static final int sym_keyboard_shift_lxx_light = 2131231103;
    public static final int sym_keyboard_smiley_holo_dark = 2131231104;
    public static final int sym_keyboard_smiley_lxx_dark = 2131231105;
    public static final int sym_keyboard_smiley_lxx_light = 2131231106;
    /**
     * sym_keyboard_space has no suffix and takes 2131231107. Its holo_dark, lxx_dark and lxx_light
     * variants follow at 2131231108 to 2131231110.
     */
    public static final int sym_keyboard_space = 2131231107;
    public static final int sym_keyboard_space_holo_dark = 2131231108;
    public static final int sym_keyboard_space_lxx_dark = 2131231109;
    public static final int sym_keyboard_space_lxx_light = 2131231110;
    public static final int sym_keyboard_tab_holo_dark = 2131231111;
    public static final int sym_keyboard_tab_lxx_dark = 2131231112;
    public static final int sym_keyboard_tab_lxx_light = 2131231113;
    public static final int sym_keyboard_voice_holo_dark = 2131231114;
    public static final int sym_keyboard_voice_lxx_dark = 2131231115;
    public static final int sym_keyboard_voice_lxx_light = 2131231116;
    public static final int sym_keyboard_voice_off_holo_dark = 2131231117;
    public static final int sym_keyboard_voice_off_lxx_dark = 2131231118;
    public static final int sym_keyboard_voice_off_lxx_light = 2131231119;
    /**
     * The zwj trio (2131231120 to 2131231122) comes before the zwnj trio (2131231123 to
     * 2131231125) because "zwj" sorts before "zwnj" at the third character.
     */
    public static final int sym_keyboard_zwj_holo_dark = 2131231120;
    public static final int sym_keyboard_zwj_lxx_dark = 2131231121;
    public static final int sym_keyboard_zwj_lxx_light = 2131231122;
    public static final int sym_keyboard_zwnj_holo_dark = 2131231123;
    public static final int sym_keyboard_zwnj_lxx_dark = 2131231124;
    public static final int sym_keyboard_zwnj_lxx_light = 2131231125;
    /**
     * The two tooltip frame fields are adjacent, 2131231126 and 2131231127, dark before light by
     * name order.
     */
    public static final int tooltip_frame_dark = 2131231126;
    public static final int tooltip_frame_light = 2131231127;
    /**
     * There are four unbundled_ stems, each with an _01 and an _02 field, giving eight values from
     * 2131231128 to 2131231135.
     */
    public static final int unbundled_check_01 = 2131231128;
    public static final int unbundled_check_02 = 2131231129;
    public static final int unbundled_earth_01 = 2131231130;
    public static final int unbundled_earth_02 = 2131231131;
    public static final int unbundled_key_01 = 2131231132;
    public static final int unbundled_key_02 = 2131231133;
    public static final int unbundled_select_01 = 2131231134;
    /**
     * This is the highest value in the class. The range 2131230726 to 2131231135 spans 410
     * numbers, but there are 393 fields, so 17 numbers in that range name no field in this class.
     */
    public static final int unbundled_select_02 = 2131231135;

    /**
     * Being private and empty, this constructor stops any code outside the class from creating an
     * instance. Together with final on the class, that leaves reading the static fields as the
     * class's only use.
     */
    private R$drawable() {
    }
}
