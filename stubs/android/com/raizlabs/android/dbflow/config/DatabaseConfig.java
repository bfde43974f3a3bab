/* Stand-in for DBFlow's DatabaseConfig: a database's holder class and file name (see FlowManager). */
package com.raizlabs.android.dbflow.config;

public final class DatabaseConfig {

    private final Class<?> databaseClass;
    private final String databaseName;

    private DatabaseConfig(Builder builder) {
        databaseClass = builder.databaseClass;
        databaseName = builder.databaseName != null ? builder.databaseName : builder.databaseClass.getSimpleName();
    }

    public Class<?> getDatabaseClass() {
        return databaseClass;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public static Builder builder(Class<?> databaseClass) {
        return new Builder(databaseClass);
    }

    public static final class Builder {
        private final Class<?> databaseClass;
        private String databaseName;

        public Builder(Class<?> databaseClass) {
            this.databaseClass = databaseClass;
        }

        public Builder databaseName(String name) {
            databaseName = name;
            return this;
        }

        public DatabaseConfig build() {
            return new DatabaseConfig(this);
        }
    }
}
