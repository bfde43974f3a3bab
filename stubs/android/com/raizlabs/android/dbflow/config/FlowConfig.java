/* Stand-in for DBFlow's FlowConfig: the context and the databases to open (see FlowManager). */
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class FlowConfig {

    private final Context context;
    private final List<DatabaseConfig> databases;

    private FlowConfig(Builder builder) {
        context = builder.context;
        databases = new ArrayList<>(builder.databases);
    }

    public Context getContext() {
        return context;
    }

    public List<DatabaseConfig> databaseConfigs() {
        return databases;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private final List<DatabaseConfig> databases = new ArrayList<>();

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder addDatabaseConfig(DatabaseConfig config) {
            // Two configs for one database class both stay here; DBFlow keys configs by class, the
            // later one replacing the earlier.
            databases.add(config);
            return this;
        }

        public FlowConfig build() {
            return new FlowConfig(this);
        }
    }
}
