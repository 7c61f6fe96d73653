package com.veldatia.libraryfragmenttransitionextended;

public final class R {
    public static final class string {
        public static final int action_settings = 0x7f120020;

        private string() {}
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f070052;
        public static final int activity_vertical_margin = 0x7f070053;

        private dimen() {}
    }

    public static final class integer {
        public static final int half_slide_up_down_duration = 0x7f0a0016;
        public static final int slide_up_down_duration = 0x7f0a0057;
        public static final int card_flip_time_full = 0x7f0a0006;
        public static final int card_flip_time_half = 0x7f0a0007;
        public static final int slide_up_down_final_value = 0x7f0a0058;

        private integer() {}
    }

    public static final class animator {
        public static final int accordion_left_in = 0x7f020000;
        public static final int accordion_left_out = 0x7f020001;
        public static final int accordion_right_in = 0x7f020002;
        public static final int accordion_right_out = 0x7f020003;
        public static final int card_flip_horizontal_left_in = 0x7f020004;
        public static final int card_flip_horizontal_left_out = 0x7f020005;
        public static final int card_flip_horizontal_right_in = 0x7f020006;
        public static final int card_flip_horizontal_right_out = 0x7f020007;
        public static final int card_flip_vertical_left_in = 0x7f020008;
        public static final int card_flip_vertical_left_out = 0x7f020009;
        public static final int card_flip_vertical_right_in = 0x7f02000a;
        public static final int card_flip_vertical_right_out = 0x7f02000b;
        public static final int cube_left_in = 0x7f02000c;
        public static final int cube_left_out = 0x7f02000d;
        public static final int cube_right_in = 0x7f02000e;
        public static final int cube_right_out = 0x7f02000f;
        public static final int glide_fragment_horizontal_in = 0x7f020019;
        public static final int glide_fragment_horizontal_out = 0x7f02001a;
        public static final int rotatedown_left_in = 0x7f020034;
        public static final int rotatedown_left_out = 0x7f020035;
        public static final int rotatedown_right_in = 0x7f020036;
        public static final int rotatedown_right_out = 0x7f020037;
        public static final int rotateup_left_in = 0x7f020038;
        public static final int rotateup_left_out = 0x7f020039;
        public static final int rotateup_right_in = 0x7f02003a;
        public static final int rotateup_right_out = 0x7f02003b;
        public static final int scalex_enter = 0x7f02003c;
        public static final int scalex_exit = 0x7f02003d;
        public static final int scalexy_enter = 0x7f02003e;
        public static final int scalexy_exit = 0x7f02003f;
        public static final int scaley_enter = 0x7f020040;
        public static final int scaley_exit = 0x7f020041;
        public static final int slide_fragment_horizontal_left_in = 0x7f020042;
        public static final int slide_fragment_horizontal_left_out = 0x7f020043;
        public static final int slide_fragment_horizontal_right_in = 0x7f020044;
        public static final int slide_fragment_horizontal_right_out = 0x7f020045;
        public static final int slide_fragment_in = 0x7f020046;
        public static final int slide_fragment_out = 0x7f020047;
        public static final int slide_fragment_vertical_left_in = 0x7f020048;
        public static final int slide_fragment_vertical_left_out = 0x7f020049;
        public static final int slide_fragment_vertical_right_in = 0x7f02004a;
        public static final int slide_fragment_vertical_right_out = 0x7f02004b;
        public static final int stack_left_in = 0x7f02004c;
        public static final int stack_left_out = 0x7f02004d;
        public static final int stack_right_in = 0x7f02004e;
        public static final int stack_right_out = 0x7f02004f;
        public static final int table_horizontal_left_int = 0x7f020050;
        public static final int table_horizontal_left_out = 0x7f020051;
        public static final int table_horizontal_right_in = 0x7f020052;
        public static final int table_horizontal_right_out = 0x7f020053;
        public static final int table_vertical_left_int = 0x7f020054;
        public static final int table_vertical_left_out = 0x7f020055;
        public static final int table_vertical_right_in = 0x7f020056;
        public static final int table_vertical_right_out = 0x7f020057;
        public static final int zoom_from_left_corner_left_in = 0x7f020058;
        public static final int zoom_from_left_corner_left_out = 0x7f020059;
        public static final int zoom_from_left_corner_right_in = 0x7f02005a;
        public static final int zoom_from_left_corner_right_out = 0x7f02005b;
        public static final int zoom_from_right_corner_left_in = 0x7f02005c;
        public static final int zoom_from_right_corner_left_out = 0x7f02005d;
        public static final int zoom_from_right_corner_right_in = 0x7f02005e;
        public static final int zoom_from_right_corner_right_out = 0x7f02005f;
        public static final int zoom_slide_horizontal_left_out = 0x7f020060;
        public static final int zoom_slide_horizontal_right_out = 0x7f020061;
        public static final int zoom_slide_horizontal_tablet_left_in = 0x7f020062;
        public static final int zoom_slide_horizontal_tablet_right_in = 0x7f020063;
        public static final int zoom_slide_vertical_left_out = 0x7f020064;
        public static final int zoom_slide_vertical_right_out = 0x7f020065;
        public static final int zoom_slide_vertical_tablet_left_in = 0x7f020066;
        public static final int zoom_slide_vertical_tablet_right_in = 0x7f020067;

        private animator() {}
    }

    private R() {}
}
