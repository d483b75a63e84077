/*
 * Resolves one named setting with the same precedence as RunTimeConfig, checking the JVM before
 * the process environment.
 */
package io.github.valviro.goblin.runtime.utils;

public class PropertyAndEnvUtils {

    /**
     * @return the system property of that name, else the environment variable, else null
     */
    public static String get(String name) {
        String value = System.getProperty(name);
        return value != null ? value : System.getenv(name);
    }
}
