/*
 * Serves widget configurations, named backups and an app cache from one SQLite database through a
 * content provider whose URIs are routed by a UriMatcher. Configuration and backup rows store a
 * ConfigData object as Gson JSON, and each backup row is also mirrored as a one-line file in a
 * backup directory on external storage: insert writes that file and delete removes it. The nested
 * DatabaseHelper creates the tables, copies rows from the old column-per-setting tables into the
 * JSON tables, and drops the old tables. Whenever the database is created or upgraded, the helper
 * loads backup files back into the backup table and schedules an alarm that starts the update
 * service.
 */
package de.bridavex.circleweather;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;

import com.google.gson.Gson;

import de.bridavex.circleweather.base.ConfigData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;

/**
 * Every operation picks a table from the URI code. Unknown URIs and unhandled codes fall through
 * each switch, so query and insert return null and delete and update return 0.
 */
public class CircleWeatherProvider extends ContentProvider {

	private static final String TAG = CircleWeatherProvider.class
			.getSimpleName();
	/**
	 * Match codes are grouped by hundreds per area: 1xx configuration, 2xx backup, 3xx cache. They
	 * only need to be distinct from each other and from UriMatcher.NO_MATCH.
	 */
	private static final int WIDGET_CONFIGURATION = 101;
	private static final int WIDGET_CONFIGURATION_ID = 102;
	private static final int WIDGET_BACKUP = 201;
	private static final int APP_CACHE = 301;

	private static final UriMatcher uriMatcher;

