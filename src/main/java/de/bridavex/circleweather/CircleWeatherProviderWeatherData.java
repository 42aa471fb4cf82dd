/*
 * Exposes one SQLite table of per-widget weather data through a ContentProvider. A static
 * UriMatcher sorts incoming URIs into the whole table or a single row addressed by a numeric id,
 * and each method switches on that match. Whole-table calls pass the caller's selection through,
 * while single-row calls (except insert) target the row whose _id equals the trailing id. The
 * nested helper creates the table and rebuilds it on schema upgrade. URIs that match neither
 * pattern make delete and update return 0 and insert, query and getType return null.
 */
package de.bridavex.circleweather;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;

public class CircleWeatherProviderWeatherData extends ContentProvider {

	private static final String TAG = CircleWeatherProviderWeatherData.class.getSimpleName();

	private static final int WIDGET_WEATHERDATA = 401;
	private static final int WIDGET_WEATHERDATA_ID = 402;

	private static final UriMatcher uriMatcherW;

	static {
		uriMatcherW = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcherW.addURI(Constants.AUTHORITY_WEATHERDATA, Constants.TABLE_WEATHER, WIDGET_WEATHERDATA);
		// The # wildcard matches only a numeric segment, so later code reads path segment 1 as
		// that id.
		uriMatcherW.addURI(Constants.AUTHORITY_WEATHERDATA, Constants.TABLE_WEATHER + "/#", WIDGET_WEATHERDATA_ID);
	}

	private DatabaseHelper databaseHelper;

	static public class DatabaseHelper extends SQLiteOpenHelper {

		private static final String TAG = DatabaseHelper.class.getSimpleName();
		private static final String DATABASE_NAME = "datacircleweather.db";
		/**
		 * Raising this runs onUpgrade, but only an old version below 9 drops the table; otherwise
		 * CREATE TABLE IF NOT EXISTS leaves the existing columns unchanged.
		 */
		private static final int DATABASE_VERSION = 9;
		private Context context;
		
		public DatabaseHelper(Context ctx) {
			super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
			context = ctx;
		}

