// Stand-in for LitePal (unserved): the LitePal entry point, on android.database.sqlite.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 数据库入口: 按 assets/litepal.xml 建库建表, 提供查询
 */
public final class LitePal {
    private static Context appContext;
    private static SQLiteOpenHelper helper;

    private LitePal() {
    }

    /**
     * 在 Application.onCreate 中调用; 再次调用会关闭之前打开的数据库
     */
    public static synchronized void initialize(Context context) {
        if (helper != null) helper.close();
        helper = null;
        appContext = context.getApplicationContext();
    }

    /**
     * conditions[0] 为 where 子句, 其余为它的参数
     */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    /**
     * ORDER BY 子句, 如 "id desc"
     */
    public static FluentQuery order(String column) {
        return new FluentQuery(null).order(column);
    }

    // ---------------------- 供 FluentQuery / LitePalSupport 使用 ----------------------

    /**
     * 可写的数据库, 首次使用时按 litepal.xml 打开并建表
     */
    public static synchronized SQLiteDatabase getDatabase() {
        if (appContext == null) throw new IllegalStateException("LitePal.initialize(context) was not called");
        if (helper == null) {
            String dbName = "litepal";
            List<String> mappings = new ArrayList<>();
            try (InputStream in = appContext.getAssets().open("litepal.xml")) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                // Only the dbname and mapping tags are read, while LitePal also reads version,
                // cases and storage from litepal.xml.
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event != XmlPullParser.START_TAG) continue;
                    if ("dbname".equals(parser.getName())) dbName = parser.getAttributeValue(null, "value");
                    if ("mapping".equals(parser.getName())) mappings.add(parser.getAttributeValue(null, "class"));
                }
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read assets/litepal.xml", e);
            }
            if (!dbName.endsWith(".db")) dbName += ".db";
            // The schema version is fixed at 1 and onUpgrade is empty, so mappings or fields added
            // later never reach a database file that already exists; LitePal takes the version
            // from litepal.xml and upgrades tables when it rises.
            helper = new SQLiteOpenHelper(appContext, dbName, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    createTables(db, mappings);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    private static void createTables(SQLiteDatabase db, List<String> mappings) {
        for (String className : mappings) {
            Class<?> modelClass;
            try {
                modelClass = Class.forName(className);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Mapped class not found: " + className, e);
            }
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(tableName(modelClass)).append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(modelClass)) {
                if (field.getName().equals("id")) continue;
                String sqlType = field.getType() == String.class ? "TEXT" : "INTEGER";
                sql.append(", ").append(columnName(field)).append(' ').append(sqlType);
            }
            db.execSQL(sql.append(')').toString());
        }
    }

    public static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.ROOT);
    }

    public static String columnName(Field field) {
        return field.getName().toLowerCase(Locale.ROOT);
    }

    /**
     * 模型自身声明的可存字段: 非 static / transient 的 int, long, String
     */
    public static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            Class<?> t = field.getType();
            boolean supported = t == String.class || t == int.class || t == long.class;
            if (supported && !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * 字段值写入 ContentValues
     */
    public static void put(ContentValues values, String column, Object value) {
        if (value == null) values.putNull(column);
        else if (value instanceof Integer) values.put(column, (Integer) value);
        else if (value instanceof Long) values.put(column, (Long) value);
        else values.put(column, value.toString());
    }

    /**
     * 按字段类型读出一列; SQL NULL 读作 null
     */
    public static Object read(Cursor cursor, int index, Class<?> type) {
        if (cursor.isNull(index)) return null;
        if (type == int.class) return cursor.getInt(index);
        if (type == long.class) return cursor.getLong(index);
        return cursor.getString(index);
    }
}
