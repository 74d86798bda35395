/*
 * Keeps three local SQLite tables in one database file: cart rows, saved-order rows with the same
 * six columns, and photo paths. Writes go through addRow or a direct insert and report success as
 * a boolean. Reads hand back raw cursors that the caller must close, and the count checks ask
 * DatabaseUtils.queryNumEntries. The cart total is summed in SQL. Schema version 1 is fixed in the
 * constructor, and an upgrade drops all three tables and rebuilds them empty.
 */
package com.vallafen.all;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local SQLite tables: the cart (items picked in a store), the saved orders and the paths of the
 * photos taken for a photo order.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "vallafen.db";
    private static final String TABLE_ITEMS_AR = "items_ar";
    private static final String TABLE_ORDERS_AR = "orders_ar";
    private static final String TABLE_IMAGES_AR = "images_ar";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here fixes the indexes that SELECT * cursors expose; prices and
        // quantities are stored as text.
        db.execSQL("CREATE TABLE " + TABLE_ITEMS_AR + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT, PRICE TEXT, QUANTITY TEXT, DATE TEXT, IMAGEID TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_ORDERS_AR + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT, PRICE TEXT, QUANTITY TEXT, DATE TEXT, IMAGEID TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_IMAGES_AR + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, PATH TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade keeps no data: the cart, the saved orders and the photo paths are all lost
        // before onCreate rebuilds the tables.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ITEMS_AR);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ORDERS_AR);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_IMAGES_AR);
        onCreate(db);
    }

    /**
     * Shared by the cart and saved-order tables. Values go in by column name, so the parameter
     * order, which puts imageid before date, need not match the table's. insert returns -1 on
     * failure, which becomes false.
     */
    private boolean addRow(String table, String name, String price, String quantity, String imageid, String date) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("NAME", name);
        contentValues.put("PRICE", price);
        contentValues.put("QUANTITY", quantity);
        contentValues.put("IMAGEID", imageid);
        contentValues.put("DATE", date);
        return getWritableDatabase().insert(table, null, contentValues) != -1;
    }

    //Cart
    public boolean addDataAR(String name, String price, String quantity, String imageid, String date) {
        return addRow(TABLE_ITEMS_AR, name, price, quantity, imageid, date);
    }

    public Cursor getDataOfTableAR() {
        return getWritableDatabase().rawQuery("SELECT * FROM " + TABLE_ITEMS_AR, null);
    }

    public String getPriceSumAR() {
        // SQLite's SUM reads number-like text prices as numbers, and on an empty table it yields
        // NULL, so the default "0" stands. getFloat then formats the total: prices "10" and "5"
        // give "15.0", not "15".
        Cursor cursor = getWritableDatabase().rawQuery("SELECT SUM(PRICE) FROM " + TABLE_ITEMS_AR, null);
        String sum = "0";
        if (cursor.moveToFirst() && !cursor.isNull(0)) {
            sum = String.valueOf(cursor.getFloat(0));
        }
        cursor.close();
        return sum;
    }

    public boolean ifExistsAR() {
        return DatabaseUtils.queryNumEntries(getWritableDatabase(), TABLE_ITEMS_AR) > 0;
    }

    public Cursor DeleteDataOfTableAR() {
        return getWritableDatabase().rawQuery("DELETE FROM " + TABLE_ITEMS_AR, null);
    }

    //Saved orders: column 1 the name, column 4 the date
    public boolean addDataAROrders(String name, String price, String quantity, String imageid, String date) {
        return addRow(TABLE_ORDERS_AR, name, price, quantity, imageid, date);
    }

    public Cursor getDataOfTableAROrders() {
        return getWritableDatabase().rawQuery("SELECT * FROM " + TABLE_ORDERS_AR, null);
    }

    public Cursor getDataOfTableWhole() {
        return getDataOfTableAROrders();
    }

    //Photos of a photo order
    public boolean SavingimagepathAROnly(String path) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("PATH", path);
        return getWritableDatabase().insert(TABLE_IMAGES_AR, null, contentValues) != -1;
    }

    public Cursor GetPathAROnly() {
        return getWritableDatabase().rawQuery("SELECT PATH FROM " + TABLE_IMAGES_AR, null);
    }

    public Cursor GetPath() {
        return GetPathAROnly();
    }

    public Cursor GetPathAR() {
        return GetPathAROnly();
    }

    public boolean Pathempty() {
        // True when no photo path has been saved, which is the opposite sense of ifExistsAR.
        return DatabaseUtils.queryNumEntries(getWritableDatabase(), TABLE_IMAGES_AR) == 0;
    }
}
