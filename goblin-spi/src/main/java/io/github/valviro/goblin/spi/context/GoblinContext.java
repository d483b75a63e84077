/*
 * Holds the single ordered placeholder map that Goblin fills and interceptors read or extend; the
 * map is returned live, not copied.
 */
package io.github.valviro.goblin.spi.context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What goblin shares with its interceptors: the placeholders, goblin.&lt;name&gt;.&lt;key&gt;, filled as the
 * containers start.
 */
public class GoblinContext {
    private final Map<String, String> placeHolders = new LinkedHashMap<>();

    public Map<String, String> getPlaceHolders() {
        return placeHolders;
    }
}
