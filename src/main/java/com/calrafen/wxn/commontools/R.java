package com.calrafen.wxn.commontools;

public final class R {
    public static final class anim {
        public static final int hyperspace_in=0x7F04000B;
        public static final int hyperspace_out=0x7F04000C;
        public static final int page_jump_in=0x7F040016;
        public static final int page_jump_out=0x7F040017;
        public static final int popwindow_display=0x7F040018;
        public static final int popwindow_gone=0x7F040019;
        public static final int zoom_enter=0x7F04002C;
        public static final int zoom_exit=0x7F04002D;
		public static final int rotate_up = 0x7f04001d;
		public static final int rotate_down = 0x7f04001c;
    }
    public static final class color {
        public static final int aid_pink_color=0x7F090030;
        public static final int black=0x7F09002B;
        public static final int black_overlay=0x7F090027;
        public static final int black_overlay_transparent=0x7F090028;
        public static final int color_beige=0x7F090024;
        public static final int color_black=0x7F09001D;
        public static final int color_blue=0x7F09001F;
        public static final int color_furvous=0x7F09001E;
        public static final int color_gray=0x7F090019;
        public static final int color_grays=0x7F09001B;
        public static final int color_green=0x7F090020;
        public static final int color_ivory=0x7F090023;
        public static final int color_khaki=0x7F090025;
        public static final int color_medium_gray=0x7F09001A;
        public static final int color_orange=0x7F090021;
        public static final int color_purple=0x7F090022;
        public static final int color_red=0x7F09001C;
        public static final int color_translation=0x7F090017;
        
