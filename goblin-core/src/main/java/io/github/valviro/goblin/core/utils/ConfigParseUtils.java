/*
 * Turns a loose property map into a typed object with Jackson, for settings held as key-value
 * maps.
 */
package io.github.valviro.goblin.core.utils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

public class ConfigParseUtils {

    public static <T> T map2Pojo(Map<String, Object> properties, Class<T> t) {

        // Map keys with no matching property on the target type are skipped instead of failing,
        // and a new mapper is built on every call.
        return new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .convertValue(properties, t);
    }
}
