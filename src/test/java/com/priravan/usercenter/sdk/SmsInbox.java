package com.priravan.usercenter.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;

/**
 * The phone's SMS inbox (content://sms) as the SDK's code observers read it: it holds the one
 * unread message that a test lets arrive.
 */
public class SmsInbox extends ContentProvider {
	/**
	 * Shared between receive() and query(); query() reads it, so receive() must have run first or
	 * query fails on null.
	 */
	private static String[] latest;

	/** An SMS arrives from the sender: the observers of content://sms/ are told, on the UI thread. */
	static void receive(Context context, String from, String body) {
		latest = new String[] {from, body};
		// The provider is registered on every receive, so a message sent in any test finds the
		// provider in place.
		Robolectric.setupContentProvider(SmsInbox.class, "sms");
		context.getContentResolver().notifyChange(Uri.parse("content://sms/"), null);
		// Observer callbacks are posted to the main looper; idling it makes them run before the
		// caller checks the filled-in code.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "address", "body", "read"});
		// Whatever the URI or selection, the cursor holds one row with id 1 and read set to 0, so
		// the message always looks unread.
		cursor.addRow(new Object[] {1, latest[0], latest[1], 0});
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