        public static final int color_white=0x7F090018;
        public static final int dark=0x7F090035;
        public static final int dark_gray=0x7F090036;
        public static final int deadline_color=0x7F09003A;
        public static final int embellish_blue=0x7F090034;
        public static final int embellish_yellow=0x7F090033;
        public static final int gray=0x7F090037;
        public static final int gray_background=0x7F090029;
        public static final int gray_bg=0x7F09003C;
        public static final int grey=0x7F090016;
        public static final int light=0x7F090039;
        public static final int light_gray=0x7F090038;
        public static final int line_color=0x7F09002D;
        public static final int main_color1_big_red=0x7F090031;
        public static final int main_color2_purple=0x7F090032;
        public static final int pl_content=0x7F09003E;
        public static final int pl_nickname=0x7F09003D;
        public static final int pl_position=0x7F09003F;
        public static final int red=0x7F09002C;
        public static final int search_tab_nomarl=0x7F09002E;
        public static final int search_tab_select=0x7F09002F;
        public static final int transparent=0x7F090026;
        public static final int white=0x7F09002A;
        public static final int white_bg=0x7F09003B;
        public static final int wyb_line=0x7F090041;
        public static final int wyb_position=0x7F090040;
    }
    
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7F0A0014;
        public static final int big_font=0x7F0A0028;
        public static final int big_white_space=0x7F0A001D;
        public static final int bottom_height=0x7F0A002F;
        public static final int enormous_white_space=0x7F0A001F;
        public static final int grays_space=0x7F0A0031;
        public static final int huge_font=0x7F0A0029;
        public static final int huge_white_space=0x7F0A001E;
        public static final int layout_value_line=0x7F0A0022;
        public static final int layout_value_padding=0x7F0A0021;
        public static final int middle_height=0x7F0A002C;
        public static final int middle_white_space=0x7F0A001B;
        public static final int middle_white_space2=0x7F0A001C;
        public static final int mindle_font=0x7F0A0027;
        public static final int normal_font=0x7F0A0026;
        public static final int normal_height=0x7F0A002A;
        public static final int normal_width=0x7F0A002D;
        public static final int smaill_white_space=0x7F0A0019;
        public static final int small_font=0x7F0A0025;
        public static final int small_height=0x7F0A002B;
        public static final int small_normal_height=0x7F0A0030;
        public static final int small_normal_width=0x7F0A002E;
        public static final int updatebar_content_height=0x7F0A0017;
        public static final int updatebar_height=0x7F0A0016;
        public static final int updatebar_padding=0x7F0A0018;
        public static final int value_img_height=0x7F0A0024;
        public static final int value_img_width=0x7F0A0023;
        public static final int very_enormous_white_space=0x7F0A0020;
        public static final int white_space=0x7F0A001A;
    }
    public static final class drawable {
        public static final int arrow2down=0x7F020086;
        public static final int arrow2right=0x7F020087;
        public static final int arrow_down=0x7F020088;
        public static final int arrow_down_=0x7F020089;
        public static final int arrow_down_loc=0x7F02008A;
        public static final int arrow_up=0x7F02008B;
        public static final int btn_bg_black=0x7F0200BB;
        public static final int btn_bg_gray=0x7F0200BD;
        public static final int ic_launcher=0x7F02018E;

        public static final int id_loading1=0x7F020205;
        public static final int id_loading2=0x7F020206;
        public static final int id_loading3=0x7F020207;
        public static final int id_loading4=0x7F020208;
        public static final int id_loading5=0x7F020209;
        public static final int id_loading6=0x7F02020A;
        public static final int id_loading7=0x7F02020B;

        public static final int jloading1=0x7F020238;
        public static final int jloading2=0x7F020239;
        public static final int jloading3=0x7F02023A;
        public static final int jloading4=0x7F02023B;
        public static final int jloading5=0x7F02023C;
        public static final int jloading6=0x7F02023D;
        public static final int jloading7=0x7F02023E;
        public static final int jloading8=0x7F02023F;
        public static final int loading=0x7F020273;
        public static final int loading_shape_bg=0x7F020277;
        public static final int wheel_bg=0x7F02040E;
        public static final int wheel_val=0x7F02040F;
    }
    public static final class id {
        public static final int dialog_view=0x7F0703BC;
        public static final int empty_main=0x7F0703D1;
        public static final int iv_content=0x7F070608;
        public static final int loading=0x7F07054F;
        public static final int ref=0x7F070606;
        public static final int refbar=0x7F070607;
        public static final int take_photo_popwindow_button1=0x7F07064A;

        public static final int token_photo_popwindow_button2=0x7F07064B;
        public static final int token_photo_popwindow_button3=0x7F07064C;
        public static final int tv_loading=0x7F070550;

        public static final int tv_title=0x7F070076;
    }
    public static final class layout {
        public static final int empty_main=0x7F030095;
        public static final int layout_loading=0x7F030104;
        public static final int ref2=0x7F03013F;
        public static final int refresh_bar=0x7F030140;
 
        public static final int take_photo_popwindow=0x7F030160;
    }
    public static final class string {
        public static final int button_cancel=0x7F0C001D;
        public static final int delete=0x7F0C002E;
        public static final int design=0x7F0C002D;

        public static final int drop_dowm=0x7F0C001E;
        public static final int finish=0x7F0C002F;
        public static final int font_num=0x7F0C0031;
        public static final int get_pic_from_gallary=0x7F0C001C;
        public static final int load_full=0x7F0C0025;
        public static final int material_cart_show=0x7F0C002A;
        public static final int more=0x7F0C0027;
        public static final int more2=0x7F0C0028;
        public static final int no_data=0x7F0C0026;
        public static final int num=0x7F0C0030;
        public static final int num_cart_show=0x7F0C002B;
        public static final int num_cart_show2=0x7F0C002C;
        public static final int order=0x7F0C0029;

        public static final int take_phote=0x7F0C001B;
        public static final int title=0x7F0C0020;
        public static final int release_to_refresh=0x7F0C0023;
        public static final int pull_to_refresh=0x7F0C0022;
		public static final int loading = 0x7f0c001a;
		public static final int release_update = 0x7f0c001f;
		public static final int lastUpdateTime = 0x7f0c0024;
		public static final int seen_more = 0x7f0c0021;
    }
    public static final class style {
        public static final int black_text=0x7F0D0065;
        public static final int black_text_middle=0x7F0D0068;
        public static final int black_text_middle_bold=0x7F0D0069;
        public static final int black_text_small=0x7F0D0067;
        public static final int blue_text=0x7F0D0066;
        public static final int gray_text=0x7F0D0062;
        public static final int gray_text_middle=0x7F0D0064;
        public static final int gray_text_small=0x7F0D0063;
        public static final int loading_dialog=0x7F0D005F;
        public static final int pink_text=0x7F0D006B;
        public static final int pink_text_middle=0x7F0D006C;
        public static final int popwin_anim_style=0x7F0D0060;
        public static final int popwin_anim_style2=0x7F0D0061;
        public static final int red_text_small=0x7F0D006A;
        public static final int white_text=0x7F0D006D;
        public static final int white_text_big=0x7F0D006F;
        public static final int white_text_huge=0x7F0D0070;
        public static final int white_text_middle=0x7F0D006E;
    }
}
