/*
 * Stores downloaded cloud asset catalogs in a local SQLite database with three tables: catalogs,
 * categories that belong to a catalog, and assets that belong to both a category and a catalog,
 * linked by cascading foreign keys. One shared helper maps AssetCatalog, AssetCategory and Asset
 * objects to rows through paired cursor-reading and ContentValues-writing methods. It saves whole
 * catalog trees inside one transaction and loads them back in position order. Catalogs carry a
 * state, and readers pick the current or incomplete catalog with the highest key.
 * deleteInactiveCatalogs removes inactive catalogs, then reports image files that no remaining
 * current or incomplete catalog still references, and schema changes between versions are applied
 * one step at a time on upgrade and downgrade.
 */
package com.hp.impulse.sprocket.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.cloudAssets.Asset;
import com.hp.impulse.sprocket.cloudAssets.AssetCatalog;
import com.hp.impulse.sprocket.cloudAssets.AssetCatalogState;
import com.hp.impulse.sprocket.cloudAssets.AssetCategory;
import com.hp.impulse.sprocket.cloudAssets.AssetType;
import com.hp.impulse.sprocket.cloudAssets.Frame;
import com.hp.impulse.sprocket.cloudAssets.FrameCategory;
import com.hp.impulse.sprocket.cloudAssets.Sticker;
import com.hp.impulse.sprocket.cloudAssets.StickerCategory;
import com.hp.impulse.sprocket.cloudAssets.Template;
import com.hp.impulse.sprocket.cloudAssets.TemplateCategory;
import com.hp.impulse.sprocket.util.FileUtil;
import com.hp.impulse.sprocket.util.ImageFileUtil;
import com.hp.impulse.sprocket.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends SQLiteOpenHelper, so Android calls onCreate, onUpgrade or onDowngrade on first open by
 * comparing the version stored in the file with DATABASE_VERSION, and calls onOpen on every open.
 */
public class CloudAssetsDbHelper extends SQLiteOpenHelper {
    /**
     * Raising this number needs a new case in onUpgrade and onDowngrade and a matching step in
     * onCreate, because onCreate builds the latest schema by replaying the alter steps rather than
     * by one CREATE statement.
     */
    private static final int DATABASE_VERSION = 6;
    private static final String DATABASE_NAME = "db_cloud_assets";
    private static final String TABLE_CATALOG = "catalog_table";
    private static final String TABLE_CATEGORY = "category_table";
    private static final String TABLE_ASSET = "asset_table";

    /**
     * Column names shared by the cursor readers and the ContentValues writers; the CREATE
     * statements below spell most of the same names as literals, so renaming a constant without
     * editing the matching literal would break reads and writes.
     */
    private static final String CATALOG_KEY_ID = "catalog_key_id";
    private static final String CATALOG_UPDATE_EPOCH = "catalog_update_epoch";
    private static final String CATALOG_UPDATE_LOCALE = "catalog_update_locale";
    private static final String VERSION = "version";
    private static final String ICON_URL = "icon_url";
    private static final String ICON_PATH = "icon_path";
    private static final String CATALOG_STATE = "catalog_state";
    /**
     * Added by alterTablesVersion4to5, so this column exists only from schema version 5.
     */
    private static final String CATALOG_UPDATE_VERSION = "catalog_update_version";

    private static final String CATEGORY_KEY_ID = "category_key_id";
    private static final String CATEGORY_ID = "category_id";
    private static final String NAME = "name";
    private static final String ASSET_TYPE = "asset_type";
    private static final String POSITION = "position";
    private static final String UPDATE_DATE = "update_date";

    /**
     * The code list columns are plain TEXT; values are written and read back as the same strings
     * the model objects hold.
     */
    private static final String LOCALE_CODE_LIST = "locale_code_list";
    private static final String REGION_CODE_LIST = "region_code_list";
    private static final String LANGUAGE_CODE_LIST = "language_code_list";

    private static final String ASSET_KEY_ID = "asset_key_id";
    private static final String ASSET_ID = "asset_id";
    private static final String IMAGE_UPDATE_DATE = "image_update_date";
    private static final String THUMB_URL = "thumb_url";
    private static final String ASSET_URL = "asset_url";
    private static final String THUMB_PATH = "thumb_path";
    private static final String ASSET_PATH = "asset_path";
    /**
     * The Rentatix columns exist only from schema version 3, added by alterTablesVersion2to3 and
     * removed again by alterTablesVersion3to2.
     */
    private static final String RENTATIX_ID = "rentatix_id";
    private static final String RENTATIX_PREVIEW_SCALE = "rentatix_preview_scale";

    /**
     * The min and max app version columns come with version 5, and the device type list with
     * version 6.
     */
    private static final String MIN_APP_VERSION = "min_app_version";
    private static final String MAX_APP_VERSION = "max_app_version";
    private static final String DEVICE_TYPE_LIST = "device_type_list";

    /**
     * Sort clause used for categories and assets, so every list this helper returns is in
     * ascending position order.
     */
    private static final String ORDER_BY_POSITION = POSITION + " ASC";
    private static final String TAG;
    /**
     * Kept so the 1 to 2 upgrade and the 2 to 1 downgrade can delete downloaded sticker files.
     */
    private final Context mContext;
    /**
     * The single shared helper, created lazily by getInstance.
     */
    private static CloudAssetsDbHelper mInstance;
    static {
       	TAG = CloudAssetsDbHelper.class.getName();
    }

    /**
     * Private, so every caller goes through getInstance and shares one helper and the database
     * connection SQLiteOpenHelper caches for it.
     */
    private CloudAssetsDbHelper(Context context){
    	super(context, DATABASE_NAME, null, DATABASE_VERSION);
    	mContext = context;
    }

    /**
     * Synchronized so concurrent first calls create only one helper; it is built with the context
     * returned by ApplicationController.
     */
    public static synchronized CloudAssetsDbHelper getInstance() {
        if (mInstance == null) {
            mInstance = new CloudAssetsDbHelper(ApplicationController.getApplicationControlerContext());
        }
        return mInstance;
    }