	static {
		// NO_MATCH is the code returned for the root and for every URI not added below, so such
		// URIs hit no case label.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(Constants.AUTHORITY, Constants.TABLE_WIDGETS_CONFIGURATION,
				WIDGET_CONFIGURATION);
		// The "#" wildcard matches only a numeric segment: a path of the table name plus "/42"
		// gives WIDGET_CONFIGURATION_ID, while "/abc" matches nothing.
		uriMatcher.addURI(Constants.AUTHORITY, Constants.TABLE_WIDGETS_CONFIGURATION
				+ "/#", WIDGET_CONFIGURATION_ID);
		uriMatcher.addURI(Constants.AUTHORITY, Constants.TABLE_WIDGETS_BACKUP,
				WIDGET_BACKUP);
		// Backup and cache have no id form; callers reach single rows only through a selection.
		uriMatcher.addURI(Constants.AUTHORITY, Constants.TABLE_CACHE, APP_CACHE);
	}

	/**
	 * Set in onCreate. SQLiteOpenHelper opens the file lazily, so table creation, migration, the
	 * file restore and the alarm all run on the first getReadableDatabase or getWritableDatabase
	 * call, not when the provider is created.
	 */
	private DatabaseHelper databaseHelper;

	@Override
	public boolean onCreate() {
		// Returning true reports a successful start. No database work happens here.
		databaseHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// This first writable open can run DatabaseHelper.onCreate or onUpgrade before the delete
		// runs.
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		int count = 0;
		switch (uriMatcher.match(uri)) {
		case WIDGET_CONFIGURATION:
			// Rows addressed through the configuration path live in
			// TABLE_WIDGETS_NEW_CONFIGURATION, the JSON table that the version 9 migration fills.
			count = db.delete(Constants.TABLE_WIDGETS_NEW_CONFIGURATION, selection, selectionArgs);
			break;
		case WIDGET_CONFIGURATION_ID:
			// The second path segment is the id matched by "#", so it holds only digits. A digit
			// string beyond the long range still makes parseLong throw.
			long appWidgetId = Long.parseLong(uri.getPathSegments().get(1));
			// The caller's selection and arguments are ignored here. The id is built into the
			// clause, and because it was parsed as a long only digits reach the SQL.
			count = db.delete(Constants.TABLE_WIDGETS_NEW_CONFIGURATION, "_id=" + appWidgetId, null);
			break;
		case WIDGET_BACKUP:
			// The database rows are removed first. The file cleanup below does not change the
			// returned count.
			count = db.delete(Constants.TABLE_WIDGETS_NEW_BACKUP, selection, selectionArgs);

			// delete from files
			File rootPath = Environment.getExternalStorageDirectory();

			// When external storage is not mounted, only the database rows are removed and any
			// backup files stay on disk.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {

				try {
					// The id is the text after the last '=' in the selection; for example "_id=12"
					// gives "12". A selection with no '=' gives lastIndexOf -1, so the whole
					// selection is used as the id.
					String id = selection.substring(selection.lastIndexOf("=") + 1);
					File backupDirectory = new File(rootPath,
							Constants.CIRCLE_LAUNCHER_BACKUP_DIR);
					if (backupDirectory.exists()) {

						String[] backups = backupDirectory.list();
						if (backups != null) {
							for (int i = 0; i < backups.length; ++i) {
								// This matches the file names built in insert, which end with "_"
								// plus the id plus ".json"; for example "app_Home_12.json" matches
								// for id 12.
								if (backups[i].endsWith("_" + id + ".json")) {
									File backupFile = new File(rootPath
											+ File.separator
											+ Constants.CIRCLE_LAUNCHER_BACKUP_DIR,
											backups[i]);
									if (backupFile.exists()) {
										backupFile.delete();
									}
								} else if (backups[i].endsWith(id + ".bak")) {
									File backupFile = new File(rootPath
											+ File.separator
											+ Constants.CIRCLE_LAUNCHER_BACKUP_DIR,
											backups[i]);
									if (backupFile.exists()) {
										backupFile.delete();
									}
								}
							}
						}
					}

				} catch (Exception e) {
					// Any failure while listing or deleting only stops the file cleanup. The rows
					// already deleted stay deleted and the count is still returned.
					e.printStackTrace();
				}
			}
			break;
		case APP_CACHE:
			count = db.delete(Constants.TABLE_CACHE, selection, selectionArgs);
			break;
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// MIME types are only defined for configuration URIs; backup, cache and unmatched URIs
		// report null.
		String uriType = null;
		switch (uriMatcher.match(uri)) {
		case WIDGET_CONFIGURATION:
			uriType = "vnd.android.cursor.dir/appwidget";
			break;
		case WIDGET_CONFIGURATION_ID:
			uriType = "vnd.android.cursor.item/appwidget";
			break;
		}

		return uriType;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		Uri resultUri = null;

		switch (uriMatcher.match(uri)) {
		case WIDGET_CONFIGURATION:
			// The column passed as nullColumnHack lets an empty ContentValues still insert a row
			// with that column set to NULL. SQLiteDatabase.insert reports constraint failures as
			// -1 instead of throwing, so resultUri then stays null.
			long rowId = db.insert(Constants.TABLE_WIDGETS_NEW_CONFIGURATION, Constants.COLUMNS_CONFIGURATION_ITEMS, values);
			if (rowId != -1) {
				resultUri = ContentUris.withAppendedId(
						Constants.CONFIGURATION_URI, rowId);
			}
			break;
		case WIDGET_BACKUP:
			// insert to database
			long backupId = db.insert(Constants.TABLE_WIDGETS_NEW_BACKUP, Constants.COLUMNS_BACKUP_NAME, values);
			// The file is written only after the row insert succeeds. A failure while writing the
			// file does not roll back the row, and the row URI is still returned.
			if (backupId != -1) {
				resultUri = ContentUris.withAppendedId(Constants.BACKUP_URI,
						backupId);

				// write to file
				File rootPath = Environment.getExternalStorageDirectory();

				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {

					try {
						File backupDirectory = new File(rootPath,
								Constants.CIRCLE_LAUNCHER_BACKUP_DIR);
						if (!backupDirectory.exists()) {
							// mkdir creates only the last directory level. If it fails, the
							// FileWriter below throws and the catch skips the file.
							backupDirectory.mkdir();
						}

						String prefix = "";
						Gson gson = new Gson();
						// The data column must hold a ConfigData JSON string. The name column then
						// replaces cd.name, so the file and any later restore carry the row's
						// name.
						ConfigData cd = gson.fromJson(
								values.getAsString(Constants.COLUMNS_BACKUP_DATA), ConfigData.class);
						cd.name = values.getAsString(Constants.COLUMNS_BACKUP_NAME);

						// The type picks a three-letter prefix. Any other type leaves the prefix
						// empty, so the file name starts directly with the name part.
						switch (cd.type) {
						case Constants.TYPE_APPS:
							prefix = "app_";
							break;
						case Constants.TYPE_CONTACTS:
							prefix = "con_";
							break;
						case Constants.TYPE_BOOKMARKS:
							prefix = "boo_";
							break;
						}

						if (cd.name != null && cd.name.length() > 0) {
							String name = cd.name;
							// Each listed character becomes '-'. For example, "Work: A.B" becomes
							// "Work--A.B" after the colon and space are replaced, then "Work--A-B"
							// after the dot.
							name = name.replace('/', '-');
							name = name.replace('\\', '-');
							name = name.replace(':', '-');
							name = name.replace(';', '-');
							name = name.replace(',', '-');
							name = name.replace('.', '-');
							name = name.replace('?', '-');
							name = name.replace('!', '-');
							name = name.replace('"', '-');
							name = name.replace(' ', '-');
							prefix += name + "_";
						} else {
							// A null or empty name gives "noname_", so the file still ends with
							// "_<id>.json".
							prefix += "noname_";
						}
						// The suffix is the "_id" supplied in values, not the backupId that insert
						// returned. For example, type apps, name "Home" and _id 12 give
						// "app_Home_12.json", which delete later finds by "_12.json".
						prefix += values.getAsInteger("_id") + ".json";

						File backupFile = new File(backupDirectory, prefix);
						FileWriter fileWriter = new FileWriter(backupFile);
						try {
							// Gson writes compact JSON on one line by default. reloadConfigFiles
							// reads only the first line of a .json file, so this output must stay
							// single-line.
							fileWriter.write(gson.toJson(cd));
						} finally {
							fileWriter.close();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case APP_CACHE:
			// Cache rows use the label column as the nullColumnHack. Their ids come from the
			// table's AUTOINCREMENT key.
			long id = db.insert(Constants.TABLE_CACHE, Constants.COLUMNS_CACHE_APP_LABEL, values);
			if (id != -1) {
				resultUri = ContentUris.withAppendedId(
						Constants.CACHE_URI, id);
			}
			break;
		}

		return resultUri;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String orderBy = null;
		switch (uriMatcher.match(uri)) {
		case WIDGET_CONFIGURATION:
			qb.setTables(Constants.TABLE_WIDGETS_NEW_CONFIGURATION);
			cursor = qb.query(db, projection, selection, selectionArgs, null,
					null, sortOrder, orderBy);
			break;
		case WIDGET_CONFIGURATION_ID:
			String id = uri.getPathSegments().get(1);
			qb.setTables(Constants.TABLE_WIDGETS_NEW_CONFIGURATION);
			// appendWhere is combined with AND with any caller selection. For example, id 7 plus
			// the selection "data IS NOT NULL" returns only row 7, and only if its data is set.
			qb.appendWhere("_id=" + id);
			cursor = qb.query(db, projection, selection, selectionArgs, null,
					null, sortOrder, orderBy);
			break;
		case WIDGET_BACKUP:
			qb.setTables(Constants.TABLE_WIDGETS_NEW_BACKUP);
			cursor = qb.query(db, projection, selection, selectionArgs, null,
					null, sortOrder, orderBy);
			break;
		case APP_CACHE:
			qb.setTables(Constants.TABLE_CACHE);
			cursor = qb.query(db, projection, selection, selectionArgs, null,
					null, sortOrder, orderBy);
			break;
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		int count = 0;
		// Only the two configuration URIs can be updated; backup and cache URIs return 0 without
		// touching the database.
		long widgetID = 0;
		switch (uriMatcher.match(uri)) {
		case WIDGET_CONFIGURATION:
			count = db.update(Constants.TABLE_WIDGETS_NEW_CONFIGURATION, values, selection,
					selectionArgs);
			break;
		case WIDGET_CONFIGURATION_ID:
			widgetID = Long.parseLong(uri.getPathSegments().get(1));
			// As in delete, the parsed numeric id replaces any caller selection, and selectionArgs
			// are passed as null.
			count = db.update(Constants.TABLE_WIDGETS_NEW_CONFIGURATION, values, "_id=" + widgetID,
					null);
			break;
		}
		return count;
	}

	/**
	 * The class is static, so other code can open the database with only a Context. The stored
	 * context is used for the backup restore and for the alarm scheduled at the end of onCreate.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {

		private Context context;
		private static final String TAG = DatabaseHelper.class.getSimpleName();

		public DatabaseHelper(Context context) {
			// Name and version come from Constants. Raising DATABASE_VERSION makes the next open
			// call onUpgrade with the old number.
			super(context, Constants.DATABASE_NAME, null,
					Constants.DATABASE_VERSION);

			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				// IF NOT EXISTS lets onUpgrade call this method again over existing tables without
				// an error.
				db.execSQL("CREATE TABLE IF NOT EXISTS new_configuration (_id INTEGER PRIMARY KEY,data TEXT);");
			} catch (Exception e) {
				// table alread exists
			}

			try {
				db.execSQL("CREATE TABLE IF NOT EXISTS new_backup (_id INTEGER PRIMARY KEY,name TEXT,data TEXT );");
			} catch (Exception e) {
				// table alread exists
			}

			try {
				// Only the cache table uses AUTOINCREMENT. Its ids are never reused after deletes,
				// unlike the plain INTEGER PRIMARY KEY tables.
				db.execSQL("CREATE TABLE IF NOT EXISTS cache (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,label TEXT,icon BLOB );");
			} catch (Exception e) {
				// table alread exists
			}

			// SQLiteOpenHelper runs onCreate inside one transaction, so the restored backup rows
			// are committed together with the new tables.
			reloadConfigFiles(context, db);

			// The intent is aimed explicitly at CircleWeatherUpdateService with the cache-update
			// action, so it reaches that service by class.
			Intent intent = new Intent(
					Constants.ACTION_UPDATE_CACHE);
			intent.setClass(context, CircleWeatherUpdateService.class);
			PendingIntent pendingIntent = PendingIntent.getService(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			// RTC_WAKEUP at one millisecond from now makes the alarm fire almost at once, waking
			// the device if needed. FLAG_UPDATE_CURRENT with request code 0 reuses any matching
			// pending intent instead of making a second one.
			alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1,
					pendingIntent);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// upgrade database to version 7
			if (oldVersion < 7) {
				// The statements in one try block share a single catch, so the first ALTER that
				// throws skips the remaining ALTERs in that block.
				try {
					db.execSQL("ALTER TABLE configuration ADD COLUMN widgetsize INTEGER DEFAULT 100");
					db.execSQL("ALTER TABLE configuration ADD COLUMN widgettransparency INTEGER DEFAULT 0");
					db.execSQL("ALTER TABLE configuration ADD COLUMN labelposition INTEGER DEFAULT 0");
					db.execSQL("ALTER TABLE configuration ADD COLUMN forcefullscreen INTEGER DEFAULT 0");
					// The default color is concatenated into the SQL text, so the constant must be
					// a numeric literal.
					db.execSQL("ALTER TABLE configuration ADD COLUMN circlecolor INTEGER DEFAULT "
							+ Constants.WIDGET_CIRCLE_COLOR);
				} catch (Exception e) {
					// column could already exist
				}

				try {
					db.execSQL("ALTER TABLE backup ADD COLUMN widgetsize INTEGER DEFAULT 100");
					db.execSQL("ALTER TABLE backup ADD COLUMN widgettransparency INTEGER DEFAULT 0");
					db.execSQL("ALTER TABLE backup ADD COLUMN labelposition INTEGER DEFAULT 0");
					db.execSQL("ALTER TABLE backup ADD COLUMN forcefullscreen INTEGER DEFAULT 0");
					db.execSQL("ALTER TABLE backup ADD COLUMN circlecolor INTEGER DEFAULT "
							+ Constants.WIDGET_CIRCLE_COLOR);
				} catch (Exception e) {
					// column could already exist
				}
			}

			// upgrade to database version 8
			if (oldVersion < 8) {
				try {
					db.execSQL("ALTER TABLE configuration ADD COLUMN shortclickbehavior INTEGER DEFAULT 0");
				} catch (Exception e) {
					// column could already exist
				}
				try {
					db.execSQL("ALTER TABLE backup ADD COLUMN shortclickbehavior INTEGER DEFAULT 0");
				} catch (Exception e) {
					// column could already exist
				}
			}

			// upgrade to database version 9
			if (oldVersion < 9) {
				try {
					// The JSON tables must exist before the copy loops below insert into them.
					db.execSQL("CREATE TABLE IF NOT EXISTS new_configuration (_id INTEGER PRIMARY KEY,data TEXT);");
				} catch (Exception e) {
					// table alread exists
				}

				try {
					db.execSQL("CREATE TABLE IF NOT EXISTS new_backup (_id INTEGER PRIMARY KEY,name TEXT,data TEXT );");
				} catch (Exception e) {
					// table alread exists
				}

				// update configuration table
				Cursor cursor = null;
				// Each row of the old configuration table is rebuilt as a ConfigData object and
				// stored as JSON, one field per old column.
				SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
				try {
					qb.setTables(Constants.TABLE_WIDGETS_CONFIGURATION);
					cursor = qb.query(db, null, null, null, null, null, null,
							null);
					if (cursor != null && cursor.moveToFirst()) {
						Gson gson = new Gson();
						do {
							// The old _id is kept as the new primary key, so ids stored elsewhere
							// still find their configuration after migration.
							int oldId = cursor.getInt(cursor
									.getColumnIndex("_id"));
							ConfigData cd = new ConfigData();
							cd.style = cursor
									.getInt(cursor
											.getColumnIndex(Constants.COLUMNS_CONFIGURATION_STYLE));
							cd.type = cursor
									.getInt(cursor
											.getColumnIndex(Constants.COLUMNS_CONFIGURATION_TYPE));
							cd.items = cursor
									.getString(cursor
											.getColumnIndex(Constants.COLUMNS_CONFIGURATION_ITEMS));
							cd.iconId = cursor
									.getInt(cursor
											.getColumnIndex(Constants.COLUMNS_CONFIGURATION_ICON));
							cd.iconPath = cursor
									.getString(cursor
											.getColumnIndex(Constants.COLUMNS_CONFIGURATION_CUSTOM_ICON_PATH));
							cd.label = cursor
									.getString(cursor
											.getColumnIndex(Constants.COLUMNS_CONFIGURATION_LABEL));
							cd.labelColor = cursor
									.getInt(cursor
											.getColumnIndex(Constants.COLUMNS_CONFIGURATION_LABEL_COLOR));
							cd.textSize = cursor
									.getInt(cursor
											.getColumnIndex(Constants.COLUMNS_CONFIGURATION_TEXT_SIZE));
							cd.iconSize = cursor
									.getInt(cursor
											.getColumnIndex(Constants.COLUMNS_CONFIGURATION_ICON_SIZE));
							cd.dimValue = cursor
									.getInt(cursor
											.getColumnIndex(Constants.COLUMNS_CONFIGURATION_DIM_VALUE));
							// The old table stores flags as integers; getBoolean maps 0 to false
							// and any other value to true.
							cd.blurBackground = getBoolean(cursor
									.getInt(cursor
											.getColumnIndex(Constants.COLUMNS_CONFIGURATION_BLUR)));
							cd.forceCenter = getBoolean(cursor
									.getInt(cursor
											.getColumnIndex(Constants.COLUMNS_CONFIGURATION_FORCE_CENTER)));
							cd.forceFullscreen = getBoolean(cursor
									.getInt(cursor
											.getColumnIndex(Constants.COLUMNS_CONFIGURATION_FORCE_FULLSCREEN)));
							cd.contactsShortClickBehavior = cursor
									.getInt(cursor
											.getColumnIndex(Constants.COLUMNS_CONFIGURATION_SHORT_CLICK_BEHAVIOR));
							cd.contactsMode = cursor
									.getInt(cursor
											.getColumnIndex(Constants.COLUMNS_CONFIGURATION_SHOW_PHONE_CONTACTS_ONLY));
							cd.circleSize = cursor
									.getInt(cursor
											.getColumnIndex(Constants.COLUMNS_CONFIGURATION_CIRCLE_SIZE));
							cd.circleColor = cursor
									.getInt(cursor
											.getColumnIndex(Constants.COLUMNS_CONFIGURATION_CIRCLE_COLOR));
							cd.widgetPosition = cursor
									.getInt(cursor
											.getColumnIndex(Constants.COLUMNS_CONFIGURATION_WIDGET_POSITION));
							cd.instantDim = getBoolean(cursor.getInt(cursor
									.getColumnIndex(Constants.COLUMNS_CONFIGURATION_INSTANT_DIM)));
							cd.widgetSize = cursor
									.getInt(cursor
											.getColumnIndex(Constants.COLUMNS_CONFIGURATION_WIDGET_SIZE));
							cd.widgetIconTransparency = cursor
									.getInt(cursor
											.getColumnIndex(Constants.COLUMNS_CONFIGURATION_WIDGET_TRANSPARENCY));
							cd.labelPosition = cursor
									.getInt(cursor
											.getColumnIndex(Constants.COLUMNS_CONFIGURATION_WIDGET_LABEL_POSITION));

							try {
								ContentValues values = new ContentValues();
								values.put("_id", oldId);
								values.put(Constants.COLUMNS_CONFIGURATION_DATA, gson.toJson(cd));
								db.insert(Constants.TABLE_WIDGETS_NEW_CONFIGURATION, Constants.COLUMNS_CONFIGURATION_DATA, values);
							} catch (Exception e) {
								// id alread exists
							}

						} while (cursor.moveToNext());
					}
				} catch (Exception e) {
					// table not exist
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}

				// update backup table
				cursor = null;
				qb = new SQLiteQueryBuilder();
				try {
					qb.setTables(Constants.TABLE_WIDGETS_BACKUP);
					cursor = qb.query(db, null, null, null, null, null, null,
							null);
					if (cursor != null && cursor.moveToFirst()) {
						Gson gson = new Gson();
						do {
							int oldId = cursor.getInt(cursor
									.getColumnIndex("_id"));
							ConfigData cd = new ConfigData();
							cd.style = cursor
									.getInt(cursor
											.getColumnIndex(Constants.COLUMNS_BACKUP_STYLE));
							// Only the backup table has a name column. It is copied into both the
							// JSON and the separate name column, which entryAlreadyExists and the
							// insert path use.
							cd.name = cursor
									.getString(cursor
											.getColumnIndex(Constants.COLUMNS_BACKUP_NAME));
							cd.type = cursor
									.getInt(cursor
											.getColumnIndex(Constants.COLUMNS_BACKUP_TYPE));
							cd.items = cursor
									.getString(cursor
											.getColumnIndex(Constants.COLUMNS_BACKUP_ITEMS));
							cd.iconId = cursor
									.getInt(cursor
											.getColumnIndex(Constants.COLUMNS_BACKUP_ICON));
							cd.iconPath = cursor
									.getString(cursor
											.getColumnIndex(Constants.COLUMNS_BACKUP_ICON_PATH));
							cd.label = cursor
									.getString(cursor
											.getColumnIndex(Constants.COLUMNS_BACKUP_LABEL));
							cd.labelColor = cursor
									.getInt(cursor
											.getColumnIndex(Constants.COLUMNS_BACKUP_LABEL_COLOR));
							cd.textSize = cursor
									.getInt(cursor
											.getColumnIndex(Constants.COLUMNS_BACKUP_TEXT_SIZE));
							cd.iconSize = cursor
									.getInt(cursor
											.getColumnIndex(Constants.COLUMNS_BACKUP_ICON_SIZE));
							cd.dimValue = cursor
									.getInt(cursor
											.getColumnIndex(Constants.COLUMNS_BACKUP_DIM_VALUE));
							cd.blurBackground = getBoolean(cursor
									.getInt(cursor
											.getColumnIndex(Constants.COLUMNS_BACKUP_BLUR)));
							cd.forceCenter = getBoolean(cursor
									.getInt(cursor
											.getColumnIndex(Constants.COLUMNS_BACKUP_FORCE_CENTER)));
							cd.forceFullscreen = getBoolean(cursor
									.getInt(cursor
											.getColumnIndex(Constants.COLUMNS_BACKUP_FORCE_FULLSCREEN)));
							cd.contactsShortClickBehavior = cursor
									.getInt(cursor
											.getColumnIndex(Constants.COLUMNS_BACKUP_SHORT_CLICK_BEHAVIOR));
							cd.contactsMode = cursor
									.getInt(cursor
											.getColumnIndex(Constants.COLUMNS_BACKUP_SHOW_PHONE_CONTACTS_ONLY));
							cd.circleSize = cursor
									.getInt(cursor
											.getColumnIndex(Constants.COLUMNS_BACKUP_CIRCLE_SIZE));
							cd.circleColor = cursor
									.getInt(cursor
											.getColumnIndex(Constants.COLUMNS_BACKUP_CIRCLE_COLOR));
							cd.widgetPosition = cursor
									.getInt(cursor
											.getColumnIndex(Constants.COLUMNS_BACKUP_WIDGET_POSITION));
							cd.instantDim = getBoolean(cursor.getInt(cursor
									.getColumnIndex(Constants.COLUMNS_BACKUP_INSTANT_DIM)));
							cd.widgetSize = cursor
									.getInt(cursor
											.getColumnIndex(Constants.COLUMNS_BACKUP_WIDGET_SIZE));
							cd.widgetIconTransparency = cursor
									.getInt(cursor
											.getColumnIndex(Constants.COLUMNS_BACKUP_WIDGET_TRANSPARENCY));
							cd.labelPosition = cursor
									.getInt(cursor
											.getColumnIndex(Constants.COLUMNS_BACKUP_WIDGET_LABEL_POSITION));

							try {
								ContentValues values = new ContentValues();
								values.put("_id", oldId);
								values.put(Constants.COLUMNS_BACKUP_NAME, cd.name);
								values.put(Constants.COLUMNS_BACKUP_DATA, gson.toJson(cd));
								// Like configuration rows, backup rows keep their old _id.
								db.insert(Constants.TABLE_WIDGETS_NEW_BACKUP, Constants.COLUMNS_BACKUP_NAME, values);
							} catch (Exception e) {
								// id alread exists
							}

						} while (cursor.moveToNext());
					}
				} catch (Exception e) {
					// table not exist
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}

				try {
					// The old tables are dropped only after both copy loops have run.
					db.execSQL("DROP TABLE configuration;");
				} catch (Exception e) {
					// table not exist
				}
				try {
					db.execSQL("DROP TABLE backup;");
				} catch (Exception e) {
					// table not exist
				}
			}

			// Calling onCreate at the end creates any missing table such as cache, restores backup
			// files and schedules the alarm. Every upgrade, not only the one to version 9,
			// therefore does this.
			onCreate(db);
		}

		/**
		 * Rebuilds backup rows from the files in the backup directory. It reads only the first
		 * line of each file and skips any name that entryAlreadyExists already finds, so running
		 * it again adds only backups that are not yet present.
		 */
		public static void reloadConfigFiles(Context context, SQLiteDatabase db) {

			File rootPath = Environment.getExternalStorageDirectory();
			String state = Environment.getExternalStorageState();

			// If external storage is not mounted, nothing is restored and the database keeps only
			// its own rows.
			if (state.equals(Environment.MEDIA_MOUNTED)) {

				try {
					File backupDirectory = new File(rootPath,
							Constants.CIRCLE_LAUNCHER_BACKUP_DIR);
					if (backupDirectory.exists()) {

						String[] backups = backupDirectory.list();
						if (backups != null) {
							Gson gson = new Gson();
							// Each file is handled inside its own try, so an unreadable or
							// malformed file is skipped without stopping the files after it.
							for (int i = 0; i < backups.length; ++i) {

								try {
									if (backups[i]
											.endsWith(".bak")) {

										File backupFile = new File(
												backupDirectory, backups[i]);
										FileInputStream fis = new FileInputStream(
												backupFile);
										InputStreamReader isr = new InputStreamReader(
												fis);
										BufferedReader br = new BufferedReader(
												isr);

										// Only the first line is read. Both file formats keep one
										// backup per line, and insert writes JSON as a single
										// line.
										String readString = br.readLine();
										if (readString != null) {

											// String.split drops trailing empty strings, so a line
											// whose last fields are empty yields fewer parts. It
											// then matches no format and is skipped.
											String[] parts = readString
													.split("~");
											ConfigData cd = new ConfigData();
											// The tag in field 0 and the exact field count select
											// the format. Format l1 has 16 fields, and index 13 is
											// not read.
											if (parts.length == 16
													&& parts[0]
															.equals("l1")) {
												// cd.id is parsed and kept in the JSON but is not
												// put in the values, so SQLite assigns the row a new
												// _id.
												cd.id = Integer
														.parseInt(parts[1]);
												cd.name = parts[2];
												cd.style = Integer
														.parseInt(parts[3]);
												cd.type = Integer
														.parseInt(parts[4]);
												cd.items = parts[5];
												cd.iconId = Integer
														.parseInt(parts[6]);
												cd.label = parts[7];
												cd.labelColor = Integer
														.parseInt(parts[8]);
												cd.textSize = Integer
														.parseInt(parts[9]);
												cd.iconSize = Integer
														.parseInt(parts[10]);
												cd.dimValue = Integer
														.parseInt(parts[11]);
												cd.blurBackground = getBoolean(Integer
														.parseInt(parts[12]));
												cd.forceCenter = getBoolean(Integer
														.parseInt(parts[14]));
												cd.contactsMode = Integer
														.parseInt(parts[15]);

												String data = gson.toJson(cd);
												ContentValues values = new ContentValues();
												// The file's name field goes into the name column,
												// the same name the duplicate check below looks up.
												values.put(Constants.COLUMNS_BACKUP_NAME, parts[2]);
												values.put(Constants.COLUMNS_BACKUP_DATA, data);
												// A backup is inserted only if no row with the same
												// name and non-null data already exists. Duplicate
												// names across files keep only the first one read.
												if (!entryAlreadyExists(db,
														cd.name)) {
													db.insert(Constants.TABLE_WIDGETS_NEW_BACKUP,
															Constants.COLUMNS_BACKUP_NAME, values);
												}
											} else if (parts.length == 17
													&& parts[0]
															.equals("f1")) {
												// Format f1 has 17 fields. It adds iconPath at index
												// 7, which shifts every later field by one, and
												// index 14 is not read.
												cd.id = Integer
														.parseInt(parts[1]);
												cd.name = parts[2];
												cd.style = Integer
														.parseInt(parts[3]);
												cd.type = Integer
														.parseInt(parts[4]);
												cd.items = parts[5];
												cd.iconId = Integer
														.parseInt(parts[6]);
												cd.iconPath = parts[7];
												cd.label = parts[8];
												cd.labelColor = Integer
														.parseInt(parts[9]);
												cd.textSize = Integer
														.parseInt(parts[10]);
												cd.iconSize = Integer
														.parseInt(parts[11]);
												cd.dimValue = Integer
														.parseInt(parts[12]);
												cd.blurBackground = getBoolean(Integer
														.parseInt(parts[13]));
												cd.forceCenter = getBoolean(Integer
														.parseInt(parts[15]));
												cd.contactsMode = Integer
														.parseInt(parts[16]);

												String data = gson.toJson(cd);
												ContentValues values = new ContentValues();
												values.put(Constants.COLUMNS_BACKUP_NAME, parts[2]);
												values.put(Constants.COLUMNS_BACKUP_DATA, data);
												if (!entryAlreadyExists(db,
														cd.name)) {
													db.insert(Constants.TABLE_WIDGETS_NEW_BACKUP,
															Constants.COLUMNS_BACKUP_NAME, values);
												}
											} else if (parts.length == 20
													&& parts[0]
															.equals("f2")) {
												// Format f2 has 20 fields: f1's layout plus
												// circleSize, widgetPosition and instantDim at
												// indexes 17 to 19. For example, a line starting
												// "f2~3~Home~" becomes a row named "Home".
												cd.id = Integer
														.parseInt(parts[1]);
												cd.name = parts[2];
												cd.style = Integer
														.parseInt(parts[3]);
												cd.type = Integer
														.parseInt(parts[4]);
												cd.items = parts[5];
												cd.iconId = Integer
														.parseInt(parts[6]);
												cd.iconPath = parts[7];
												cd.label = parts[8];
												cd.labelColor = Integer
														.parseInt(parts[9]);
												cd.textSize = Integer
														.parseInt(parts[10]);
												cd.iconSize = Integer
														.parseInt(parts[11]);
												cd.dimValue = Integer
														.parseInt(parts[12]);
												cd.blurBackground = getBoolean(Integer
														.parseInt(parts[13]));
												cd.forceCenter = getBoolean(Integer
														.parseInt(parts[15]));
												cd.contactsMode = Integer
														.parseInt(parts[16]);
												cd.circleSize = Integer
														.parseInt(parts[17]);
												cd.widgetPosition = Integer
														.parseInt(parts[18]);
												cd.instantDim = getBoolean(Integer
														.parseInt(parts[19]));

												String data = gson.toJson(cd);
												ContentValues values = new ContentValues();
												values.put(Constants.COLUMNS_BACKUP_NAME, parts[2]);
												values.put(Constants.COLUMNS_BACKUP_DATA, data);
												if (!entryAlreadyExists(db,
														cd.name)) {
													db.insert(Constants.TABLE_WIDGETS_NEW_BACKUP,
															Constants.COLUMNS_BACKUP_NAME, values);
												}
											} else if (parts.length == 25
													&& parts[0]
															.equals("f3")) {
												// Format f3 has 25 fields: f2's layout plus
												// widgetSize, icon transparency, labelPosition,
												// forceFullscreen and circleColor at indexes 20 to
												// 24.
												cd.id = Integer
														.parseInt(parts[1]);
												cd.name = parts[2];
												cd.style = Integer
														.parseInt(parts[3]);
												cd.type = Integer
														.parseInt(parts[4]);
												cd.items = parts[5];
												cd.iconId = Integer
														.parseInt(parts[6]);
												cd.iconPath = parts[7];
												cd.label = parts[8];
												cd.labelColor = Integer
														.parseInt(parts[9]);
												cd.textSize = Integer
														.parseInt(parts[10]);
												cd.iconSize = Integer
														.parseInt(parts[11]);
												cd.dimValue = Integer
														.parseInt(parts[12]);
												cd.blurBackground = getBoolean(Integer
														.parseInt(parts[13]));
												cd.forceCenter = getBoolean(Integer
														.parseInt(parts[15]));
												cd.contactsMode = Integer
														.parseInt(parts[16]);
												cd.circleSize = Integer
														.parseInt(parts[17]);
												cd.widgetPosition = Integer
														.parseInt(parts[18]);
												cd.instantDim = getBoolean(Integer
														.parseInt(parts[19]));
												cd.widgetSize = Integer
														.parseInt(parts[20]);
												cd.widgetIconTransparency = Integer
														.parseInt(parts[21]);
												cd.labelPosition = Integer
														.parseInt(parts[22]);
												cd.forceFullscreen = getBoolean(Integer
														.parseInt(parts[23]));
												cd.circleColor = Integer
														.parseInt(parts[24]);

												String data = gson.toJson(cd);
												ContentValues values = new ContentValues();
												values.put(Constants.COLUMNS_BACKUP_NAME, parts[2]);
												values.put(Constants.COLUMNS_BACKUP_DATA, data);
												if (!entryAlreadyExists(db,
														cd.name)) {
													db.insert(Constants.TABLE_WIDGETS_NEW_BACKUP,
															Constants.COLUMNS_BACKUP_NAME, values);
												}
											} else if (parts.length == 26
													&& parts[0]
															.equals("f4")) {
												// Format f4 has 26 fields: f3's layout plus
												// contactsShortClickBehavior at index 25.
												cd.id = Integer
														.parseInt(parts[1]);
												cd.name = parts[2];
												cd.style = Integer
														.parseInt(parts[3]);
												cd.type = Integer
														.parseInt(parts[4]);
												cd.items = parts[5];
												cd.iconId = Integer
														.parseInt(parts[6]);
												cd.iconPath = parts[7];
												cd.label = parts[8];
												cd.labelColor = Integer
														.parseInt(parts[9]);
												cd.textSize = Integer
														.parseInt(parts[10]);
												cd.iconSize = Integer
														.parseInt(parts[11]);
												cd.dimValue = Integer
														.parseInt(parts[12]);
												cd.blurBackground = getBoolean(Integer
														.parseInt(parts[13]));
												cd.forceCenter = getBoolean(Integer
														.parseInt(parts[15]));
												cd.contactsMode = Integer
														.parseInt(parts[16]);
												cd.circleSize = Integer
														.parseInt(parts[17]);
												cd.widgetPosition = Integer
														.parseInt(parts[18]);
												cd.instantDim = getBoolean(Integer
														.parseInt(parts[19]));
												cd.widgetSize = Integer
														.parseInt(parts[20]);
												cd.widgetIconTransparency = Integer
														.parseInt(parts[21]);
												cd.labelPosition = Integer
														.parseInt(parts[22]);
												cd.forceFullscreen = getBoolean(Integer
														.parseInt(parts[23]));
												cd.circleColor = Integer
														.parseInt(parts[24]);
												cd.contactsShortClickBehavior = Integer
														.parseInt(parts[25]);

												String data = gson.toJson(cd);
												ContentValues values = new ContentValues();
												values.put(Constants.COLUMNS_BACKUP_NAME, parts[2]);
												values.put(Constants.COLUMNS_BACKUP_DATA, data);
												if (!entryAlreadyExists(db,
														cd.name)) {
													db.insert(Constants.TABLE_WIDGETS_NEW_BACKUP,
															Constants.COLUMNS_BACKUP_NAME, values);
												}
											}
										}
										br.close();
									} else if (backups[i]
											.endsWith(".json")) {

										File backupFile = new File(
												backupDirectory, backups[i]);
										FileInputStream fis = new FileInputStream(
												backupFile);
										InputStreamReader isr = new InputStreamReader(
												fis);
										BufferedReader br = new BufferedReader(
												isr);

										String readString = br.readLine();
										if (readString != null) {
											// The JSON line is stored unchanged as the data
											// column. Only the name is taken from the parsed
											// object for the name column and the duplicate check.
											ConfigData cd = gson.fromJson(
													readString, ConfigData.class);
											ContentValues values = new ContentValues();
											values.put(Constants.COLUMNS_BACKUP_NAME, cd.name);
											values.put(Constants.COLUMNS_BACKUP_DATA, readString);
											if (!entryAlreadyExists(db,
													cd.name)) {
												db.insert(Constants.TABLE_WIDGETS_NEW_BACKUP, Constants.COLUMNS_BACKUP_NAME,
														values);
											}
										}
										br.close();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Returns true only when a backup row with this name exists and its data column is
		 * non-null. Query errors, such as a missing table, give false. String.valueOf turns a null
		 * name into the text "null", which is what gets matched.
		 */
		public static boolean entryAlreadyExists(SQLiteDatabase db, String name) {
			boolean returnValue = false;
			Cursor cursor = null;
			try {
				SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
				qb.setTables(Constants.TABLE_WIDGETS_NEW_BACKUP);
				cursor = qb.query(db, null, "name=?",
						new String[] { String.valueOf(name) }, null,
						null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					String data = cursor.getString(cursor
							.getColumnIndex(Constants.COLUMNS_BACKUP_DATA));
					if (data != null) {
						returnValue = true;
					}
				}
			} catch (Exception e) {
				// table not exist
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return returnValue;
		}

		/**
		 * Converts SQLite and file integer flags: 0 gives false and any other value, including
		 * negatives, gives true.
		 */
		public static boolean getBoolean(int value) {
			if (value == 0) {
				return false;
			}
			return true;
		}
	}
}
