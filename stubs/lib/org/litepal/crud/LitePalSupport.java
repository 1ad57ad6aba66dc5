// Stand-in for LitePal's model base (see org/litepal/LitePal.java).
package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.LitePal;

import java.lang.reflect.Field;

public class LitePalSupport {

    /** The fields that are set (not null), by column. */
    private ContentValues values() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : LitePal.columns(getClass())) {
                Object value = field.get(this);
                if (value != null) {
                    values.put(field.getName(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    public boolean save() {
        // This always inserts, unlike LitePal, which updates a model that is already saved.
        return LitePal.getDatabase().insert(LitePal.table(getClass()), "id", values()) != -1;
    }

    /** Writes only the fields that are set into every row that matches. */
    public int updateAll(String... conditions) {
        ContentValues values = values();
        if (values.size() == 0) {
            return 0;
        }
        return LitePal.getDatabase().update(LitePal.table(getClass()), values,
                LitePal.clause(conditions), LitePal.arguments(conditions));
    }
}
