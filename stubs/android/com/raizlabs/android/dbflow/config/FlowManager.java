/*
 * Stand-in for DBFlow's FlowManager (the DBFlow ORM is not served here). It opens one SQLite
 * database per registered DatabaseConfig, named "<name>.db", and hands them out by name.
 */
package com.raizlabs.android.dbflow.config;

import java.util.HashMap;
import java.util.Map;

public final class FlowManager {

    private static final Map<String, DatabaseDefinition> databases = new HashMap<>();

    private FlowManager() {
    }

    public static synchronized void init(FlowConfig config) {
        for (DatabaseConfig db : config.databaseConfigs()) {
            if (!databases.containsKey(db.getDatabaseName())) {
                databases.put(db.getDatabaseName(), new DatabaseDefinition(config.getContext(), db));
            }
        }
    }

    public static synchronized DatabaseDefinition getDatabase(String name) {
        DatabaseDefinition db = databases.get(name);
        if (db == null) {
            throw new IllegalStateException("Database " + name + " is not registered; call FlowManager.init first");
        }
        return db;
    }
}
