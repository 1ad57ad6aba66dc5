// Stand-in for LitePal's query (see LitePal.java).
package org.litepal;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FluentQuery {

    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** The matching rows in the order they were saved. */
    public <T> List<T> find(Class<T> modelClass) {
        List<T> rows = new ArrayList<>();
        List<Field> columns = LitePal.columns(modelClass);
        try (Cursor cursor = LitePal.getDatabase().query(LitePal.table(modelClass), null,
                LitePal.clause(conditions), LitePal.arguments(conditions), null, null, "id")) {
            while (cursor.moveToNext()) {
                T row = modelClass.getDeclaredConstructor().newInstance();
                // Only String fields are filled from each row here, unlike LitePal, which also
                // reads numeric and boolean fields.
                for (Field field : columns) {
                    field.set(row, cursor.getString(cursor.getColumnIndexOrThrow(field.getName())));
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }
}
