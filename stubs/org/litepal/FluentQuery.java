// Stand-in for LitePal (unserved): FluentQuery, a where/order query that builds model instances.
package org.litepal;

import android.database.Cursor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 链式查询: LitePal.where(..).order(..).find(Model.class)
 */
public class FluentQuery {
    private final String[] conditions;
    private String orderBy;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public FluentQuery order(String column) {
        orderBy = column;
        return this;
    }

    /**
     * 查询 modelClass 的表, 每行用无参构造生成一个实例并按列设置字段
     */
    public <T> List<T> find(Class<T> modelClass) {
        String selection = conditions == null || conditions.length == 0 ? null : conditions[0];
        String[] args = conditions == null || conditions.length < 2 ? null
                : Arrays.copyOfRange(conditions, 1, conditions.length);
        // Only int, long and String fields declared by the class are read back, while LitePal also
        // maps boolean, float, double, Date and more.
        List<Field> fields = LitePal.columns(modelClass);
        List<T> result = new ArrayList<>();
        try (Cursor cursor = LitePal.getDatabase().query(LitePal.tableName(modelClass), null, selection, args,
                null, null, orderBy)) {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T model = constructor.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(LitePal.columnName(field));
                    if (index < 0) continue;
                    Object value = LitePal.read(cursor, index, field.getType());
                    if (value != null || !field.getType().isPrimitive()) field.set(model, value);
                }
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot build " + modelClass.getName(), e);
        }
        return result;
    }
}
