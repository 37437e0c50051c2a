// Stand-in for xUtils3: entry point to view injection, HTTP and the database.
package org.xutils;

import android.app.Application;

public final class x {
    private x() {
    }

    public static class Ext {
        static Application app;

        public static void init(Application application) {
            app = application;
        }
    }

    public static ViewInjector view() {
        return ViewInjector.INSTANCE;
    }

    public static HttpManager http() {
        return HttpManager.INSTANCE;
    }

    public static DbManager getDb(DbManager.DaoConfig config) {
        if (Ext.app == null) throw new IllegalStateException("x.Ext.init(Application) was not called");
        return DbManager.open(Ext.app, config);
    }
}
