// Stand-in for LitePal (unserved): LitePalSupport, the base class of stored models.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;

/**
 * 可存储模型的基类: save() 插入 (已保存过的则更新) 并设置模型的 id 字段
 */
public class LitePalSupport {

    /**
     * 保存; 失败时返回 false
     */
    public boolean save() {
        try {
            ContentValues values = new ContentValues();
            Field idField = null;
            for (Field field : LitePal.columns(getClass())) {
                if (field.getName().equals("id")) {
                    idField = field;
                } else {
                    LitePal.put(values, LitePal.columnName(field), field.get(this));
                }
            }
            SQLiteDatabase db = LitePal.getDatabase();
            String table = LitePal.tableName(getClass());
            Object savedId = idField == null ? null : idField.get(this);
            long id = savedId == null ? 0 : ((Number) savedId).longValue();
            if (id > 0 && db.update(table, values, "id = ?", new String[]{String.valueOf(id)}) > 0) {
                return true;
            }
            id = db.insert(table, null, values);
            if (id == -1) return false;
            if (idField != null) {
                Class<?> type = idField.getType();
                idField.set(this, type == int.class || type == Integer.class ? (Object) (int) id : (Object) id);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
