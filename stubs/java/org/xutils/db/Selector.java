// Stand-in for xUtils3: a query on one entity table with one where-condition.
package org.xutils.db;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

import java.lang.reflect.Field;
import java.util.List;

public class Selector<T> {
    private final DbManager db;
    private final Class<T> type;
    private String where;
    private String value;

    public Selector(DbManager db, Class<T> type) {
        this.db = db;
        this.type = type;
    }

    /** One condition, e.g. where("classesid", "=", id); the value is bound as a parameter. */
    public Selector<T> where(String column, String op, Object value) throws DbException {
        Field f = DbManager.column(type, column);
        if (f == null) throw new DbException("no column " + column + " in " + type.getName());
        if (!op.matches("=|==|!=|<>|<|<=|>|>=|(?i)like")) throw new DbException("bad operator " + op);
        if (value == null) {
            where = "\"" + f.getName() + "\" IS " + (op.equals("=") || op.equals("==") ? "NULL" : "NOT NULL");
        } else {
            where = "\"" + f.getName() + "\" " + op + " ?";
            this.value = value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value.toString();
        }
        return this;
    }

    public T findFirst() throws DbException {
        List<T> list = db.query(type, where, value, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public List<T> findAll() throws DbException {
        return db.query(type, where, value, null);
    }
}
