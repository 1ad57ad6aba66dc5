// Stand-in for LitePal (not served here): a small working ORM over Android's SQLite. A model's
// table bears its class name and has a TEXT column for each of its String fields (the only kind
// the app's models have); values always go in as parameters.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LitePal {

    private static SQLiteDatabase database;
    private static final Set<Class<?>> created = new HashSet<>();

    public static void initialize(Context context) {
        // The file name is fixed here. LitePal takes it from litepal.xml.
        database = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        created.clear();
    }

    public static SQLiteDatabase getDatabase() {
        return database;
    }

    /** The model's table, created on first use; for LitePalSupport too. */
    public static String table(Class<?> modelClass) {
        String table = modelClass.getSimpleName().toLowerCase();
        if (!created.add(modelClass)) {
            return table;
        }
        // Every column is TEXT and is never added later. LitePal maps field types and upgrades
        // tables.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(modelClass)) {
            sql.append(", ").append(field.getName()).append(" TEXT");
        }
        database.execSQL(sql.append(')').toString());
        return table;
    }

    /** The model's String fields, one column each; for LitePalSupport too. */
    public static List<Field> columns(Class<?> modelClass) {
        List<Field> columns = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            if (field.getType() == String.class && !Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                columns.add(field);
            }
        }
        return columns;
    }

    /** The first condition is the WHERE clause, the others its parameters; for LitePalSupport too. */
    public static String clause(String[] conditions) {
        return conditions.length == 0 ? null : conditions[0];
    }

    public static String[] arguments(String[] conditions) {
        return conditions.length == 0 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return where().find(modelClass);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return database.delete(table(modelClass), clause(conditions), arguments(conditions));
    }
}
