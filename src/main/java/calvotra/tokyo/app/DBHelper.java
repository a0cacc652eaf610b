/*
 * Creates the SQLite database on first open by running each non-blank line of the bundled SQL
 * asset as one statement, then answers place and category queries from it. All three query methods
 * go through getRows, which uses the db field that openDataBase sets, so openDataBase must be
 * called first. Arguments are bound and columns are read as text, so callers get rows of Strings
 * in the order of the SELECT list.
 */
package calvotra.tokyo.app;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The places database. It is created on first use from the SQL data file in assets, one
 * statement per line.
 */
public class DBHelper extends SQLiteOpenHelper
{
	private static final String DB_NAME = "tokyo.db";
	private static final String DATA_FILE = "tokyo.sql";
	
	private final Context context;
	private SQLiteDatabase db;
	
	public DBHelper(Context context)
	{
		// Version 1 with no cursor factory; onUpgrade does nothing, so a higher version number
		// would leave the existing tables unchanged.
		super(context, DB_NAME, null, 1);
		this.context = context;
	}
	
	@Override
	public void onCreate(SQLiteDatabase database)
	{
		try
		{
			InputStream is = context.getAssets().open(DATA_FILE);
			Scanner scanner = new Scanner(is, "UTF-8");
			while (scanner.hasNextLine())
			{
				// Trimming turns whitespace-only lines into empty ones, so they are skipped rather
				// than passed to execSQL.
				String line = scanner.nextLine().trim();
				if (line.length() > 0)
				{
					database.execSQL(line);
				}
			}
			scanner.close();
		}catch(IOException e)
		{
			// onCreate cannot declare IOException, so the failure is wrapped in the unchecked
			// SQLException and ends the database open that triggered onCreate.
			throw new SQLException("cannot read " + DATA_FILE, e);
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {}
	
	public void openDataBase() throws SQLException
	{
		// When no database file exists yet, this open runs onCreate, which loads the SQL asset.
		db = getReadableDatabase();
	}
	
	//rows of id, name, address, latitude, longitude, image
	public ArrayList<ArrayList<Object>> getPlaceDataByCategory(int categoryID)
	{
		return getRows("SELECT id, name, address, latitude, longitude, image FROM place WHERE category_id = ?", categoryID);
	}
	
	//one row of id, name, address, image, or none
	public ArrayList<ArrayList<Object>> getPlaceDetail(int placeID)
	{
		return getRows("SELECT id, name, address, image FROM place WHERE id = ?", placeID);
	}
	
	//rows of id, name
	public ArrayList<ArrayList<Object>> getAllCategories()
	{
		return getRows("SELECT id, name FROM category ORDER BY id");
	}
	
	private ArrayList<ArrayList<Object>> getRows(String sql, Object... args)
	{
		String[] selectionArgs = new String[args.length];
		for (int i=0; i<args.length; i++)
		{
			// For example, categoryID 1 is bound as "1".
			selectionArgs[i] = String.valueOf(args[i]);
		}
		
		ArrayList<ArrayList<Object>> rows = new ArrayList<ArrayList<Object>>();
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		while (cursor.moveToNext())
		{
			ArrayList<Object> row = new ArrayList<Object>();
			for (int i=0; i<cursor.getColumnCount(); i++)
			{
				// Ids and coordinates also come back as Strings, which callers must parse
				// themselves.
				row.add(cursor.getString(i));
			}
			rows.add(row);
		}
		cursor.close();
		
		return rows;
	}
}
