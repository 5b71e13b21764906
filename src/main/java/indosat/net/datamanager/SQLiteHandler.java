/*
 * Stores the signed-in user in a one-table SQLite database. addUser inserts a name and uid, and
 * getUserDetails returns the first stored row as a map, which LoginActivity uses to decide whether
 * to skip the login form. Each call opens and closes its own database handle.
 */
package indosat.net.datamanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * Keeps the signed-in user (uid and name) in a local SQLite table.
 */
public class SQLiteHandler extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "i_net";
    private static final String TABLE_USER = "user";
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_UID = "uid";

    public SQLiteHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // uid is UNIQUE, so inserting the same uid twice fails and the first row stays;
        // SQLiteDatabase.insert reports that by returning -1 rather than throwing.
        db.execSQL("CREATE TABLE " + TABLE_USER + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_NAME + " TEXT," + KEY_UID + " TEXT UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising DATABASE_VERSION runs this, which discards the stored user and so sends the next
        // launch back to the login form.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        onCreate(db);
    }

    public void addUser(String name, String uid) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, name);
        values.put(KEY_UID, uid);
        db.insert(TABLE_USER, null, values);
        db.close();
    }

    /**
     * The stored user under the keys "name" and "uid"; empty when nobody has signed in.
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_USER, new String[]{KEY_NAME, KEY_UID}, null, null, null, null, null);
        // Only the first row is read, even if several users were added. Columns come back in
        // projection order, name at index 0 and uid at index 1.
        if (cursor.moveToFirst()) {
            user.put(KEY_NAME, cursor.getString(0));
            user.put(KEY_UID, cursor.getString(1));
        }
        cursor.close();
        db.close();
        return user;
    }
}
