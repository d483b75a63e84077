/*
 * Builds a fresh Properties from the process environment, then the JVM system properties, handed
 * out through one eagerly created instance.
 */
package io.github.valviro.goblin.runtime.config;

import java.util.Properties;

/**
 * The settings goblin runs with: the process environment, overlaid by the JVM's system properties.
 */
public class RunTimeConfig {
    private static final RunTimeConfig INSTANCE = new RunTimeConfig();

    private RunTimeConfig() {
    }

    public static RunTimeConfig getInstance() {
        return INSTANCE;
    }

    public Properties getAllProperties() {
        // Each call copies the current values, so a later System.setProperty shows in the next
        // result but not in one already returned.
        Properties properties = new Properties();
        properties.putAll(System.getenv());
        properties.putAll(System.getProperties());
        return properties;
    }
}
