/*
 * Stores which videos were saved as favourites or downloads and which were already viewed, in a
 * local SQLite database at version 2. Favourites and downloads each live in a pair of tables, one
 * filled by the "Private" insert and one by the "Public" insert, and the list readers merge each
 * pair into one newest-first result. Two narrow tables hold viewed ids for the status and Funny
 * screens. All six tables keep the video id in a unique column, so inserts report a duplicate by
 * returning false, and the is... methods check membership by querying that id.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirato.editor.adapter.VideoColumname;

import java.util.ArrayList;

/**
 * Each method opens the database through getWritableDatabase, which creates or upgrades the file
 * on first use, so callers need no separate open step.
 */
public class VideoDatabase extends SQLiteOpenHelper {


    public VideoDatabase(Context context) {
        // Raising this version number makes onUpgrade run on devices that already have the file.
        super(context, "UVideolatest.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // uniqid is the autoincrement key that records insertion order, while id is the video's
        // own id, and its unique constraint is what makes a second insert of the same video fail.
        // Column order matters: the list readers read by position, with uniqid at 0, id at 1 and
        // title at 2, through pic at 10.
        String q = "create table fvrttable_p (uniqid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,id INTEGER not null unique,title TEXT,video_url TEXT,thumb_url TEXT,language TEXT,t TEXT,u_id TEXT,firstname TEXT,lastname TEXT,pic TEXT);";
        db.execSQL(q);
        db.execSQL("create table downloadtable_p (uniqid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,id INTEGER not null unique,title TEXT,video_url TEXT,thumb_url TEXT,language TEXT,t TEXT,u_id TEXT,firstname TEXT,lastname TEXT,pic TEXT);");
        db.execSQL("create table fvrttable_f (uniqid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,id INTEGER not null unique,title TEXT,video_url TEXT,thumb_url TEXT,language TEXT,t TEXT,u_id TEXT,firstname TEXT,lastname TEXT,pic TEXT);");
        db.execSQL("create table downloadtable_f (uniqid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,id INTEGER not null unique,title TEXT,video_url TEXT,thumb_url TEXT,language TEXT,t TEXT,u_id TEXT,firstname TEXT,lastname TEXT,pic TEXT);");
        // These tables keep only the id, so a video can be recorded once per table.
        db.execSQL("create table viewvideostatus (uniqid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,id INTEGER not null unique);");
        db.execSQL("create table viewvideofunny (uniqid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,id INTEGER not null unique);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards all saved favourites, downloads and viewed marks, whatever
        // oldVersion and newVersion are.
        db.execSQL("DROP TABLE IF EXISTS fvrttable_p");
        db.execSQL("DROP TABLE IF EXISTS downloadtable_p");
        db.execSQL("DROP TABLE IF EXISTS downloadtable_f");
        db.execSQL("DROP TABLE IF EXISTS fvrttable_f");
        db.execSQL("DROP TABLE IF EXISTS viewvideostatus");
        db.execSQL("DROP TABLE IF EXISTS viewvideofunny");
        // Reusing onCreate makes the schema after an upgrade match a fresh install.
        onCreate(db);
    }

    /**
     * Writes into downloadtable_f and sets only id, title, video_url, thumb_url and language, so
     * the other columns stay NULL. SQLiteDatabase.insert returns -1 instead of throwing when the
     * unique id rule is broken, so inserting id 42 twice gives true, then false.
     */
    public Boolean insertPrivateDownload(Integer id, String title, String video_url, String thumb_url, String language) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
            cv.put("id", id);
            cv.put("title",title);
            cv.put("video_url", video_url);
            cv.put("thumb_url", thumb_url);
            cv.put("language", language);
        return (db.insert("downloadtable_f", null, cv) != -1);
    }

    /**
     * Same as insertPrivateDownload but into downloadtable_p; uniqueness is per table, so one id
     * can sit in both download tables.
     */
    public Boolean insertPublicDownload(Integer id, String title, String video_url, String thumb_url, String language) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
            cv.put("id", id);
            cv.put("title",title);
            cv.put("video_url", video_url);
            cv.put("thumb_url", thumb_url);
            cv.put("language", language);
        return (db.insert("downloadtable_p", null, cv) != -1);
    }

