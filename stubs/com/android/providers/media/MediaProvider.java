// Stand-in for the system MediaStore images provider (authority "media", MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
// which Robolectric does not have: a small SQLite table of images, columns named as MediaStore names them (date taken
// is "datetaken"). It also plays the media scanner: the ACTION_MEDIA_SCANNER_SCAN_FILE broadcast adds the file's row
// (or drops it when the file is gone). Register it with Robolectric.setupContentProvider(MediaProvider.class, "media").
package com.android.providers.media;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;

import java.io.File;

public class MediaProvider extends ContentProvider {
	private static final String TABLE = "images";
	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
						+ " _display_name TEXT, mime_type TEXT, datetaken INTEGER, date_added INTEGER, date_modified INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		filter.addDataScheme("file");
		getContext().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				scanFile(new File(intent.getData().getPath()));
			}
		}, filter, Context.RECEIVER_EXPORTED);
		return true;
	}

	private void scanFile(File file) {
		delete(Media.EXTERNAL_CONTENT_URI, Media.DATA + "=?", new String[] {file.getPath()});
		if (!file.isFile()) {
			return;
		}
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		ContentValues values = new ContentValues();
		values.put(Media.DATA, file.getPath());
		values.put(Media.TITLE, dot > 0 ? name.substring(0, dot) : name);
		values.put(Media.DISPLAY_NAME, name);
		String ext = name.substring(dot + 1).toLowerCase();
		values.put(Media.MIME_TYPE, "image/" + ("jpg".equals(ext) ? "jpeg" : ext));
		values.put(Media.DATE_TAKEN, file.lastModified());
		values.put(Media.DATE_ADDED, System.currentTimeMillis() / 1000);
		values.put(Media.DATE_MODIFIED, file.lastModified() / 1000);
		insert(Media.EXTERNAL_CONTENT_URI, values);
	}

	// content://media/external/images/media/<id> narrows the selection to that row
	private String where(Uri uri, String selection) {
		String id = uri.getLastPathSegment();
		if (id == null || !id.matches("\\d+")) {
			return selection;
		}
		return "_id=" + id + (selection == null ? "" : " AND (" + selection + ")");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = helper.getReadableDatabase().query(TABLE, projection, where(uri, selection), selectionArgs,
				null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert(TABLE, null, values);
		Uri row = ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, id);
		getContext().getContentResolver().notifyChange(row, null);
		return row;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().delete(TABLE, where(uri, selection), selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().update(TABLE, values, where(uri, selection), selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return uri.getLastPathSegment().matches("\\d+") ? "vnd.android.cursor.item/image" : "vnd.android.cursor.dir/image";
	}
}
