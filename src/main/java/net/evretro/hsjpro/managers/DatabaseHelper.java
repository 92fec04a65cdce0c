package net.evretro.hsjpro.managers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import net.evretro.hsjpro.StringDecryptor;

public class DatabaseHelper extends SQLiteOpenHelper {
    // Results are discarded.
    static {
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
    }

    private static final String schemaSql0 = StringDecryptor.decrypt("");
    private static final String schemaSql1 = StringDecryptor.decrypt("");
    private static final String schemaSql2 = StringDecryptor.decrypt("");
    private static final String schemaSql3 = StringDecryptor.decrypt("");
    private static final String schemaSql4 = StringDecryptor.decrypt("");
    private static final String schemaSql5 = StringDecryptor.decrypt("");
    private static final String schemaSql6 = StringDecryptor.decrypt("");
    private static final String schemaSql7 = StringDecryptor.decrypt("");
    private static final String schemaSql8 = StringDecryptor.decrypt("");
    private static final String schemaSql9 = StringDecryptor.decrypt("");
    private static final String schemaSql10 = StringDecryptor.decrypt("");

    public DatabaseHelper(Context context) {
        super(context, System.getProperty("hsjpro.db", StringDecryptor.decrypt("")), null, 39);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(schemaSql1);
            db.execSQL(schemaSql2);
            db.execSQL(schemaSql4);
            db.execSQL(schemaSql5);
            db.execSQL(schemaSql3);
            db.execSQL(schemaSql7);
            db.execSQL(schemaSql6);
            db.execSQL(schemaSql8);
            db.execSQL(schemaSql9);
            db.execSQL(schemaSql10);
            db.execSQL(schemaSql0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            switch (i) {
                case 35:
                    try {
                        db.execSQL(StringDecryptor.decrypt(""));
                        db.execSQL(StringDecryptor.decrypt(""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 36:
                    db.execSQL(StringDecryptor.decrypt(""));
                    db.execSQL(StringDecryptor.decrypt(""));
                    db.execSQL(StringDecryptor.decrypt(""));
                    db.execSQL(StringDecryptor.decrypt(""));
                    db.execSQL(StringDecryptor.decrypt(""));
                    db.execSQL(StringDecryptor.decrypt(""));
                    break;
                case 37:
                    try {
                        db.execSQL(StringDecryptor.decrypt(""));
                        db.execSQL(StringDecryptor.decrypt(""));
                        db.execSQL(StringDecryptor.decrypt(""));
                        db.execSQL(StringDecryptor.decrypt(""));

                        db.execSQL(StringDecryptor.decrypt(""));

                        db.execSQL(StringDecryptor.decrypt(""));
                        db.execSQL(StringDecryptor.decrypt(""));
                        db.execSQL(StringDecryptor.decrypt(""));
                        db.execSQL(StringDecryptor.decrypt(""));

                        db.execSQL(StringDecryptor.decrypt(""));

                        db.execSQL(StringDecryptor.decrypt(""));
                        db.execSQL(StringDecryptor.decrypt(""));
                        db.execSQL(StringDecryptor.decrypt(""));
                        db.execSQL(StringDecryptor.decrypt(""));
                        db.execSQL(StringDecryptor.decrypt(""));
                        db.execSQL(StringDecryptor.decrypt(""));
                        db.execSQL(StringDecryptor.decrypt(""));
                        db.execSQL(StringDecryptor.decrypt(""));
                        db.execSQL(StringDecryptor.decrypt(""));
                        db.execSQL(StringDecryptor.decrypt(""));
                        db.execSQL(StringDecryptor.decrypt(""));
                        db.execSQL(StringDecryptor.decrypt(""));
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw new RuntimeException(e);
                    }
                    break;
                case 39:
                    try {
                        db.execSQL(StringDecryptor.decrypt(""));
                        db.execSQL(StringDecryptor.decrypt(""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}
