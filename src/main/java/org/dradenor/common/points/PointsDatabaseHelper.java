/*
 * Keeps surveyed points and their named groups in an SQLite file under AppState.dataDir, using two
 * tables: one for points and one for groups with a saved scroll position and an in-use flag. A
 * point belongs to a group when its title equals the group's group_name, so saving points also
 * registers their title as a group, and deleting a group removes its points. Every public method
 * first calls createTables, then opens the database through the helper, and most close it before
 * returning. The next call to getWritableDatabase or getReadableDatabase reopens it.
 */
package org.dradenor.common.points;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

import unnamed.AppState;
import unnamed.JobPoint;

public class PointsDatabaseHelper extends SQLiteOpenHelper {
    private static SQLiteDatabase				sharedDatabase;
    /**
     * Passed to SQLiteOpenHelper as the schema version; a file stored with a lower version
     * triggers onUpgrade when opened.
     */
    private static int version = 2;
    /**
     * Name of the groups table, used by every group query.
     */
    private String groupTableName = "groupNameTable45";

    public PointsDatabaseHelper(Context context,String databasePath) {
        // Passing a full path makes the helper open the file under AppState.dataDir
        // rather than the app's own database folder.
        super(context, AppState.dataDir + File.separator + databasePath, null, version);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db.isOpen()) {
            createTables(db);
        }
    }

    private void createTables(SQLiteDatabase db) {
        // Points table; a row whose (name, title) pair already exists is silently dropped by ON
        // CONFLICT IGNORE rather than raising an error.
        db.execSQL("CREATE TABLE IF NOT EXISTS pointsforjessie"+"(ID integer primary key autoincrement, datetime TEXT, title TEXT, name TEXT, easting TEXT, northing TEXT, height TEXT, code TEXT,unique(name, title) ON CONFLICT IGNORE);");
        // Groups table; group_name is unique, so a repeated insert of the same name is ignored.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+groupTableName+"(ID integer primary key autoincrement, group_name TEXT, scroll_position INTEGER DEFAULT 0, lastInUseFlag INTEGER DEFAULT 0,unique(group_name) ON CONFLICT IGNORE);");
    }

    @Override
    public void onOpen(SQLiteDatabase db) {}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only creates missing tables; existing tables, columns and rows are kept as they are.
        onCreate(db);
    }

    public void closeDatabase() {
        close();
    }

    public void deletePoint(int id){
        SQLiteDatabase db = this.getWritableDatabase();

        // Each public method starts this way so both tables exist even when the opened file lacks
        // them.
        createTables(db);
        // Deletes at most one row, since ID is the primary key; an unknown ID changes nothing.
        db.execSQL("DELETE FROM pointsforjessie WHERE ID='"+id+"'");
        db.close();
    }

    /**
     * A negative ID means the point has no row yet and is inserted; otherwise the row with that ID
     * is updated in place. Whatever the path, the point's title is then recorded as a group and
     * the database is closed.
     */
    public synchronized void savePoint(JobPoint point) {
        SQLiteDatabase db = this.getWritableDatabase();

        createTables(db);
        try{
            long dbid = -1;
            //if it has not been saved previously

            if(point.getId()<0){
                long packet_timestamp = System.currentTimeMillis();

                // Stamps the row with the current time as an abbreviated weekday, day-month-year
                // and 24-hour hours:minutes, in the default locale and time zone.
                java.text.DateFormat dateFormat = new java.text.SimpleDateFormat("EEE dd-MM-yyyy HH:mm");
                String date_time_string = dateFormat.format(new Date(packet_timestamp));

                ContentValues values = new ContentValues();
                values.put("datetime", date_time_string);
                values.put("title", point.getTitle());
                values.put("name", point.getName());
                values.put("easting", point.getEasting());
                values.put("northing", point.getNorthing());
                values.put("height", point.getHeight());
                values.put("code", point.getCode());

                // insert returns the new row ID, or -1 if it failed.
                dbid = db.insert("pointsforjessie", null, values);

                ArrayList<JobPoint> points = getAllPoints();
                Iterator<JobPoint> iterator = points.iterator();

                while(iterator.hasNext()) {
                    iterator.next();
                }
                // Reports the new row ID to the points screen's current instance.
                PointsViewActivity.instance.onPointSaved((int) dbid);

            }else{

                // The update leaves datetime untouched, so an edited point keeps the time of its
                // first save.
                ContentValues values = new ContentValues();
                values.put("title", point.getTitle());
                values.put("name", point.getName());
                values.put("easting", point.getEasting());
                values.put("northing", point.getNorthing());
                values.put("height", point.getHeight());
                values.put("code", point.getCode());

                db.update("pointsforjessie", values, "ID="+point.getId(), null);
            }
            //record group name if needed
        }catch(Exception e){
            // The exception is swallowed, but the finally block still runs, so the group is still
            // recorded and the database is closed.
            return;
        }finally{
            // Runs before close, while the helper's database is still open, so addGroup reuses the
            // same connection.
            addGroup(point.getTitle());
            db.close();
        }
    }

    /**
     * Inserts a group row with scroll position 0 and the flag cleared, but only when no row with
     * this name exists; an existing group is left unchanged. Unlike most methods it does not close
     * the database.
     */
    public void addGroup(String group_name) {
        SQLiteDatabase db = this.getWritableDatabase();

        createTables(db);
        ContentValues values = new ContentValues();
        long num = DatabaseUtils.queryNumEntries(db, groupTableName);

        String query = "SELECT * FROM "+groupTableName+" WHERE group_name=?";
        // String.valueOf turns a null name into the text "null", so the query still runs.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(group_name)});

        if (cursor != null){
            if (cursor.moveToFirst() == false) {
                values.put("group_name", group_name);
                values.put("scroll_position", 0);
                values.put("lastInUseFlag", 0);

                db.insert(groupTableName, null, values);
            }
            cursor.close();
        }
    }

    /**
     * Updates the scroll position of the named group, keeping its flag. If the group is missing, a
     * new row is inserted with the flag set to 1, without clearing the flag on other rows.
     */
    public void saveScrollPosition(String group_name, int scroll_position){
        SQLiteDatabase db = this.getWritableDatabase();

        createTables(db);
        ContentValues values = new ContentValues();
        values.put("group_name", group_name);
        values.put("scroll_position", scroll_position);

        try {
            Cursor cursor = db.rawQuery("Select * from "+groupTableName+" Where group_name=?", new String[]{String.valueOf(group_name)});

            if (cursor.moveToFirst() == true) {
                int id = cursor.getInt(cursor.getColumnIndex("ID"));
                // Only scroll_position and the unchanged group_name are written, so lastInUseFlag
                // keeps its value.
                db.update(groupTableName, values, "ID=?", new String[]{Integer.toString(id)});
            } else {
                // Stored as text but the column has INTEGER affinity, so SQLite keeps it as the
                // integer 1, which the flag queries match.
                values.put("lastInUseFlag", "1");

                db.insert(groupTableName, null, values);
            }

            cursor.close();
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            db.close();
        }
    }

    /**
     * Inserts every point in one transaction, so either all of the batch is committed or none is.
     * The datetime is computed per point, so points can differ by a minute if the batch crosses
     * one.
     */
    public synchronized void savePoints(ArrayList<JobPoint> points){
        SQLiteDatabase db = this.getWritableDatabase();

        createTables(db);
        db.beginTransaction();
        JobPoint jp = null;
        try {
            ContentValues values;
            // One ContentValues is reused: each put replaces the previous point's value for the
            // same key, and all seven keys are set on each pass.
            values = new ContentValues();
            Iterator<JobPoint> iterator = points.iterator();

            while (iterator.hasNext()) {
                jp = iterator.next();
                long packet_timestamp = System.currentTimeMillis();

                java.text.DateFormat dateFormat = new java.text.SimpleDateFormat("EEE dd-MM-yyyy HH:mm");
                String date_time_string = dateFormat.format(new Date(packet_timestamp));

                values.put("datetime", date_time_string);
                values.put("title", jp.getTitle());
                values.put("name", jp.getName());
                values.put("easting", jp.getEasting());
                values.put("northing", jp.getNorthing());
                values.put("height", jp.getHeight());
                values.put("code", jp.getCode());

                db.insert("pointsforjessie", null, values);
            }

            // Without this call endTransaction rolls the whole batch back, which happens when an
            // exception leaves the loop early.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();

            // Only the last point's title is registered as a group; an empty list leaves jp null
            // and registers none. For points titled A, A, B, only B is added here.
            if (jp != null) {
                addGroup(jp.getTitle());
            }
        }
    }

    /**
     * Returns the group_name of the first row whose flag is 1, or an empty string when no row is
     * flagged or the database is not open.
     */
    public String getLastUsedGroup(){
        SQLiteDatabase dbRead = this.getReadableDatabase();

        createTables(dbRead);
        String group_name = "";

        if(dbRead.isOpen() == true) {
            // The text literal '1' is converted to a number when compared with the INTEGER column,
            // so it matches rows holding 1.
            String query = "SELECT * FROM "+groupTableName+" WHERE lastInUseFlag='1'";
            Cursor cursor = dbRead.rawQuery(query, null);

            if (cursor != null) {
                if (cursor.moveToFirst() == true) {
                    group_name = cursor.getString(cursor.getColumnIndex("group_name"));
                }

                cursor.close();
                dbRead.close();
            }
        }

        return group_name;
    }

    public void deleteGroup(String groupName){
        SQLiteDatabase db = this.getWritableDatabase();
        String query;

        createTables(db);
        // The exact name "all" empties both tables; any other name deletes only the points with
        // that title and that group's row.
        if(0 == groupName.compareTo("all")){
            db.execSQL("DELETE FROM pointsforjessie");
            query = "DELETE FROM "+groupTableName;
            db.execSQL(query);
        }else{
            db.execSQL("DELETE FROM pointsforjessie WHERE title =?", new Object[]{groupName});
            query = "DELETE FROM "+groupTableName+" WHERE group_name=?";
            db.execSQL(query, new Object[]{groupName});
        }

        db.close();
    }

    /**
     * Returns 0 when the group has no row.
     */
    public int getScrollPosition(String groupName){
        SQLiteDatabase dbRead = this.getReadableDatabase();
        int scroll_position = 0;

        createTables(dbRead);
        String query = "SELECT * FROM "+groupTableName+" WHERE group_name=?";
        Cursor cursor= dbRead.rawQuery(query, new String[]{String.valueOf(groupName)});

        if (cursor != null) {
            if(cursor.moveToFirst() == true) {
                scroll_position = cursor.getInt(cursor.getColumnIndex("scroll_position"));
            }

            cursor.close();
            dbRead.close();
        }

        return scroll_position;
    }

    /**
     * Each group comes back as a JobPoint with only its title set to the group name.
     */
    public ArrayList<JobPoint> getGroups() {
        SQLiteDatabase dbRead = this.getReadableDatabase();

        createTables(dbRead);
        ArrayList<JobPoint> groups = new ArrayList<JobPoint>();
        String query = "SELECT * FROM "+groupTableName;
        Cursor cursor= dbRead.rawQuery(query, null);

        if(cursor != null) {
            if (cursor.moveToFirst() == true) {
                while (cursor.isAfterLast() == false) {
                    JobPoint thisPoint = new JobPoint();
                    thisPoint.setTitle(cursor.getString(cursor.getColumnIndex("group_name")));

                    groups.add(thisPoint);
                    cursor.moveToNext();
                }
            }

            cursor.close();
            dbRead.close();
        }

        return groups;
    }

    public synchronized long countPoints(){
        SQLiteDatabase dbRead = this.getReadableDatabase();

        createTables(dbRead);
        // Counts every row in the points table, across all groups.
        long points = DatabaseUtils.queryNumEntries(dbRead, "pointsforjessie");

        return points;
    }

    /**
     * Rows are read from last to first, so the list is the reverse of the query's order; rows
     * returned with IDs 1, 2, 3 give a list of 3, 2, 1. The name column fills both name and
     * display name.
     */
    public ArrayList getPointsByTitle(String title){
        SQLiteDatabase dbRead = this.getReadableDatabase();

        createTables(dbRead);
        ArrayList points = new ArrayList();
        String selectQuery = "SELECT * FROM pointsforjessie WHERE title=?";
        Cursor cursor = dbRead.rawQuery(selectQuery, new String[]{String.valueOf(title)});

        if(cursor != null) {
            if (cursor.moveToLast() == true) {
                do {
                    JobPoint point = new JobPoint();
                    point.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    point.setDateTime(cursor.getString(cursor.getColumnIndex("datetime")));
                    point.setName(cursor.getString(cursor.getColumnIndex("name")));
                    point.setDisplayName(cursor.getString(cursor.getColumnIndex("name")));
                    point.setEasting(cursor.getString(cursor.getColumnIndex("easting")));
                    point.setNorthing(cursor.getString(cursor.getColumnIndex("northing")));
                    point.setHeight(cursor.getString(cursor.getColumnIndex("height")));
                    point.setCode(cursor.getString(cursor.getColumnIndex("code")));
                    point.setId(cursor.getInt(cursor.getColumnIndex("ID")));

                    points.add(point);
                } while (cursor.moveToPrevious());
            }

            cursor.close();
            dbRead.close();
        }

        return points;
    }

    /**
     * Same mapping and reverse order as getPointsByTitle, over every point regardless of title.
     */
    public ArrayList getAllPoints(){
        SQLiteDatabase dbRead = this.getReadableDatabase();

        createTables(dbRead);
        ArrayList points = new ArrayList();
        String selectQuery = "SELECT * FROM pointsforjessie";
        Cursor cursor = dbRead.rawQuery(selectQuery, null);

        if(cursor != null) {
            if (cursor.moveToLast() == true) {
                do {
                    JobPoint point = new JobPoint();
                    point.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    point.setDateTime(cursor.getString(cursor.getColumnIndex("datetime")));
                    point.setName(cursor.getString(cursor.getColumnIndex("name")));
                    point.setDisplayName(cursor.getString(cursor.getColumnIndex("name")));
                    point.setEasting(cursor.getString(cursor.getColumnIndex("easting")));
                    point.setNorthing(cursor.getString(cursor.getColumnIndex("northing")));
                    point.setHeight(cursor.getString(cursor.getColumnIndex("height")));
                    point.setCode(cursor.getString(cursor.getColumnIndex("code")));
                    point.setId(cursor.getInt(cursor.getColumnIndex("ID")));

                    points.add(point);
                } while (cursor.moveToPrevious());
            }

            cursor.close();
            dbRead.close();
        }

        return points;
    }

    /**
     * Moves the in-use flag: the first flagged row is cleared, then the named group is flagged, or
     * created with scroll position 0 and the flag set if it has no row. With A flagged and B
     * present, setCurrentGroup("B") leaves A at 0 and B at 1; setCurrentGroup("C") then clears B
     * and inserts C.
     */
    public void setCurrentGroup(String group_name){
        SQLiteDatabase db = this.getWritableDatabase();

        createTables(db);
        String query = "SELECT * FROM "+groupTableName+" WHERE lastInUseFlag=1";
        int id;
        ContentValues values = new ContentValues();
        Cursor cursor = db.rawQuery(query, null);

        //Remove the current in use group flag
        if (cursor != null) {
            if(cursor.moveToFirst() == true) {
                id = cursor.getInt(cursor.getColumnIndex("ID"));

                // The row is rewritten with its own ID, name and scroll position, so only the flag
                // changes.
                values.put("ID", id);
                values.put("group_name", cursor.getString(cursor.getColumnIndex("group_name")));
                values.put("scroll_position", cursor.getInt(cursor.getColumnIndex("scroll_position")));
                values.put("lastInUseFlag", 0);

                db.update(groupTableName, values, "ID=?", new String[]{Integer.toString(id)});
            }
        }

        // The cursor is closed here even when no flagged row was found, so the same variable can
        // be reused for the next query.
        cursor.close();

        query = "SELECT * FROM "+groupTableName+" WHERE group_name=?";
        cursor = db.rawQuery(query, new String[]{String.valueOf(group_name)});

        if (cursor != null) {
            if(cursor.moveToFirst() == true) {
                ContentValues values2 = new ContentValues();

                id = cursor.getInt(cursor.getColumnIndex("ID"));
                String name = cursor.getString(cursor.getColumnIndex("group_name"));

                values2.put("ID", id);
                values2.put("group_name", name);
                values2.put("scroll_position", cursor.getInt(cursor.getColumnIndex("scroll_position")));
                values2.put("lastInUseFlag", 1);

                // The matched row's other columns are written back unchanged; only the flag
                // becomes 1.
                db.update(groupTableName, values2, "ID=?", new String[]{Integer.toString(id)});
            }else{
                //Create a new entry for this group since it does not exist yet; the ID of the
                //row cleared above must not be reused
                values.remove("ID");
                // These puts overwrite any values left over from the cleared row, so the new group
                // starts with scroll position 0.
                values.put("group_name", group_name);
                values.put("scroll_position", 0);
                values.put("lastInUseFlag", 1);

                db.insert(groupTableName, null, values);
            }
        }

        cursor.close();
        db.close();

        String last = getLastUsedGroup();
    }

    public ArrayList searchPointsByName(String name){
        SQLiteDatabase dbRead = this.getReadableDatabase();

        createTables(dbRead);
        ArrayList points = new ArrayList();
        String selectQuery = "SELECT * FROM pointsforjessie WHERE name LIKE ?";
        // The name is wrapped in % wildcards for a substring match; any % or _ in it also acts as
        // a pattern character, and SQLite's LIKE ignores case for ASCII letters. Unlike the other
        // queries, results keep the query's order.
        Cursor cursor = dbRead.rawQuery(selectQuery, new String[]{"%"+name+"%"});

        if(cursor != null) {
            if (cursor.moveToFirst() == true) {
                do {
                    JobPoint point = new JobPoint();
                    point.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    point.setDateTime(cursor.getString(cursor.getColumnIndex("datetime")));
                    point.setName(cursor.getString(cursor.getColumnIndex("name")));
                    point.setDisplayName(cursor.getString(cursor.getColumnIndex("name")));
                    point.setEasting(cursor.getString(cursor.getColumnIndex("easting")));
                    point.setNorthing(cursor.getString(cursor.getColumnIndex("northing")));
                    point.setHeight(cursor.getString(cursor.getColumnIndex("height")));
                    point.setCode(cursor.getString(cursor.getColumnIndex("code")));
                    point.setId(cursor.getInt(cursor.getColumnIndex("ID")));

                    points.add(point);
                } while (cursor.moveToNext());
            }

            cursor.close();
            dbRead.close();
        }

        return points;
    }
}