    /**
     * Writes into fvrttable_f, the table isInPrivateFavourites reads.
     */
    public Boolean insertPrivateFavourite(Integer id, String title, String video_url, String thumb_url, String language) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
            cv.put("id", id);
            cv.put("title",title);
            cv.put("video_url", video_url);
            cv.put("thumb_url", thumb_url);
            cv.put("language", language);
        return (db.insert("fvrttable_f", null, cv) != -1);
    }


    /**
     * Writes into fvrttable_p, the table isInPublicFavourites reads.
     */
    public Boolean insertPublicFavourite(Integer id, String title, String video_url, String thumb_url, String language) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
            cv.put("id", id);
            cv.put("title",title);
            cv.put("video_url", video_url);
            cv.put("thumb_url", thumb_url);
            cv.put("language", language);
        return (db.insert("fvrttable_p", null, cv) != -1);
    }

    /**
     * Marks a video shown in the status player as viewed; false when it already was.
     */
    public Boolean insertStatusViewed(Integer id) {
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        return (this.getWritableDatabase().insert("viewvideostatus", null, cv) != -1);
    }

    /**
     * Marks a video shown in the Funny tab as viewed; false when it already was.
     */
    public Boolean insertFunnyViewed(Integer id) {
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        return (this.getWritableDatabase().insert("viewvideofunny", null, cv) != -1);
    }

    /**
     * Because id is unique, the query matches zero or one row, so any count above zero means
     * insertStatusViewed already recorded this id.
     */
    public Boolean isStatusViewed(Integer id) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM viewvideostatus WHERE id=" + id, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                return true;
            } else {
                return false;
            }
        }
        finally {
            cursor.close();
        }
         }
    public ArrayList<VideoColumname> getPublicDownloads() {
        Cursor cursor=null;
        try {
            ArrayList<VideoColumname> videoColumnames = new ArrayList<>();
            SQLiteDatabase db = this.getWritableDatabase();
            // ORDER BY and LIMIT apply to the combined rows, so the result holds at most 60 rows
            // sorted by uniqid descending. Each table has its own uniqid counter, so rows from the
            // two tables interleave by their separate counters, and a video stored in both appears
            // twice.
            cursor = db.rawQuery("SELECT * FROM downloadtable_p UNION ALL SELECT * FROM downloadtable_f ORDER BY uniqid DESC limit 60", null);
            while(cursor.moveToNext())
            {
                // Reading starts at index 1 because index 0 is uniqid, matching the column order
                // in onCreate.
                int id = cursor.getInt(1);
                String title=cursor.getString(2);
                String video_url=cursor.getString(3);
                String thumb_url=cursor.getString(4);
                String language=cursor.getString(5);
                String t=cursor.getString(6);
                String u_id=cursor.getString(7);
                String firstname=cursor.getString(8);
                String lastname=cursor.getString(9);
                String pic=cursor.getString(10);
                videoColumnames.add(new VideoColumname(id, title, video_url, thumb_url,language));
            }
            return videoColumnames;
        }
        finally {
            cursor.close();
        }
    }


    public ArrayList<VideoColumname> getPublicFavourites() {
        Cursor cursor=null;
        try {
            ArrayList<VideoColumname> videoColumnames = new ArrayList<>();
            SQLiteDatabase db = this.getWritableDatabase();
            // Merges the two favourite tables the same way getPublicDownloads merges the download
            // tables.
            cursor = db.rawQuery("SELECT * FROM fvrttable_p UNION ALL SELECT * FROM fvrttable_f ORDER BY uniqid DESC limit 60", null);
            while(cursor.moveToNext())
            {
                int id = cursor.getInt(1);
                String title=cursor.getString(2);
                String video_url=cursor.getString(3);
                String thumb_url=cursor.getString(4);
                String language=cursor.getString(5);
                videoColumnames.add(new VideoColumname(id, title, video_url, thumb_url,language));
            }
            return videoColumnames;
        }
        finally {
            cursor.close();
        }
    }

    public Boolean isInPublicFavourites(Integer id) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        try {
            // Checks only fvrttable_p, so a video added through insertPrivateFavourite is not
            // found here.
            cursor = db.rawQuery("SELECT * FROM fvrttable_p WHERE id=" + id, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                return true;
            } else {
                return false;
            }
        }
        finally {
            cursor.close();
        }
    }
    public Boolean isInPrivateFavourites(Integer id) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM fvrttable_f WHERE id=" + id, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                return true;
            } else {
                return false;
            }
        }
        finally {
            cursor.close();
        }
    }
    public Boolean isFunnyViewed(Integer id) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        try {
            // Looks only in viewvideofunny; ids recorded in viewvideostatus are not seen here.
            cursor = db.rawQuery("SELECT * FROM viewvideofunny WHERE id=" + id, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                return true;
            } else {
                return false;
            }
        }
        finally {
            cursor.close();
        }
    }
}
