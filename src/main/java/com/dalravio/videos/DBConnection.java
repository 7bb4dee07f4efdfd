/*
 * Stores favourite videos in the single table tb_favourites of a SQLite database that
 * SQLiteAssetHelper opens from the packaged asset favourite.sqlite. Rows are added from a
 * BeanFavourite, read back as a list of BeanFavourite, and looked up or removed by video_id; every
 * method opens its database through the helper on each call.
 */
package com.dalravio.videos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalravio.videos.model.BeanFavourite;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;

public class DBConnection extends SQLiteAssetHelper {

    private static final String DATABASE_NAME = "favourite.sqlite";
    private static final int DATABASE_VERSION = 1;

    public DBConnection(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public ArrayList<BeanFavourite> getFavourites() {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<BeanFavourite> favourites = new ArrayList<>();
        // Columns are read by position 0 to 7, so the table's column order must match the
        // BeanFavourite constructor's argument order; an empty table leaves the cursor past its
        // end at once and yields an empty list.
        Cursor c = db.rawQuery("SELECT * FROM `tb_favourites`;", null);
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                favourites.add(new BeanFavourite(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7)));
                c.moveToNext();
            }
            c.close();
        }

        return favourites;
    }

    public void addToFav(BeanFavourite fav) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("video_id", fav.getVideo_id());
        cv.put("title", fav.getTitle());
        cv.put("description", fav.getDescription());
        cv.put("duration", fav.getDuration());
        cv.put("view_count", fav.getView_count());
        cv.put("like_count", fav.getLike_count());
        cv.put("dislike_count", fav.getDislike_count());
        cv.put("image", fav.getImage());
        db.insert("tb_favourites", null, cv);
    }

    public void removedFromFav(String id) {
        SQLiteDatabase db = getWritableDatabase();
        // rawQuery runs its statement lazily, so the moveToFirst below is what carries out the
        // DELETE, which removes every row with this video_id.
        Cursor cursor = db.rawQuery("DELETE FROM `tb_favourites` WHERE `video_id`=?;", new String[]{String.valueOf(id)});
        cursor.moveToFirst();
        cursor.close();
    }

    public boolean checkIsFav(String videoId) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM `tb_favourites` WHERE `video_id`=?;", new String[]{String.valueOf(videoId)});
        // moveToFirst is true when at least one row matches, so duplicate rows still report true.
        boolean check = cursor.moveToFirst();
        cursor.close();
        return check;
    }


}