    /**
     * Runs when SQLiteOpenHelper finds no schema in the file, and from clear(). It builds the
     * version 6 schema by creating the version 2 tables and then adding the columns of steps 2 to
     * 3, 4 to 5 and 5 to 6 in that order. Step 3 to 4 adds no columns, so it has no call here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTablesVersion2(db);
		alterTablesVersion2to3(db);
		alterTablesVersion4to5(db);
		alterTablesVersion5to6(db);
    }

    /**
     * Wipes the tables of both schema generations and rebuilds the current schema empty. Foreign
     * keys are switched off first so the drops run without cascades or constraint checks; onOpen
     * switches them back on before onCreate recreates the tables. The database is closed at the
     * end, so later calls reopen it through the helper.
     */
    public void clear() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("PRAGMA foreign_keys=OFF");
        dropTablesVersion1(db);
        // catalog_table is in both drop lists; DROP TABLE IF EXISTS turns the second drop into a
        // no-op.
        dropTablesVersion2(db);
        onOpen(db);
		onCreate(db);
		db.close();
    }

    /**
     * Turns on foreign-key enforcement for each connection, since SQLite leaves it off by default;
     * without it the ON DELETE CASCADE clauses would not remove a deleted catalog's categories and
     * assets.
     */
    @Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		db.execSQL("PRAGMA foreign_keys=ON");
	}

	/**
	 * Walks down one version at a time, each pass undoing the step that led to version j. For
	 * example, going from 6 to 3 runs j = 6, 5, 4, calling downgradeVersion6to5,
	 * downgradeVersion5to4 and the empty downgradeVersion4to3. A value of j without a case passes
	 * without any change.
	 */
	@Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("SPROCKET_LOG", "CloudAssetsDbHelper:Downgrade from " + oldVersion + " to " + newVersion);
        int version=oldVersion;
        for (int j=version; j>newVersion; j--) {
         	switch (j) {
         	case 2:
         		downgradeVersion2to1(db);
         		break;
			case 3:
				downgradeVersion3to2(db);
				break;
			case 4:
				downgradeVersion4to3(db);
				break;
			case 5:
				downgradeVersion5to4(db);
				break;
			case 6:
				downgradeVersion6to5(db);
				break;
         	}
         }
        Log.d("SPROCKET_LOG", "CloudAssetsDbHelper:Downgrade SUCCESSFUL");
    }

    /**
     * Rebuilds the version 5 schema through alterTablesVersion6to5, which discards every stored
     * row.
     */
    private void downgradeVersion6to5(SQLiteDatabase db) {
		alterTablesVersion6to5(db);
	}

    /**
     * Rebuilds the version 4 schema through alterTablesVersion5to4, which discards every stored
     * row.
     */
    private void downgradeVersion5to4(SQLiteDatabase db) {
		alterTablesVersion5to4(db);
	}

	private void downgradeVersion4to3(SQLiteDatabase db) {
		// Version 4 changed no schema, so there is nothing to undo
	}

	/**
	 * Removes the Rentatix columns by rebuilding only the asset table, so catalog and category
	 * rows are kept.
	 */
	private void downgradeVersion3to2(SQLiteDatabase db) {
		alterTablesVersion3to2(db);
	}

	/**
	 * Goes back to the version 1 tables, which are recreated empty, so downloaded sticker files
	 * are deleted first because no row would refer to them afterwards.
	 */
	private void downgradeVersion2to1(SQLiteDatabase db) {
		ImageFileUtil.deleteAllDownloadedStickers(mContext);
		dropTablesVersion2(db);
		createTablesVersion1(db);
	}

	/**
	 * Applies each step in order, with j naming the version being left. For example, going from 2
	 * to 6 runs j = 2, 3, 4, 5, that is steps 2 to 3, 3 to 4, 4 to 5 and 5 to 6. The order matters
	 * because later steps alter tables and columns that earlier steps create.
	 */
	@Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Log.d("SPROCKET_LOG", "CloudAssetsDbHelper:Upgrade from " + oldVersion + " to " + newVersion);
        int version=oldVersion;
        for (int j=version; j<newVersion; j++) {
         	switch (j) {
         	case 1:
         		upgradeVersion1to2(db);
         		break;
         	case 2:
         		upgradeVersion2to3(db);
         		break;
			case 3:
				upgradeVersion3to4(db);
				break;
			case 4:
				upgradeVersion4to5(db);
				break;
			case 5:
				upgradeVersion5to6(db);
				break;
         	}
         }
        Log.d("SPROCKET_LOG", "CloudAssetsDbHelper:Upgrade SUCCESSFUL");
    }

	/**
	 * Replaces the version 1 tables with the version 2 tables without migrating any rows, and
	 * deletes the downloaded sticker files that belonged to them, so the catalog data has to be
	 * stored again afterwards.
	 */
	private void upgradeVersion1to2(SQLiteDatabase db) {
		ImageFileUtil.deleteAllDownloadedStickers(mContext);
		dropTablesVersion1(db);
		createTablesVersion2(db);
	}

    private void upgradeVersion2to3(SQLiteDatabase db) {
        alterTablesVersion2to3(db);
    }

    /**
     * Changes the schema only when the version 1 sticker_category_table is still present; in that
     * case it reruns the 1 to 2 and 2 to 3 steps to reach the version 3 layout. Otherwise the
     * tables already match and nothing happens.
     */
    private void upgradeVersion3to4(SQLiteDatabase db) {
		if (hasVersion1Tables(db)) {
			upgradeVersion1to2(db);
			upgradeVersion2to3(db);
		}
	}

	/**
	 * Adds the version 5 columns; onCreate and alterTablesVersion6to5 call the same alter method.
	 */
	private void upgradeVersion4to5(SQLiteDatabase db) {
		alterTablesVersion4to5(db);

	}


	/**
	 * Adds the version 6 device type columns; onCreate calls the same alter method.
	 */
	private void upgradeVersion5to6(SQLiteDatabase db) {
		alterTablesVersion5to6(db);
	}


	/**
	 * Searches sqlite_master, the table in which SQLite lists its schema objects, for a table
	 * named sticker_category_table; any matching row means the version 1 tables are there. The
	 * cursor is closed in finally even when the query throws.
	 */
	private boolean hasVersion1Tables(SQLiteDatabase db) {
		String query = "SELECT * FROM sqlite_master WHERE name='sticker_category_table' AND type='table'";
		boolean hasTable = false;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(query, null);
			if (cursor!=null) {
				if (cursor.getCount()>0)
					hasTable = true;
			}
		} finally {
			if (cursor!=null)
				cursor.close();
		}
		return hasTable;
	}

	/**
	 * Drops the two map tables first, because they hold the foreign keys to the others. IF EXISTS
	 * lets this run when some or all of the tables are already gone.
	 */
	private void dropTablesVersion1(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS category_sticker_map_table");
        db.execSQL("DROP TABLE IF EXISTS category_frame_map_table");
        db.execSQL("DROP TABLE IF EXISTS sticker_table");
        db.execSQL("DROP TABLE IF EXISTS frame_table");
        db.execSQL("DROP TABLE IF EXISTS sticker_category_table");
        db.execSQL("DROP TABLE IF EXISTS frame_category_table");
        db.execSQL("DROP TABLE IF EXISTS catalog_table");
        Log.d("SPROCKET_LOG", "CloudAssetsDbHelper:dropTablesVersion1:SUCCESS");
    }

    /**
     * Drops children before parents: assets reference categories and catalogs, and categories
     * reference catalogs.
     */
    private void dropTablesVersion2(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_ASSET);
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_CATEGORY);
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_CATALOG);
        Log.d("SPROCKET_LOG", "CloudAssetsDbHelper:dropTablesVersion2:SUCCESS");
    }

	/**
	 * Builds the version 1 layout, which in this code is called only from downgradeVersion2to1:
	 * separate sticker and frame tables plus two map tables keyed by the pair (category_id,
	 * asset_id). The map tables are created last because their foreign keys name tables created
	 * before them.
	 */
	private void createTablesVersion1(SQLiteDatabase db) {
		final String CREATE_CATALOG_TABLE = "CREATE TABLE catalog_table " +
			"(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"cloud_assets_update_epoch INTEGER)";
		final String CREATE_STICKER_CATEGORY_TABLE = "CREATE TABLE sticker_category_table " +
	        "(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
	        "category_id INTEGER, " +
	        "name TEXT, " +
	        "position INTEGER, " +
	        "update_date TEXT ," +
	        "icon_path TEXT)";
		final String CREATE_FRAME_CATEGORY_TABLE = "CREATE TABLE frame_category_table " +
	        "(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
	        "category_id INTEGER, " +
	        "name TEXT, " +
	        "position INTEGER, " +
	        "update_date TEXT ," +
	        "icon_path TEXT)";
		final String CREATE_STICKER_TABLE = "CREATE TABLE sticker_table " +
	        "(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
	        "asset_id INTEGER, " +
	        "name TEXT, " +
	        "position INTEGER, " +
	        "update_date TEXT, " +
	        "image_update_date TEXT, " +
	        "thumb_path TEXT, "+
	        "sticker_path TEXT, "+
	        "version INTEGER)";
		final String CREATE_FRAME_TABLE = "CREATE TABLE frame_table " +
	        "(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
	        "asset_id INTEGER, " +
	        "name TEXT, " +
	        "position INTEGER, " +
	        "update_date TEXT, " +
	        "image_update_date TEXT, " +
	        "frame_path_ldpi TEXT, " +
	        "frame_path_mdpi TEXT, " +
	        "frame_path_hdpi TEXT, " +
	        "frame_path_xhdpi TEXT, " +
	        "frame_path_xxhdpi TEXT, " +
	        "frame_path_printable TEXT, " +
	        "version INTEGER)";
		final String CREATE_CATEGORY_STICKER_MAP = "CREATE TABLE category_sticker_map_table " +
	        "(category_id INTEGER, asset_id INTEGER," +
	        "PRIMARY KEY (category_id, asset_id)," +
	        "FOREIGN KEY (category_id) REFERENCES sticker_category_table (category_id) ON DELETE CASCADE," +
	        "FOREIGN KEY (asset_id) REFERENCES sticker_table (asset_id) ON DELETE CASCADE)";
		final String CREATE_CATEGORY_FRAME_MAP = "CREATE TABLE category_frame_map_table " +
	        "(category_id INTEGER, asset_id INTEGER," +
	        "PRIMARY KEY (category_id, asset_id)," +
	        "FOREIGN KEY (category_id) REFERENCES frame_category_table (category_id) ON DELETE CASCADE," +
	        "FOREIGN KEY (asset_id) REFERENCES sticker_table (asset_id) ON DELETE CASCADE)";
        db.execSQL(CREATE_CATALOG_TABLE);
        db.execSQL(CREATE_STICKER_CATEGORY_TABLE);
        db.execSQL(CREATE_FRAME_CATEGORY_TABLE);
        db.execSQL(CREATE_STICKER_TABLE);
        db.execSQL(CREATE_FRAME_TABLE);
        db.execSQL(CREATE_CATEGORY_STICKER_MAP);
        db.execSQL(CREATE_CATEGORY_FRAME_MAP);
        Log.d("SPROCKET_LOG", "CloudAssetsDbHelper:createTablesVersion1:SUCCESS");
	}

	/**
	 * Creates the tables in dependency order: catalog first, then category, which references it,
	 * then asset, which references both.
	 */
	private void createTablesVersion2(SQLiteDatabase db) {
		createCatalogTableVersion2(db);
		createCategoryTableVersion2(db);
		createAssetTableVersion2(db);
        Log.d("SPROCKET_LOG", "CloudAssetsDbHelper:createTablesVersion2:SUCCESS");
    }

	/**
	 * catalog_key_id is the row key that categories and assets point at, and catalog_state holds
	 * the AssetCatalogState integer that getCatalogsWithState and the count queries filter on.
	 */
	private void createCatalogTableVersion2(SQLiteDatabase db) {
		final String CREATE_CATALOG_TABLE = "CREATE TABLE " + TABLE_CATALOG + " ( " +
		"catalog_key_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
		"catalog_update_epoch INTEGER, " +
		"catalog_update_locale TEXT, " +
		"version INTEGER, " +
		"icon_url TEXT, " +
		"icon_path TEXT, " +
		"catalog_state INTEGER)";
		db.execSQL(CREATE_CATALOG_TABLE);
	}

	/**
	 * Each category row stores its owning catalog_key_id, so deleting that catalog cascades to it.
	 * category_id is a separate column, distinct from the row key category_key_id, and is what
	 * getCategoryById searches on.
	 */
	private void createCategoryTableVersion2(SQLiteDatabase db) {
		final String CREATE_CATEGORY_TABLE = "CREATE TABLE " + TABLE_CATEGORY + " ( " +
		"category_key_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
		"category_id INTEGER, " +
		"name TEXT, " +
		"asset_type INTEGER, " +
		"position INTEGER, " +
		"update_date TEXT, " +
		"icon_url TEXT, " +
		"icon_path TEXT, " +
		"locale_code_list TEXT, " +
		"region_code_list TEXT, " +
		"language_code_list TEXT, " +
		"catalog_key_id INTEGER, " +
		"FOREIGN KEY (catalog_key_id) REFERENCES " + TABLE_CATALOG + " (" + CATALOG_KEY_ID + ") ON DELETE CASCADE)";
		db.execSQL(CREATE_CATEGORY_TABLE);
	}

	/**
	 * Each asset points at both its category and its catalog, so deleting either parent row
	 * cascades to it. One table holds stickers, frames and templates, told apart by asset_type.
	 */
	private void createAssetTableVersion2(SQLiteDatabase db) {
        final String CREATE_ASSET_TABLE = "CREATE TABLE " + TABLE_ASSET + " ( " +
        "asset_key_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
        "asset_id INTEGER, " +
        "name TEXT, " +
        "asset_type INTEGER, " +
        "position INTEGER, " +
        "update_date TEXT, " +
        "image_update_date TEXT, " +
        "thumb_url TEXT, " +
        "asset_url TEXT, " +
        "thumb_path TEXT, " +
        "asset_path TEXT, " +
        "version INTEGER, " +
        "locale_code_list TEXT, " +
        "region_code_list TEXT, " +
        "language_code_list TEXT, " +
        "category_key_id INTEGER, " +
        "catalog_key_id INTEGER, " +
        "FOREIGN KEY (category_key_id) REFERENCES " + TABLE_CATEGORY + " (" + CATEGORY_KEY_ID + ") ON DELETE CASCADE, " +
        "FOREIGN KEY (catalog_key_id) REFERENCES " + TABLE_CATALOG + " (" + CATALOG_KEY_ID + ") ON DELETE CASCADE " +
        ")";
        db.execSQL(CREATE_ASSET_TABLE);
	}

	/**
	 * ALTER TABLE ADD COLUMN leaves existing rows with NULL in the new columns, so older assets
	 * read back with no Rentatix id.
	 */
	private void alterTablesVersion2to3(SQLiteDatabase db) {
        String alter_asset_table = "ALTER TABLE " + TABLE_ASSET;
        db.execSQL(alter_asset_table + " ADD COLUMN " + RENTATIX_ID + " TEXT");
        db.execSQL(alter_asset_table + " ADD COLUMN " + RENTATIX_PREVIEW_SCALE + " REAL");
	}

	/**
	 * Version 5 columns: the catalog update version, plus min and max app version on categories
	 * and assets; existing rows get NULL.
	 */
	private void alterTablesVersion4to5(SQLiteDatabase db) {
		String alter_catalog_table = "ALTER TABLE " + TABLE_CATALOG;
		db.execSQL(alter_catalog_table + " ADD COLUMN " + CATALOG_UPDATE_VERSION + " TEXT");

		String alter_asset_category_table = "ALTER TABLE " + TABLE_CATEGORY;
		db.execSQL(alter_asset_category_table + " ADD COLUMN " + MIN_APP_VERSION + " TEXT");
		db.execSQL(alter_asset_category_table + " ADD COLUMN " + MAX_APP_VERSION + " TEXT");

		String alter_asset_table = "ALTER TABLE " + TABLE_ASSET;
		db.execSQL(alter_asset_table + " ADD COLUMN " + MIN_APP_VERSION + " TEXT");
		db.execSQL(alter_asset_table + " ADD COLUMN " + MAX_APP_VERSION + " TEXT");
	}

	/**
	 * Version 6 columns: a device type list on categories and on assets, NULL for existing rows.
	 */
	private void alterTablesVersion5to6(SQLiteDatabase db) {
		String alter_asset_category_table = "ALTER TABLE " + TABLE_CATEGORY;
		db.execSQL(alter_asset_category_table + " ADD COLUMN " + DEVICE_TYPE_LIST + " TEXT");

		String alter_asset_table = "ALTER TABLE " + TABLE_ASSET;
		db.execSQL(alter_asset_table + " ADD COLUMN " + DEVICE_TYPE_LIST + " TEXT");
	}

	/**
	 * Removes columns by rebuilding the asset table: rename the old table, create a fresh version
	 * 2 asset table, copy the shared columns across, then drop the renamed copy.
	 */
	private void alterTablesVersion3to2(SQLiteDatabase db) {
        String rename_asset_table = "ALTER TABLE " + TABLE_ASSET + " RENAME TO table_asset_old";
        db.execSQL(rename_asset_table);

		createAssetTableVersion2(db);

        // The column list must name only columns that exist in the version 2 asset table.
        // rentatix_id and rentatix_preview_scale are dropped here on purpose.
        String insert_to_new = "INSERT INTO " + TABLE_ASSET + " (" +
        		"asset_id, name, asset_type, position, update_date, image_update_date, thumb_url, asset_url, thumb_path, asset_path, version, locale_code_list, region_code_list, language_code_list, category_key_id, catalog_key_id) " +
        		"SELECT asset_id, name, asset_type, position, update_date, image_update_date, thumb_url, asset_url, thumb_path, asset_path, version, locale_code_list, region_code_list, language_code_list, category_key_id, catalog_key_id FROM table_asset_old";

        // asset_key_id is not in the column list, so each copied row receives a new key from
        // AUTOINCREMENT.
        db.execSQL(insert_to_new);
        // execSQL throws if the copy fails, so the old table is dropped only after its rows have
        // been copied.
        db.execSQL("DROP TABLE table_asset_old");
	}

	/**
	 * Reaches version 4 by dropping and recreating all tables instead of removing the version 5
	 * columns, so every catalog, category and asset row is lost. The version 4 layout is the
	 * version 2 tables plus the 2 to 3 columns, which is exactly what is rebuilt.
	 */
	private void alterTablesVersion5to4(SQLiteDatabase db) {
		dropTablesVersion2(db);
		createTablesVersion2(db);
		upgradeVersion2to3(db);
	}

	/**
	 * Same approach for version 5: fresh version 2 tables, then the 2 to 3 and 4 to 5 columns,
	 * with all stored rows discarded.
	 */
	private void alterTablesVersion6to5(SQLiteDatabase db) {
		dropTablesVersion2(db);
		createTablesVersion2(db);
		upgradeVersion2to3(db);
		upgradeVersion4to5(db);
	}

	/*
            Use to set Catalog values based on values from a Cursor
     */
    private void setCatalogWithCursor(AssetCatalog catalog, Cursor cursor) {
        catalog.setKeyId(cursor.getLong(cursor.getColumnIndex(CATALOG_KEY_ID)));
        catalog.setUpdateEpoch(cursor.getLong(cursor.getColumnIndex(CATALOG_UPDATE_EPOCH)));
        catalog.setUpdateLocale(cursor.getString(cursor.getColumnIndex(CATALOG_UPDATE_LOCALE)));
        catalog.setVersion(cursor.getInt(cursor.getColumnIndex(VERSION)));
        catalog.setIconUrl(cursor.getString(cursor.getColumnIndex(ICON_URL)));
        catalog.setIconPath(cursor.getString(cursor.getColumnIndex(ICON_PATH)));
        catalog.setCatalogState(cursor.getInt(cursor.getColumnIndex(CATALOG_STATE)));
		catalog.setUpdateVersion(cursor.getString(cursor.getColumnIndex(CATALOG_UPDATE_VERSION)));
    }

    /*
        Use to set Catalog values on a ContentValues table
 */
    private void setValuesWithCatalog(ContentValues values, AssetCatalog catalog) {
        values.put(CATALOG_UPDATE_EPOCH, catalog.getUpdateEpoch());
        values.put(CATALOG_UPDATE_LOCALE, catalog.getUpdateLocale());
        values.put(VERSION, catalog.getVersion());
        if (catalog.getIconUrl()!=null)
            values.put(ICON_URL, catalog.getIconUrl());
        if (catalog.getIconPath()!=null)
            values.put(ICON_PATH, catalog.getIconPath());
        values.put(CATALOG_STATE, catalog.getCatalogState());
		values.put(CATALOG_UPDATE_VERSION, catalog.getUpdateVersion());
    }

    /*
            Use to set Category values based on values from a Cursor
     */
    private void setCategoryWithCursor(AssetCategory item, Cursor cursor) {
        item.setKeyId(cursor.getLong(cursor.getColumnIndex(CATEGORY_KEY_ID)));
        item.setId(cursor.getInt(cursor.getColumnIndex(CATEGORY_ID)));
        item.setTitle(cursor.getString(cursor.getColumnIndex(NAME)));
        item.setAssetType(AssetType.fromInt(cursor.getInt(cursor.getColumnIndex(ASSET_TYPE))));
        item.setPosition(cursor.getInt(cursor.getColumnIndex(POSITION)));
        item.setUpdatedAt(cursor.getString(cursor.getColumnIndex(UPDATE_DATE)));
        item.setIconUrl(cursor.getString(cursor.getColumnIndex(ICON_URL)));
        item.setIconPath(cursor.getString(cursor.getColumnIndex(ICON_PATH)));
        item.setLocaleList(cursor.getString(cursor.getColumnIndex(LOCALE_CODE_LIST)));
        item.setRegionList(cursor.getString(cursor.getColumnIndex(REGION_CODE_LIST)));
        item.setLanguageList(cursor.getString(cursor.getColumnIndex(LANGUAGE_CODE_LIST)));
        item.setCatalogKeyId(cursor.getLong(cursor.getColumnIndex(CATALOG_KEY_ID)));
		item.setMinAppVersion(cursor.getString(cursor.getColumnIndex(MIN_APP_VERSION)));
		item.setMaxAppVersion(cursor.getString(cursor.getColumnIndex(MAX_APP_VERSION)));
		item.setDeviceTypeList(cursor.getString(cursor.getColumnIndex(DEVICE_TYPE_LIST)));
    }

    /*
                Use to set Category values on a ContentValues table
         */
    private void setValuesWithCategory(ContentValues values, AssetCategory item) {
        values.put(CATEGORY_ID, item.getId());
        values.put(NAME, item.getTitle());
        values.put(ASSET_TYPE, item.getAssetType().toInt());
        values.put(POSITION, item.getPosition());
        values.put(UPDATE_DATE, item.getUpdatedAt());
        if (item.getIconUrl()!=null) {
            values.put(ICON_URL, item.getIconUrl());
        }
        if (item.getIconPath()!=null) {
            values.put(ICON_PATH, item.getIconPath());
        }
        values.put(LOCALE_CODE_LIST, item.getLocaleList());
        values.put(REGION_CODE_LIST, item.getRegionList());
        values.put(LANGUAGE_CODE_LIST, item.getLanguageList());
        values.put(CATALOG_KEY_ID, item.getCatalogKeyId());
		values.put(MIN_APP_VERSION, item.getMinAppVersion());
		values.put(MAX_APP_VERSION, item.getMaxAppVersion());
		values.put(DEVICE_TYPE_LIST, item.getDeviceTypeList());
    }

    /*
            Use to set Asset values based on values from a Cursor
     */
    private void setAssetWithCursor(Asset item, Cursor cursor) {
        item.setKeyId(cursor.getLong(cursor.getColumnIndex(ASSET_KEY_ID)));
        item.setId(cursor.getInt(cursor.getColumnIndex(ASSET_ID)));
        item.setAssetImageFileName(cursor.getString(cursor.getColumnIndex(NAME)));
        item.setAssetType(AssetType.fromInt(cursor.getInt(cursor.getColumnIndex(ASSET_TYPE))));
        item.setPosition(cursor.getInt(cursor.getColumnIndex(POSITION)));
        item.setUpdatedAt(cursor.getString(cursor.getColumnIndex(UPDATE_DATE)));
        item.setAssetImageUpdatedAt(cursor.getString(cursor.getColumnIndex(IMAGE_UPDATE_DATE)));
        item.setVersionNum(cursor.getInt(cursor.getColumnIndex(VERSION)));
        item.setThumbUrl(cursor.getString(cursor.getColumnIndex(THUMB_URL)));
        item.setAssetUrl(cursor.getString(cursor.getColumnIndex(ASSET_URL)));
        item.setThumbPath(cursor.getString(cursor.getColumnIndex(THUMB_PATH)));
        item.setAssetPath(cursor.getString(cursor.getColumnIndex(ASSET_PATH)));
        item.setLocaleList(cursor.getString(cursor.getColumnIndex(LOCALE_CODE_LIST)));
        item.setRegionList(cursor.getString(cursor.getColumnIndex(REGION_CODE_LIST)));
        item.setLanguageList(cursor.getString(cursor.getColumnIndex(LANGUAGE_CODE_LIST)));
        item.setCategoryKeyId(cursor.getLong(cursor.getColumnIndex(CATEGORY_KEY_ID)));
        item.setCatalogKeyId(cursor.getLong(cursor.getColumnIndex(CATALOG_KEY_ID)));
        item.setRentatixId(cursor.getString(cursor.getColumnIndex(RENTATIX_ID)));
        // A NULL rentatix_preview_scale is read back as 0 by getFloat.
        item.setRentatixPreviewScale(cursor.getFloat(cursor.getColumnIndex(RENTATIX_PREVIEW_SCALE)));
		item.setMinAppVersion(cursor.getString(cursor.getColumnIndex(MIN_APP_VERSION)));
		item.setMaxAppVersion(cursor.getString(cursor.getColumnIndex(MAX_APP_VERSION)));
		item.setDeviceTypeList(cursor.getString(cursor.getColumnIndex(DEVICE_TYPE_LIST)));
    }

    /*
            Use to set Asset values on a ContentValues table
     */
    private void setValuesWithAsset(ContentValues values, Asset item) {
        values.put(ASSET_ID, item.getId());
        values.put(NAME, item.getAssetImageFileName());
        values.put(ASSET_TYPE, item.getAssetType().toInt());
        values.put(POSITION, item.getPosition());
        values.put(UPDATE_DATE, item.getUpdatedAt());
        values.put(IMAGE_UPDATE_DATE, item.getAssetImageUpdatedAt());
        values.put(VERSION, item.getVersionNum());
        if (item.getThumbUrl()!=null)
            values.put(THUMB_URL, item.getThumbUrl());
        if (item.getAssetUrl()!=null)
            values.put(ASSET_URL, item.getAssetUrl());
        if (item.getThumbPath()!=null)
            values.put(THUMB_PATH, item.getThumbPath());
        if (item.getAssetPath()!=null)
            values.put(ASSET_PATH, item.getAssetPath());
        values.put(LOCALE_CODE_LIST, item.getLocaleList());
        values.put(REGION_CODE_LIST, item.getRegionList());
        values.put(LANGUAGE_CODE_LIST, item.getLanguageList());
        values.put(CATEGORY_KEY_ID, item.getCategoryKeyId());
        values.put(CATALOG_KEY_ID, item.getCatalogKeyId());
        // The Rentatix columns are written only when metadata is present. Otherwise an update keeps
        // the previous values.
        if (item.hasRentatixMetadata()) {
            values.put(RENTATIX_ID, item.getRentatixId());
            values.put(RENTATIX_PREVIEW_SCALE, item.getRentatixPreviewScale());
        }
		values.put(MIN_APP_VERSION, item.getMinAppVersion());
		values.put(MAX_APP_VERSION, item.getMaxAppVersion());
		values.put(DEVICE_TYPE_LIST, item.getDeviceTypeList());
    }

    /*
            Get a List of Catalogs found within a state.
            Used to get the incomplete or current catalog, or the inactive catalogs that can be deleted.
     */
    private List<AssetCatalog> getCatalogsWithState(Integer state, String limit, SQLiteDatabase db) {
        boolean handleDb = (db==null);
        Cursor cursor = null;
        List<AssetCatalog> result = new ArrayList<>();
        try {
            if (handleDb) {
                db = getReadableDatabase();
            }
            cursor = db.query(TABLE_CATALOG,null,CATALOG_STATE+"=?", new String[]{String.valueOf(state)},null,null, CATALOG_KEY_ID+" DESC",limit);
            if ((cursor!=null) && (cursor.getCount()>0)) {
                while (cursor.moveToNext()) {
                    AssetCatalog catalog = new AssetCatalog();
                    setCatalogWithCursor(catalog, cursor);
                    result.add(catalog);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "CloudAssetsDbHelper:getCatalogsWithState:FAILED:" + e.getMessage());
        } finally {
            if (cursor!=null) {
                cursor.close();
            }

            // Closes only a database this method opened itself.
            if (handleDb && db != null) {
                db.close();
            }
        }
        return result;
    }

    /*
    convenience method to get all the inactive catalogs known
     */
    public List<AssetCatalog> getInactiveCatalogs(SQLiteDatabase db) {
        return getCatalogsWithState(AssetCatalogState.INACTIVE.toInt(),null,db);
    }

    /*
    convenience method to get the one incomplete catalog
     */
    public AssetCatalog getIncompleteCatalog() {
        return getIncompleteCatalog(null);
    }

    /*
        convenience method to get the one incomplete catalog
    */
    private AssetCatalog getIncompleteCatalog(SQLiteDatabase db) {
        List<AssetCatalog> result = getCatalogsWithState(AssetCatalogState.INCOMPLETE.toInt(),"1",db);
        if (result.size()>0) {
            return result.get(0);
        } else
            return null;
    }

    /*
    convenience method to get the one current catalog
     */
    public AssetCatalog getCurrentCatalog() {
        return getCurrentCatalog(null);
    }

    /*
        convenience method to get the one current catalog
    */
    private AssetCatalog getCurrentCatalog(SQLiteDatabase db) {
        List<AssetCatalog> result = getCatalogsWithState(AssetCatalogState.CURRENT.toInt(),"1",db);
        if (result.size()>0) {
            return result.get(0);
        } else
            return null;
    }

    /*
            Deletes a catalog and all related Asset and Category objects (cascade delete).
            Requires passing in an existing Db object as this operation requires a transaction.
     */
    private void deleteCatalog(Long key, SQLiteDatabase db) {
        try {
            db.delete(TABLE_CATALOG, CATALOG_KEY_ID+"=?", new String[]{String.valueOf(key)} );
            Log.d(TAG, "CloudAssetsDbHelper:deleteCatalog:"+key);
        } catch (Exception e) {
            Log.e(TAG, "CloudAssetsDbHelper:deleteCatalog:FAILED:"+e.getMessage());
        }
    }

    /*
                Method to handle row counting for a path in current or incomplete catalogs.
        */
    private int countRows(String stmt, String path, SQLiteDatabase db) {
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = db.rawQuery(stmt, new String[]{path, String.valueOf(AssetCatalogState.CURRENT.toInt()), String.valueOf(AssetCatalogState.INCOMPLETE.toInt())});
            if (cursor!=null) {
                // A count(*) query always yields exactly one row, so moving to the first row is
                // enough to read it.
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "CloudAssetsDbHelper:countRows:FAILED:" + e.getMessage());
        } finally {
            if (cursor!=null) {
                cursor.close();
            }
        }
        return count;
    }

    /*
        Get the number of users of a catalog icon path
     */
    private int countCatalogsWithIcon(String path, SQLiteDatabase db) {
        // Counts catalogs in the current or incomplete state whose own icon path equals the given
        // path.
        String stmt = "select count(*) from " + TABLE_CATALOG + " where " + ICON_PATH + "=? and (" + CATALOG_STATE + "=? or " + CATALOG_STATE + "=?)";
        return countRows(stmt, path, db);
    }

    /*
        Get the number of users of a category icon path
     */
    private int countCategoriesWithIcon(String path, SQLiteDatabase db) {
        // Joins each category to its catalog so that only categories of current or incomplete
        // catalogs are counted.
        String stmt = "select count(*) from " + TABLE_CATALOG + " as a, " + TABLE_CATEGORY + " as b where a." + CATALOG_KEY_ID +
                "=b." + CATALOG_KEY_ID + " and b." + ICON_PATH + "=? and (a." + CATALOG_STATE +
                "=? or a." + CATALOG_STATE + "=?)";
        return countRows(stmt, path, db);
    }

    /*
        Get the number of users of an asset thumb path
     */
    private int countAssetsWithThumb(String path, SQLiteDatabase db) {
        // Counts assets of current or incomplete catalogs that use this thumbnail path, again
        // through a join on catalog_key_id.
        String stmt = "select count(*) from " + TABLE_CATALOG + " as a, " + TABLE_ASSET + " as b where a." + CATALOG_KEY_ID +
                "=b." + CATALOG_KEY_ID + " and b." + THUMB_PATH + "=? and (a." + CATALOG_STATE + "=? or a." + CATALOG_STATE + "=?)";
        return countRows(stmt, path, db);
    }

    /*
        Get the number of users of the asset path
     */
    private int countAssetsWithAsset(String path, SQLiteDatabase db) {
        // Counts assets of current or incomplete catalogs whose asset file path equals the given
        // path.
        String stmt = "select count(*) from " + TABLE_CATALOG + " as a, " + TABLE_ASSET + " as b where a." + CATALOG_KEY_ID +
                "=b." + CATALOG_KEY_ID + " and b." + ASSET_PATH + "=? and (a." + CATALOG_STATE + "=? or a." + CATALOG_STATE + "=?)";
        return countRows(stmt, path, db);
    }

    /*
        Saves Catalog object.
        When saveSubItems = true, all the sub objects (Category, Asset) are saved as well.
     */
    public Long saveCatalog(AssetCatalog catalog, boolean saveSubItems) {
        Long key = null;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            try {
                key = saveCatalog(catalog, saveSubItems, db);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            Log.e(TAG, "CloudAssetsDbHelper:saveCatalog:FAILED:" + e.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return key;
    }

    /*
        Saves Catalog object.
        When saveSubItems = true, all the sub objects (Category, Asset) are saved as well.
        Used to have one transaction for multiple calls.
     */
    private Long saveCatalog(AssetCatalog object, boolean saveSubItems, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        setValuesWithCatalog(values, object);
        Long key = object.getKeyId();
        if (key != null) {
            db.update(TABLE_CATALOG, values, CATALOG_KEY_ID + "=?",
                    new String[]{String.valueOf(key)});
        } else {
            key = db.insertOrThrow(TABLE_CATALOG, null, values);
            object.setKeyId(key);
        }
        Log.d(TAG, "CloudAssetsDbHelper:saveCatalog:" + key + "/" + object.getCatalogState());
        if ((key != null) && saveSubItems) {
            for (StickerCategory item : object.getStickerCategories()) {
                item.setCatalogKeyId(key);
                saveCategory(item, saveSubItems, db);
            }
            for (FrameCategory item : object.getFrameCategories()) {
                item.setCatalogKeyId(key);
                saveCategory(item, saveSubItems, db);
            }
            for (TemplateCategory item : object.getTemplateCategories()) {
                item.setCatalogKeyId(key);
                saveCategory(item, saveSubItems, db);
            }
        }
        return key;
    }

    /*
        Loads a Catalog's sub objects (categories and their assets) into that Catalog.
     */
    public void loadCatalog(AssetCatalog object) {
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            loadCatalog(object, db);
        } catch (Exception e) {
            Log.e("SPROCKET_LOG", "CloudAssetsDbHelper:loadCatalog:FAILED:"+e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /*
            Loads a Catalog's sub objects (categories and their assets) into that Catalog.
     */
    private void loadCatalog(AssetCatalog object, SQLiteDatabase db) {
        Long key = object.getKeyId();
        object.setStickerCategories(getStickerCategories(key, db));
        object.setFrameCategories(getFrameCategories(key, db));
        object.setTemplateCategories(getTemplateCategories(key, db));
    }

    /*
    Saves a Category and any sub items (Assets) to the db
     */

    public Long saveCategory(AssetCategory object, boolean saveSubItems) {
        Long key = null;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            try {
                key = saveCategory(object, saveSubItems, db);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            Log.e(TAG, "CloudAssetsDbHelper:saveCategory:FAILED:" + e.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return key;
    }

    /*
            Saves a Category and any sub items (Assets) to the db.
            Used to have one transaction for multiple calls.
     */
    private Long saveCategory(AssetCategory object, boolean saveSubItems, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        setValuesWithCategory(values, object);
        Long key = object.getKeyId();
        if (key != null) {
            db.update(TABLE_CATEGORY, values, CATEGORY_KEY_ID
                    + "=?", new String[]{String.valueOf(key)});
        } else {
            key = db
                    .insertOrThrow(TABLE_CATEGORY, null, values);
            object.setKeyId(key);
        }
        Log.d(TAG, "CloudAssetsDbHelper:saveCategory:"+object.getCatalogKeyId()+","+key+"/"+object.getAssetType().toInt()+":"+object.getTitle());
        if ((key!=null) && saveSubItems) {
            if (object.getAssetType() == AssetType.STICKER) {
                StickerCategory category = (StickerCategory)object;
                for (Sticker sticker: category.getStickers()) {
                    sticker.setCatalogKeyId(object.getCatalogKeyId());
                    sticker.setCategoryKeyId(key);
                    saveAsset(sticker, db);
                }
            } else if (object.getAssetType() == AssetType.FRAME) {
                FrameCategory category = (FrameCategory)object;
                for (Frame frame: category.getFrames()) {
                    frame.setCatalogKeyId(object.getCatalogKeyId());
                    frame.setCategoryKeyId(key);
                    saveAsset(frame, db);
                }
            } else {
                TemplateCategory category = (TemplateCategory)object;
                for (Template template: category.getTemplates()) {
                    template.setCatalogKeyId(object.getCatalogKeyId());
                    template.setCategoryKeyId(key);
                    saveAsset(template, db);
                }
            }
        }
        return key;
    }

    /*
            Saves an Asset to the db.
     */
    public synchronized Long saveAsset(Asset asset) {
        Long key = null;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            key = saveAsset(asset, db);
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "CloudAssetsDbHelper:saveAsset:FAILED:"+e.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        if (db != null) {
            try {
                db.endTransaction();
            } catch (Exception e) {
            }
        }
        if (db != null) {
            db.close();
        }

        return key;
    }

    /*
            Saves an Asset to the db.
            Used to have one transaction for multiple calls.
     */
    private Long saveAsset(Asset object, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        setValuesWithAsset(values, object);
        Long key = object.getKeyId();
        if (key!=null) {
            db.update(TABLE_ASSET, values, ASSET_KEY_ID+"=?", new String[] { String.valueOf(key) });
        } else {
            key = db.insertOrThrow(TABLE_ASSET, null, values);
            object.setKeyId(key);
        }
        Log.d(TAG, "CloudAssetsDbHelper:saveAsset:"+object.getCatalogKeyId()+","+object.getCategoryKeyId()+","+key+"/"+object.getAssetType().toInt()+":"+object.getAssetImageFileName());
        return key;
    }

    /*
        Get list of categories of the requested asset type from the db
     */
    private ArrayList<AssetCategory> getCategories(Long catalogKeyId, AssetType assetType, SQLiteDatabase db) {
        ArrayList<AssetCategory> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_CATEGORY, null, CATALOG_KEY_ID + "=? and " + ASSET_TYPE + "=?",
                    new String[]{String.valueOf(catalogKeyId),String.valueOf(assetType.toInt())}, null, null, ORDER_BY_POSITION);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                while (cursor.moveToNext()) {
                    if (assetType == AssetType.STICKER) {
                        StickerCategory category = new StickerCategory();
                        setCategoryWithCursor(category, cursor);
                        category.setStickers(getStickers(category.getKeyId(), db));
                        result.add(category);
                    } else if (assetType == AssetType.FRAME) {
                        FrameCategory category = new FrameCategory();
                        setCategoryWithCursor(category, cursor);
                        category.setFrames(getFrames(category.getKeyId(), db));
                        result.add(category);
                    }
                    else {
                        TemplateCategory category = new TemplateCategory();
                        setCategoryWithCursor(category, cursor);
                        category.setTemplates(getTemplates(category.getKeyId(), db));
                        result.add(category);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "CloudAssetsDbHelper:getCategories:FAILED:" + e.getMessage());
        } finally {
            if (cursor!=null) {
                cursor.close();
            }
        }
        return result;
    }

    /*
            Get list of Templates in the requested category from the db
     */
    private List<Template> getTemplates(Long categoryKeyId, SQLiteDatabase db) {
        List<Template> result = new ArrayList<>();
        List<Asset>list = getAssets(categoryKeyId, AssetType.TEMPLATE, db);
        for (Asset item: list) {
            result.add((Template) item);
        }
        return result;
    }

    /*
            Returns an Asset from the db with the requested name. If not found, returns a null
     */
    public Asset getAssetByName(String name, AssetType assetType) {
        Asset result = null;
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            result = getAssetByName(name, assetType, db);
        } catch (Exception e) {
            Log.e("SPROCKET_LOG", "CloudAssetsDbHelper:getAssetByName:FAILED:"+e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /*
            Returns an Asset from the db with the requested name. If not found, returns a null.
     */

    private Asset getAssetByName(String name, AssetType assetType, SQLiteDatabase db) {
        Asset result = null;
        Cursor cursor = null;
        Asset asset = null;
        try {
            cursor = db.query(TABLE_ASSET, null, NAME + " like ? and " + ASSET_TYPE + "=?",
                    new String[]{name+".%", String.valueOf(assetType.toInt())}, null, null, null, null);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                while (cursor.moveToNext()) {
                    if (assetType == AssetType.STICKER) {
                        asset = new Sticker();
                    } else if (assetType == AssetType.FRAME) {
                        asset = new Frame();
                    } else {
                        asset = new Template();
                    }
                    setAssetWithCursor(asset, cursor);
                    if ((name.equals(asset.getAssetImageFileName())) || (name.equals(FileUtil.getFileNameWithoutExtension(asset.getAssetImageFileName())))) {
                        result = asset;
                        break;
                    }
                    // Cleared so that a rejected row is not returned once the loop ends.
                    asset = null;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "CloudAssetsDbHelper:getAssetByName:FAILED:" + e.getMessage());
            // The asset being read when the failure happened is still returned
            result = asset;
        } finally {
            if (cursor!=null) {
                cursor.close();
            }
        }
        return result;
    }

    /*
            Get list of TemplateCategories from the db
     */
    private List<TemplateCategory> getTemplateCategories(Long catalogKeyId, SQLiteDatabase db) {
        List<TemplateCategory> result = new ArrayList<>();
        List<AssetCategory>list = getCategories(catalogKeyId, AssetType.TEMPLATE, db);
        for (AssetCategory item: list) {
            TemplateCategory category = (TemplateCategory)item;
            result.add(category);
        }
        return result;
    }

    /*
        Get list of StickerCategories from the db
     */
    private ArrayList<StickerCategory> getStickerCategories(Long catalogKeyId, SQLiteDatabase db) {
        ArrayList<StickerCategory> result = new ArrayList<>();
        ArrayList<AssetCategory>list = getCategories(catalogKeyId, AssetType.STICKER, db);
        for (AssetCategory item: list) {
            StickerCategory category = (StickerCategory)item;
            result.add(category);
        }
        return result;
    }

    /*
            Get list of FrameCategories from the db
     */
    private List<FrameCategory> getFrameCategories(Long catalogKeyId, SQLiteDatabase db) {
        List<FrameCategory> result = new ArrayList<>();
        List<AssetCategory>list = getCategories(catalogKeyId, AssetType.FRAME, db);
        for (AssetCategory item: list) {
            FrameCategory category = (FrameCategory)item;
            result.add(category);
        }
        return result;
    }

    /*
            Get list of Assets that are in the requested Category
     */
    private List<Asset> getAssets(Long categoryKeyId, AssetType assetType, SQLiteDatabase db) {
        List<Asset> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_ASSET, null, CATEGORY_KEY_ID + "=? and " + ASSET_TYPE + "=?",
                    new String[]{String.valueOf(categoryKeyId),String.valueOf(assetType.toInt())}, null, null, ORDER_BY_POSITION);
            if ((cursor != null) && (cursor.getCount()>0)) {
                while (cursor.moveToNext()) {
                    if (assetType == AssetType.STICKER) {
                        Sticker sticker = new Sticker();
                        setAssetWithCursor(sticker, cursor);
                        result.add(sticker);
                    } else if (assetType == AssetType.FRAME) {
                        Frame frame = new Frame();
                        setAssetWithCursor(frame, cursor);
                        result.add(frame);
                    } else {
                        Template template = new Template();
                        setAssetWithCursor(template, cursor);
                        result.add(template);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "CloudAssetsDbHelper:getAssets:FAILED:"+e.getMessage());
        } finally {
            if (cursor!=null) {
                cursor.close();
            }
        }
        return result;
    }

    /*
        Get list of Stickers in the requested category from the db
     */
    private List<Sticker> getStickers(Long categoryKeyId, SQLiteDatabase db) {
        List<Sticker> result = new ArrayList<>();
        List<Asset>list = getAssets(categoryKeyId, AssetType.STICKER, db);
        for (Asset item: list) {
            result.add((Sticker)item);
        }
        return result;
    }

    /*
        Get list of Frames in the requested category from the db
     */
    private List<Frame> getFrames(Long categoryKeyId, SQLiteDatabase db) {
        List<Frame> result = new ArrayList<>();
        List<Asset>list = getAssets(categoryKeyId, AssetType.FRAME, db);
        for (Asset item: list) {
            result.add((Frame)item);
        }
        return result;
    }

    /**
     * Unlike getAssetByName, this needs the exact stored name, extension included, and searches
     * all catalogs whatever their state. With limit 1 and no ordering, when several catalogs hold
     * the same name the row returned is whichever SQLite yields first. Returns null when nothing
     * matches or the query fails.
     */
    public Sticker getStickerByName(String name) {
        Sticker sticker = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            cursor = db.query(TABLE_ASSET, null, NAME + "=? and " + ASSET_TYPE + "=?",
                    new String[]{name, String.valueOf(AssetType.STICKER.toInt())}, null, null, null, "1");
            if ((cursor != null) && cursor.getCount()>0) {
                cursor.moveToFirst();
                sticker = new Sticker();
                setAssetWithCursor(sticker, cursor);
            }
        } catch (Exception e) {
            Log.e(TAG, "CloudAssetsDbHelper:getStickerByName:FAILED:" + e.getMessage());
        } finally {
            if (cursor!=null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return sticker;
    }

    /*
            Get Frame by name from db.
     */
    public Frame getFrameByName(String name) {
        Frame frame = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            cursor = db.query(TABLE_ASSET, null, NAME + "=? and " + ASSET_TYPE + "=?",
                    new String[]{name, String.valueOf(AssetType.FRAME.toInt())}, null, null, null, "1");
            if ((cursor != null) && (cursor.getCount()>0)) {
                cursor.moveToFirst();
                frame = new Frame();
                setAssetWithCursor(frame, cursor);
            }
        } catch (Exception e) {
            Log.e(TAG, "CloudAssetsDbHelper:getFrameByName:FAILED:" + e.getMessage());
        } finally {
            if (cursor!=null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return frame;
    }

    /*
            Get Category from db with requested categoryId
     */
    public AssetCategory getCategoryById(Long catalogKeyId, AssetType assetType, Integer categoryId) {
        AssetCategory result = null;
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            result = getCategoryById(catalogKeyId, assetType, categoryId, db);
        } catch (Exception e) {
            Log.e("SPROCKET_LOG", "CloudAssetsDbHelper:getCategoryById:FAILED:"+e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /*
            Get Category from db with requested categoryId
     */
    private AssetCategory getCategoryById(Long catalogKeyId, AssetType assetType, Integer categoryId, SQLiteDatabase db) {
        AssetCategory cat = null;
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_CATEGORY, null, CATALOG_KEY_ID + "=? and " + ASSET_TYPE + "=? and " + CATEGORY_ID + "=?",
                    new String[]{String.valueOf(catalogKeyId), String.valueOf(assetType.toInt()), String.valueOf(categoryId)}, null, null, null, "1");
            if ((cursor != null) && (cursor.getCount() > 0)) {
                cursor.moveToFirst();
                if (assetType == AssetType.STICKER) {
                    cat = new StickerCategory();
                } else if (assetType == AssetType.FRAME) {
                    cat = new FrameCategory();
                } else {
                    cat = new TemplateCategory();
                }
                setCategoryWithCursor(cat, cursor);
            }
        } catch (Exception e) {
            Log.e(TAG, "CloudAssetsDbHelper:getCategoryById:FAILED:" + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return cat;
    }

    /*
            Get Asset from db with requested assetId
     */
    public Asset getAssetById(Long catalogKeyId, AssetType assetType, Integer assetId) {
        Asset result = null;
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            result = getAssetById(catalogKeyId, assetType, assetId, db);
        } catch (Exception e) {
            Log.e("SPROCKET_LOG", "CloudAssetsDbHelper:getAssetById:FAILED:"+e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /*
                Get Asset from db with requested assetId
         */
    private Asset getAssetById(Long catalogKeyId, AssetType assetType, Integer assetId, SQLiteDatabase db) {
        Asset asset = null;
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_ASSET, null, CATALOG_KEY_ID + "=? and "+ASSET_TYPE+"=? and "+ASSET_ID+"=?",
                    new String[]{String.valueOf(catalogKeyId), String.valueOf(assetType.toInt()),String.valueOf(assetId)}, null, null, null,"1");
            if ((cursor!=null) && (cursor.getCount()>0)) {
                cursor.moveToFirst();
                if (assetType == AssetType.STICKER) {
                    asset = new Sticker();
                } else if (assetType == AssetType.FRAME) {
                    asset = new Frame();
                } else {
                    asset = new Template();
                }
                setAssetWithCursor(asset, cursor);
            }
        } catch (Exception e) {
            Log.e(TAG, "CloudAssetsDbHelper:getAssetById:FAILED:"+e.getMessage());
        } finally {
            if (cursor!=null) {
                cursor.close();
            }
        }
        return asset;
    }

    /*
        Get Current TemplateCategory list
     */
    public List<TemplateCategory> getCurrentTemplateCategories() {
        List<TemplateCategory> result = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            result = getCurrentTemplateCategories(db);
        } catch (Exception e) {
            Log.e("SPROCKET_LOG", "CloudAssetsDbHelper:getCurrentTemplateCategories:FAILED:"+e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /*
        Get Current TemplateCategory list
 */
    private List<TemplateCategory> getCurrentTemplateCategories(SQLiteDatabase db) {
        List<TemplateCategory> result = new ArrayList<>();
        AssetCatalog catalog = getCurrentCatalog(db);
        if (catalog!=null) {
            result = getTemplateCategories(catalog.getKeyId(),db);
        }
        return result;
    }

    /*
    Get Incomplete FrameCategory list
     */
    public List<FrameCategory> getIncompleteFrameCategories() {
        List<FrameCategory> result = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            result = getIncompleteFrameCategories(db);
        } catch (Exception e) {
            Log.e("SPROCKET_LOG", "CloudAssetsDbHelper:getIncompleteFrameCategories:FAILED:"+e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /*
        Get Incomplete FrameCategory list
 */
    private List<FrameCategory> getIncompleteFrameCategories(SQLiteDatabase db) {
        List<FrameCategory> result = new ArrayList<>();
        AssetCatalog catalog = getIncompleteCatalog(db);
        if (catalog!=null) {
            result = getFrameCategories(catalog.getKeyId(),db);
        }
        return result;
    }

    /*
    Get Current FrameCategory list
     */
    public List<FrameCategory> getCurrentFrameCategories() {
        List<FrameCategory> result = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            result = getCurrentFrameCategories(db);
        } catch (Exception e) {
            Log.e("SPROCKET_LOG", "CloudAssetsDbHelper:getCurrentFrameCategories:FAILED:"+e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /*
        Get Current FrameCategory list
 */
    private List<FrameCategory> getCurrentFrameCategories(SQLiteDatabase db) {
        List<FrameCategory> result = new ArrayList<>();
        AssetCatalog catalog = getCurrentCatalog(db);
        if (catalog!=null) {
            result = getFrameCategories(catalog.getKeyId(),db);
        }
        return result;
    }

    /*
            Get Incomplete StickerCategory list
         */
    public List<StickerCategory> getIncompleteStickerCategories() {
        List<StickerCategory> result = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            result = getIncompleteStickerCategories(db);
        } catch (Exception e) {
            Log.e("SPROCKET_LOG", "CloudAssetsDbHelper:getIncompleteStickerCategories:FAILED:"+e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /*
            Get Incomplete StickerCategory list
     */
    private List<StickerCategory> getIncompleteStickerCategories(SQLiteDatabase db) {
        List<StickerCategory> result = new ArrayList<>();
        AssetCatalog catalog = getIncompleteCatalog(db);
        if (catalog!=null) {
            result = getStickerCategories(catalog.getKeyId(),db);
        }
        return result;
    }

    /*
            Get Current StickerCategory list
         */
    public ArrayList<StickerCategory> getCurrentStickerCategories() {
        ArrayList<StickerCategory> result = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            result = getCurrentStickerCategories(db);
        } catch (Exception e) {
            Log.e("SPROCKET_LOG", "CloudAssetsDbHelper:getCurrentStickerCategories:FAILED:"+e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /*
            Get Current StickerCategory list
     */
    private ArrayList<StickerCategory> getCurrentStickerCategories(SQLiteDatabase db) {
        ArrayList<StickerCategory> result = new ArrayList<>();
        AssetCatalog catalog = getCurrentCatalog(db);
        if (catalog!=null) {
            result = getStickerCategories(catalog.getKeyId(),db);
        }
        return result;
    }

    /*
            Logs the tables to the Console
     */
    public void logTables() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_CATALOG, null, null, null, null, null, null, null);
        String output = "LOGTABLES\n\rCatalogs, catalog id, state";
        if (cursor!=null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    output += "\n\r" + cursor.getLong(cursor.getColumnIndex(CATALOG_KEY_ID)) +
                            "," +cursor.getInt(cursor.getColumnIndex(CATALOG_STATE));
                }
            }
            cursor.close();
        }
        cursor = db.query(TABLE_CATEGORY, null, null, null, null, null, null, null);
        Log.d(TAG, output);
        output = "LOGTABLES\n\rCategories, catalog id, category id, asset type, name";
        if (cursor!=null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // The value under the "category id" heading is category_key_id, the local row
                    // key, not the category_id column.
                    output += "\n" + cursor.getLong(cursor.getColumnIndex(CATALOG_KEY_ID)) +
                            "," + cursor.getInt(cursor.getColumnIndex(CATEGORY_KEY_ID)) +
                            "," + cursor.getInt(cursor.getColumnIndex(ASSET_TYPE)) +
                            "," + cursor.getString(cursor.getColumnIndex(NAME));
                }
            }
            cursor.close();
        }
        cursor = db.query(TABLE_ASSET, null, null, null, null, null, null, null);
        Log.d(TAG, output);
        output = "LOGTABLES\n\rAssets, catalog id, category id, asset id, asset type, name";
        if (cursor!=null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    output += "\n\r" + cursor.getLong(cursor.getColumnIndex(CATALOG_KEY_ID)) +
                            "," + cursor.getInt(cursor.getColumnIndex(CATEGORY_KEY_ID)) +
                            "," + cursor.getLong(cursor.getColumnIndex(ASSET_KEY_ID)) +
                            "," + cursor.getInt(cursor.getColumnIndex(ASSET_TYPE)) +
                            "," + cursor.getString(cursor.getColumnIndex(NAME));
                }
            }
            cursor.close();
        }
        db.close();
        Log.d(TAG, output);
    }

    /**
     * Receives file paths that no current or incomplete catalog uses any more;
     * deleteInactiveCatalogs calls it once per such path and leaves the actual file removal to the
     * implementation.
     */
    public interface DeleteFilePaths {
        void deleteFilePaths(String... paths);
    }

    /*
        Delete all inactive catalogs, then hand files no longer used by a current or incomplete catalog to the callback
     */
    public void deleteInactiveCatalogs(DeleteFilePaths callback) {
        SQLiteDatabase db = null;
        boolean success = true;

        List<String> catalogIcons = new ArrayList<>();
        List<String> categoryIcons = new ArrayList<>();
        List<String> thumbPaths = new ArrayList<>();
        List<String> assetPaths = new ArrayList<>();

        try {
            db = getWritableDatabase();
            // Every deletion happens in this one transaction, so an exception before
            // setTransactionSuccessful leaves all inactive catalogs in place.
            db.beginTransaction();
            List<AssetCatalog> inactiveCatalogs = getInactiveCatalogs(db);
            for (AssetCatalog catalog : inactiveCatalogs) {
                loadCatalog(catalog, db);
                // Catalog Icon Path
                catalogIcons.add(catalog.getIconPath());
                // Category Icon Paths
                for (StickerCategory category : catalog.getStickerCategories()) {
                    categoryIcons.add(category.getIconPath());
                    // Thumb and Asset Paths
                    for (Asset asset : category.getStickers()) {
                        thumbPaths.add(asset.getThumbPath());
                        assetPaths.add(asset.getAssetPath());
                    }
                }
                for (FrameCategory category : catalog.getFrameCategories()) {
                    categoryIcons.add(category.getIconPath());
                    // Thumb and Asset Paths
                    for (Asset asset : category.getFrames()) {
                        thumbPaths.add(asset.getThumbPath());
                        assetPaths.add(asset.getAssetPath());
                    }
                }
                for (TemplateCategory category : catalog.getTemplateCategories()) {
                    categoryIcons.add(category.getIconPath());
                    // Thumb and Asset Paths
                    for (Asset asset : category.getTemplates()) {
                        thumbPaths.add(asset.getThumbPath());
                        assetPaths.add(asset.getAssetPath());
                    }
                }
                // deleteCatalog logs and swallows its own errors, so a failed delete neither stops
                // the loop nor marks the run as failed, and that catalog's paths stay in the
                // lists.
                deleteCatalog(catalog.getKeyId(), db);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            success = false;
            Log.e("SPROCKET_LOG", "CloudAssetsDbHelper:deleteInactiveCatalogs:FAILED:"+e);
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        // Skips the file callbacks when the transaction did not commit, so no file is reported
        // while inactive rows may still refer to it.
        if (!success)
            return;

        // Each list is checked only against its own column: catalog icons against catalog icons,
        // category icons against category icons, and so on. A path collected from two inactive
        // catalogs is checked twice and, if unused, handed to the callback twice. For example, if
        // an inactive catalog and the current catalog share icon path p, the count for p is 1 and
        // p is kept.
        try {
            db = getReadableDatabase();

            if (!catalogIcons.isEmpty())
            for (String path : catalogIcons) {
                // A count of 0, including the 0 that countRows returns after a failed query, sends
                // the path to the callback.
                if (countCatalogsWithIcon(path,db)==0) {
                    callback.deleteFilePaths(path);
                }
            }

            if (!categoryIcons.isEmpty())
            for (String path : categoryIcons) {
                if (countCategoriesWithIcon(path,db)==0) {
                    callback.deleteFilePaths(path);
                }
            }

            if (!thumbPaths.isEmpty())
            for (String path : thumbPaths) {
                if (countAssetsWithThumb(path,db)==0) {
                    callback.deleteFilePaths(path);
                }
            }

            if (!assetPaths.isEmpty())
            for (String path : assetPaths) {
                if (countAssetsWithAsset(path,db)==0) {
                    callback.deleteFilePaths(path);
                }
            }
        } catch (Exception e) {
            // An exception here stops the remaining checks, while the catalogs deleted in the
            // first phase stay deleted.
            Log.e("SPROCKET_LOG", "CloudAssetsDbHelper:deleteInactiveCatalogs:deleteFilePaths:FAILED:"+e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
