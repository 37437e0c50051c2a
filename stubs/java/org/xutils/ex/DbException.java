// Stand-in for xUtils3: the checked exception of DbManager.
package org.xutils.ex;

public class DbException extends Exception {
    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
