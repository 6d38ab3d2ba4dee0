package com.zalnolia.screenshot.domain;

/**
 * 常量.
 */
public final class AppConstants {

	public static final class ScreenModeDefaults {
		public static final String COMPILE = "Edit after a shot";
		public static final String BROWSE_MODE = COMPILE;
		public static final String CONTINUOUS = "Continuous shots";
		public static final String defaultMode = COMPILE;
	}

	public static final class PathDefaults {
		public static final String screenshotDir = "/mnt/sdcard/Pictures/Screenshots";
		public static final String defaultFullPath = screenshotDir;
		public static final String defaultIncompletePath = "Pictures/Screenshots";
		public static final String directory = "/mnt/sdcard/Screenshot/history";
		public static final String HISTORY_DIR = directory + "/";
		public static final String saveSucceeded = "Saved";
		public static final String saveFailed = "Save failed";
		public static final String SCREENSHOT_SAVED = "Screenshot saved";
		public static final String SCREENSHOT_FAILED = "Screenshot failed";
	}

	public static final class TimeDefaults {
		public static final String timeHolder = "0";
	}

	public static final class DateFormats {
		public static final String DATE_PATTERN = "yyyy-MM-dd";
		public static final String TIME_HOLDER_CHECKED = "1";
	}

	public static final class Placeholders {
		public static final String TEXT = "Enter text";
	}

	public static final class Messages {
		public static final String CROP_FAILED = "Crop failed";
		public static final String DELETE_SUCCESS = "Deleted";
		public static final String EMPTY_PICTURES = "The picture list is empty";
		public static final String NO_PICTURES = "No pictures";
		public static final String NOTHING_CHANGED = "Nothing has been drawn";
		public static final String NO_CHANGES = "The picture has not been edited";
		public static final String NO_TEXT_TO_SAVE = "No text to save";
		public static final String PICTURE_TOO_LONG = "The picture is too long to edit";
		public static final String SELECT_IMAGE_FAILED = "Could not read the selected picture";
		public static final String SELECT_PATH_FAILED = "Could not use the selected folder";
		public static final String noSaveTarget = "The picture has not been changed";
		public static final String pickFailed = "Could not read the selected picture";
		public static final String NO_SENSOR = "This device has no acceleration sensor";
		public static final String SERVICE_DISABLED_PREFIX = "The ";
		public static final String SERVICE_DISABLED_SUFFIX = " version does not offer this service";
	}

	public static final class Alerts {
		public static final String LOAD_FAILED = "Picture load failed";
	}

	public static final class ErrorMessages {
		public static final String BITMAP_LOAD_FAILED = "Bitmap load failed";
		public static final String loadFailed = "Load failed";
	}

	public static final class Errors {
		public static final String BITMAP_FAILED = "Bitmap failed";
		public static final String MEMORY_ERROR = "Out of memory";
	}

	public static final class Share {
		public static final String SUBJECT = "Share a screenshot";
		public static final String TEXT = "A screenshot";
	}

	public static final class ShareTexts {
		public static final String title = "Screenshot";
		public static final String summary = "A screenshot shared from Screenshot";
		public static final String sinaSummary = "A screenshot shared from Screenshot #Screenshot#";
	}

	public static final class LabelStrings {
		public static final String PAGER_HINT_EVEN = "Press power and volume down together to take a screenshot";
		public static final String PAGER_HINT_ODD = "Or use the floating window, the notification or a shake";
		public static final String USER_COUNT_DEFAULT = "Welcome";
		public static final String USER_COUNT_FIRST = "First tip";
		public static final String USER_COUNT_SECOND = "Second tip";
		public static final String USER_COUNT_THIRD = "Third tip";
		public static final String USER_COUNT_FOURTH = "Fourth tip";
		public static final String BACK_BUTTON = "Back";
		public static final String NO_ROOT_BUTTON = "No root?";
	}

	public static final class DownloadMessages {
		public static final String QUERY_FAILED = "Download query failed";
		public static final String PENDING = "Download pending";
		public static final String RUNNING = "Downloading";
		public static final String PAUSED = "Download paused";
		public static final String SUCCESSFUL = "Download finished";
		public static final String FAILED = "Download failed";
		public static final String DOWNLOAD_ERROR = "Download error";
	}
}
