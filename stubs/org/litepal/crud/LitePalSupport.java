// Stand-in for LitePal (unserved): LitePalSupport, the base class of stored models.
package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.LitePal;

import java.lang.reflect.Field;

/**
 * 可存储模型的基类: save() 插入并设置模型的 id 字段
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
            long id = LitePal.getDatabase().insert(LitePal.tableName(getClass()), null, values);
            if (id == -1) return false;
            if (idField != null) idField.set(this, id);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