		/**
		 * Every column except _id is declared TEXT, so numbers such as the update time and unit
		 * are stored and returned as strings.
		 */
		public void onCreate(SQLiteDatabase db) {
			try {
				// holds the weather data for all widgets
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ Constants.TABLE_WEATHER
					+ " (_id INTEGER PRIMARY KEY,"
					+ Constants.COLUMNS_WEATHER_WIDGET_DESTINATION + " TEXT,"
					+ Constants.COLUMNS_WEATHER_WIDGET_WOID + " TEXT,"
					+ Constants.COLUMNS_WEATHER_WIDGET_WMODE + " TEXT,"
					+ Constants.COLUMNS_WEATHER_WIDGET_GPS_LAT + " TEXT,"
					+ Constants.COLUMNS_WEATHER_WIDGET_GPS_LON + " TEXT,"
					+ Constants.COLUMNS_WEATHER_WIDGET_LANGUAGE + " TEXT,"
					+ Constants.COLUMNS_WEATHER_WCONDITION + " TEXT,"
					+ Constants.COLUMNS_WEATHER_LASTUPDATETIME + " TEXT,"
					+ Constants.COLUMNS_WEATHER_UPDATEINTERVALL + " TEXT,"
					+ Constants.COLUMNS_WEATHER_WIDGET_UNIT + " TEXT,"
					+ Constants.COLUMNS_WEATHER_WVALUE + " TEXT,"
					+ Constants.COLUMNS_WEATHER_WRAW + " TEXT" + 
					");");				
			}
			catch (Exception E)
			{
				E.printStackTrace();
			}
		}

		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The if covers only the try block, so onCreate below runs on every upgrade whether or
			// not the drop happened.
			if (oldVersion < 9)
			try
			{
				// Dropping discards all stored weather rows; if the table is missing the exception
				// is swallowed and onCreate still recreates it.
				db.execSQL("DROP TABLE "
						+ Constants.TABLE_WEATHER
						+ ";" );			
			}
			catch(Exception E)
			{
				
			}
			onCreate(db);
		}
	}

	@Override
	public boolean onCreate() {
		try
		{
			databaseHelper = new DatabaseHelper(getContext());
		}
		catch (Exception E)
		{
			E.printStackTrace();
		}
		
		return true;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		int count = 0;
		switch (uriMatcherW.match(uri)) {
		case WIDGET_WEATHERDATA:
			count = db.delete(Constants.TABLE_WEATHER, selection,
					selectionArgs);
			break;
		case WIDGET_WEATHERDATA_ID:
			// Segment 0 is the table name and segment 1 the id, so a URI ending in /5 deletes row
			// _id=5 and ignores the caller's selection.
			Long appWidgetId = Long.parseLong(uri.getPathSegments().get(1));

			count = db.delete(Constants.TABLE_WEATHER, BaseColumns._ID + "="
					+ appWidgetId, null);

			break;
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcherW.match(uri)) {
		case WIDGET_WEATHERDATA:
			// A dir type for the table URI and an item type for the single-row URI.
			return "vnd.android.cursor.dir/appwidget";
		case WIDGET_WEATHERDATA_ID:
			return "vnd.android.cursor.item/appwidget";
		}

		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {

		SQLiteDatabase db = databaseHelper.getWritableDatabase();

		Uri insertUri = null;
		switch (uriMatcherW.match(uri)) {
		case WIDGET_WEATHERDATA:

			// The second argument lets an empty ContentValues still insert a row, with a NULL
			// destination column; a result of -1 means failure and leaves the returned Uri null.
			long weatherDataId = db.insert(Constants.TABLE_WEATHER,
					Constants.COLUMNS_WEATHER_WIDGET_DESTINATION, values);

			if (weatherDataId != -1) {
				insertUri = ContentUris.withAppendedId(Constants.WEATHER_URI,
						weatherDataId);
			}
			break;
			
		case WIDGET_WEATHERDATA_ID:

			// The id in the request URI is not used; the new row gets a fresh _id and the returned
			// Uri is built from WEATHER_URI.
			long weatherDataIdMoved = db.insert(Constants.TABLE_WEATHER,
					Constants.COLUMNS_WEATHER_WIDGET_DESTINATION, values);

			if (weatherDataIdMoved != -1) {
				insertUri = ContentUris.withAppendedId(Constants.WEATHER_URI,
						weatherDataIdMoved);
			}
			break;

		}

		return insertUri;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor ret = null;

		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		// A null limit returns all matching rows.
		String limit = null;

		switch (uriMatcherW.match(uri)) {

		case WIDGET_WEATHERDATA:
			qb.setTables(Constants.TABLE_WEATHER);
			ret = qb.query(db, projection, selection, selectionArgs, null,
					null, sortOrder, limit);

			break;

		case WIDGET_WEATHERDATA_ID:
			String appWidgetId = uri.getPathSegments().get(1);

			qb.setTables(Constants.TABLE_WEATHER);
			// This condition is ANDed with any caller selection, so both must hold for a row to be
			// returned.
			qb.appendWhere(BaseColumns._ID + "=" + appWidgetId);

			ret = qb.query(db, projection, selection, selectionArgs, null,
					null, sortOrder, limit);

			break;
		}

		return ret;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] selectionArgs) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();

		int count = 0;

		switch (uriMatcherW.match(uri)) {
		case WIDGET_WEATHERDATA:
			count = db.update(Constants.TABLE_WEATHER, values, where,
					selectionArgs);
			break;
		case WIDGET_WEATHERDATA_ID:
			Long appWidgetId = Long.parseLong(uri.getPathSegments().get(1));
			// For a single row the caller's where clause and arguments are ignored; only the _id
			// match applies.
			count = db.update(Constants.TABLE_WEATHER, values,
					BaseColumns._ID + "=" + appWidgetId, null);
			break;
		}
		return count;
	}

}
