/*
 * An immutable name and tag pair; the version may be null when the YAML gives none, and is passed
 * as the tag when pulling.
 */
package io.github.valviro.goblin.spi.context;

/**
 * A docker image: its name and its version (the tag).
 */
public class Image {
    private final String name;
    private final String version;

    public Image(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
