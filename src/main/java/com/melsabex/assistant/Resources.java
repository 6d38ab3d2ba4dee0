/*
 * Hard-coded integer identifiers for Android resources, grouped into nested classes for one view,
 * five widgets and eleven strings. Callers use these names instead of raw numbers, so each number
 * must still match the resource it stands for, or a lookup returns a different resource or fails.
 */
package com.melsabex.assistant;

public final class Resources {
	public static final class ViewIds{
		public static final int view_scrollscreenshot_controller = 2131361919;
	}
	
	public static final class WidgetIds{
		public static final int title_tv = 2131231236;
		public static final int sub_title_tv = 2131231220;
		public static final int sub_title_2_tv = 2131231219;
		public static final int stop = 2131231217;
		public static final int page_count_tv = 2131230919;
	}
	
	public static final class StringIds{
		public static final int label_tip_sss = 2131558507;
		public static final int label_tip_sss_max = 2131558508;
		public static final int label_warning_sss = 2131558509;
		public static final int label_notice_sss_page = 2131558506;
		public static final int toast_error_sss_save_img = 2131558643;
		public static final int toast_notice_sss_over = 2131558649;
		public static final int toast_notice_sss_over_with_path = 2131558650;
		public static final int toast_notice_sss_to_end = 2131558651;
		public static final int toast_notice_sss_to_max = 2131558652;
		public static final int toast_warning_sss_going = 2131558659;
		public static final int toast_warning_sss_root = 2131558660;
	}
	
	
}
