/*
 * Stores courses in one SQLite table keyed by course ID, with the local price, a my-course flag
 * and a sort order. GetCourse and the course db blocks work through load, save, saveMyCourse and
 * clearMyCourses. UdemyBaseJob.runSyncDbBlock opens a transaction on this helper's writable
 * database, so a block's writes commit together.
 */
package com.veltaren.android.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.model.Course;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CourseModel extends SQLiteOpenHelper {

    @Inject
    public CourseModel(UdemyApplication context) {
        super(context, "courses.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE course (id INTEGER PRIMARY KEY, local_price_currency_code TEXT, "
                + "local_price_amount_micros INTEGER, is_my_course INTEGER NOT NULL, sort_order INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Course load(long id) {
        // A null column list selects every column in table order, which the positional reads below
        // depend on.
        Cursor cursor = getReadableDatabase().query("course", null, "id = ?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Columns are read by position: 1 currency, 2 micros, 3 flag, 4 sort order. A NULL
            // amount stays null instead of reading as 0, and the flag is true only when stored as
            // 1.
            return new Course(id, cursor.getString(1), cursor.isNull(2) ? null : cursor.getLong(2),
                    cursor.getInt(3) == 1, cursor.getInt(4));
        } finally {
            cursor.close();
        }
    }

    public void save(Course course) {
        ContentValues values = new ContentValues();
        values.put("id", course.getId());
        values.put("local_price_currency_code", course.getLocalPriceCurrencyCode());
        values.put("local_price_amount_micros", course.getLocalPriceAmountMicros());
        // ContentValues stores the boolean as 1 or 0, which load reads back with == 1.
        values.put("is_my_course", course.isMyCourse());
        values.put("sort_order", course.getSortOrder());
        // CONFLICT_REPLACE drops any row with the same id and inserts this one, so every column is
        // overwritten. A caller that wants to keep the flag or sort order, such as GetCourse, has
        // to copy them in first.
        getWritableDatabase().insertWithOnConflict("course", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void saveMyCourse(Course course) {
        course.setIsMyCourse(true);
        save(course);
    }

    public void clearMyCourses() {
        ContentValues values = new ContentValues();
        values.put("is_my_course", false);
        // There is no where clause, so every row loses the flag while the rows and their prices
        // remain.
        getWritableDatabase().update("course", values, null, null);
    }
}
