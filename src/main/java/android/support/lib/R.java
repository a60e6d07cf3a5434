package android.support.lib;

public final class R {
    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f0a0097;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0a0098;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0a0116;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f0a009a;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0a009b;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0a009d;

        public static final int Widget_Compat_NotificationActionContainer = 0x7f0a009f;
        public static final int Widget_Compat_NotificationActionText = 0x7f0a00a0;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0a0099;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0a0117;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0a009c;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0a009e;
    }

    public static final class styleable {
        public static final int FontFamilyFont_font = 1;
        public static final int FontFamilyFont_fontStyle = 0;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        public static final int[] FontFamily = {
            R.attr.fontProviderAuthority,
            R.attr.fontProviderPackage,
            R.attr.fontProviderQuery,
            R.attr.fontProviderCerts,
            R.attr.fontProviderFetchStrategy,
            R.attr.fontProviderFetchTimeout
        };
        public static final int[] FontFamilyFont = {
            R.attr.fontStyle,
            R.attr.font,
            R.attr.fontWeight
        };
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 0x7f080014;
    }

    public static final class layout {
        public static final int notification_template_big_media_narrow = 0x7f030038;
        public static final int notification_template_big_media_narrow_custom = 0x7f030039;
        public static final int notification_template_custom_big = 0x7f03003a;
        public static final int notification_template_icon_group = 0x7f03003b;
        public static final int notification_template_lines_media = 0x7f03003c;
        public static final int notification_template_media = 0x7f03003d;
        public static final int notification_template_media_custom = 0x7f03003e;
        public static final int notification_template_part_chronometer = 0x7f03003f;
        public static final int notification_template_part_time = 0x7f030040;

        public static final int notification_action = 0x7f030032;
        public static final int notification_action_tombstone = 0x7f030033;
        public static final int notification_media_action = 0x7f030034;
        public static final int notification_media_cancel_action = 0x7f030035;
        public static final int notification_template_big_media = 0x7f030036;
        public static final int notification_template_big_media_custom = 0x7f030037;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 0x7f0f0002;
        public static final int status_bar_notification_info_maxnum = 0x7f0f0004;
    }

    public static final class id {
        public static final int action0 = 0x7f0e00b6;
        public static final int action_container = 0x7f0e00b3;
        public static final int action_divider = 0x7f0e00ba;
        public static final int action_image = 0x7f0e00b4;
        public static final int action_text = 0x7f0e00b5;
        public static final int actions = 0x7f0e00c3;
        public static final int async = 0x7f0e0021;
        public static final int blocking = 0x7f0e0022;
        public static final int cancel_action = 0x7f0e00b7;
        public static final int chronometer = 0x7f0e00bf;
        public static final int end_padder = 0x7f0e00c5;
        public static final int forever = 0x7f0e0023;
        public static final int icon = 0x7f0e003d;
        public static final int icon_group = 0x7f0e00c4;
        public static final int info = 0x7f0e00c0;
        public static final int italic = 0x7f0e0024;
        public static final int line1 = 0x7f0e0006;
        public static final int line3 = 0x7f0e0007;
        public static final int media_actions = 0x7f0e00b9;
        public static final int normal = 0x7f0e0010;
        public static final int notification_background = 0x7f0e00c1;
        public static final int notification_main_column = 0x7f0e00bc;
        public static final int notification_main_column_container = 0x7f0e00bb;
        public static final int right_icon = 0x7f0e00c2;
        public static final int right_side = 0x7f0e00bd;
        public static final int status_bar_latest_event_content = 0x7f0e00b8;
        public static final int text = 0x7f0e000b;
        public static final int text2 = 0x7f0e000c;
        public static final int time = 0x7f0e00be;
        public static final int title = 0x7f0e000d;
    }

    public static final class drawable {
        public static final int notification_action_background = 0x7f020099;
        public static final int notification_bg = 0x7f02009a;
        public static final int notification_bg_low = 0x7f02009b;
        public static final int notification_bg_low_normal = 0x7f02009c;
        public static final int notification_bg_low_pressed = 0x7f02009d;
        public static final int notification_bg_normal = 0x7f02009e;
        public static final int notification_bg_normal_pressed = 0x7f02009f;
        public static final int notification_icon_background = 0x7f0200a0;
        public static final int notification_template_icon_bg = 0x7f0200ea;
        public static final int notification_template_icon_low_bg = 0x7f0200eb;
        public static final int notification_tile_bg = 0x7f0200a1;
        public static final int notify_panel_notification_icon_bg = 0x7f0200a2;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f0b0051;
        public static final int compat_button_inset_vertical_material = 0x7f0b0052;
        public static final int compat_button_padding_horizontal_material = 0x7f0b0053;
        public static final int compat_button_padding_vertical_material = 0x7f0b0054;
        public static final int compat_control_corner_material = 0x7f0b0055;
        public static final int notification_action_icon_size = 0x7f0b0066;
        public static final int notification_action_text_size = 0x7f0b0067;
        public static final int notification_big_circle_margin = 0x7f0b0068;
        public static final int notification_content_margin_start = 0x7f0b0012;
        public static final int notification_large_icon_height = 0x7f0b0069;
        public static final int notification_large_icon_width = 0x7f0b006a;
        public static final int notification_main_column_padding_top = 0x7f0b0013;
        public static final int notification_media_narrow_margin = 0x7f0b0014;
        public static final int notification_right_icon_size = 0x7f0b006b;
        public static final int notification_right_side_padding_top = 0x7f0b0010;
        public static final int notification_small_icon_background_padding = 0x7f0b006c;
        public static final int notification_small_icon_size_as_large = 0x7f0b006d;
        public static final int notification_subtext_size = 0x7f0b006e;
        public static final int notification_top_pad = 0x7f0b006f;
        public static final int notification_top_pad_large_text = 0x7f0b0070;
    }

    public static final class color {
        public static final int notification_action_color_filter = 0x7f0d0000;
        public static final int notification_icon_bg_color = 0x7f0d0031;
        public static final int notification_material_background_media_default_color = 0x7f0d0032;
        public static final int primary_text_default_material_dark = 0x7f0d0037;
        public static final int ripple_material_light = 0x7f0d003d;
        public static final int secondary_text_default_material_dark = 0x7f0d003e;
        public static final int secondary_text_default_material_light = 0x7f0d003f;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f0c0000;
    }

    public static final class attr {
        public static final int font = 0x7f0100bf;
        public static final int fontProviderAuthority = 0x7f0100b8;
        public static final int fontProviderCerts = 0x7f0100bb;
        public static final int fontProviderFetchStrategy = 0x7f0100bc;
        public static final int fontProviderFetchTimeout = 0x7f0100bd;
        public static final int fontProviderPackage = 0x7f0100b9;
        public static final int fontProviderQuery = 0x7f0100ba;
        public static final int fontStyle = 0x7f0100be;
        public static final int fontWeight = 0x7f0100c0;
    }
}
