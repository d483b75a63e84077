/*
 * On the first getInstance, reads goblin.yaml from the classpath and runs every
 * GoblinLifeCycleInterceptor's preProcess in ascending getOrder. It then starts each listed
 * dependency in list order and finally runs every postProcess. Each dependency finds its
 * GoblinContainer by type through ServiceLoader, has its config map converted to that container's
 * config class, is started, and has its placeholders copied into the shared GoblinContext as
 * goblin.<name>.<key>. So preProcess sees no container placeholders and postProcess sees them all.
 * If the constructor throws, InstanceHolder fails to initialize, and every later getInstance call
 * throws NoClassDefFoundError.
 */
package io.github.valviro.goblin.core;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import io.github.valviro.goblin.core.utils.ConfigParseUtils;
import io.github.valviro.goblin.runtime.docker.client.AutoRecycleDockerClient;
import io.github.valviro.goblin.runtime.docker.client.GoblinDockerClient;
import io.github.valviro.goblin.spi.GoblinLifeCycleInterceptor;
import io.github.valviro.goblin.spi.context.GoblinContext;
import io.github.valviro.goblin.spi.context.Image;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.ServiceLoader;
import java.util.stream.Collectors;

/**
 * Starts the dependencies that goblin.yaml names, once per JVM, and holds their placeholders.
 */
public class Goblin {
    /**
     * Shared by reference with the interceptors, which may read and add placeholders.
     */
    private final GoblinContext context = new GoblinContext();

    @SuppressWarnings("unchecked")
    Goblin(String configResource) {
        Map<String, Object> config;
        try {
            // The whole YAML is read as a Map, but only its "dependencies" key is used here.
            config = new ObjectMapper(new YAMLFactory()).readValue(Goblin.class.getClassLoader().getResource(configResource), Map.class);
        } catch (IOException e) {
            throw new UncheckedIOException("could not read " + configResource, e);
        }
        // sorted is stable, so interceptors with equal orders keep their ServiceLoader order.
        List<GoblinLifeCycleInterceptor> interceptors = ServiceLoader.load(GoblinLifeCycleInterceptor.class).stream()
                .map(ServiceLoader.Provider::get)
                .sorted(Comparator.comparingInt(GoblinLifeCycleInterceptor::getOrder))
                .collect(Collectors.toList());
        interceptors.forEach(interceptor -> interceptor.preProcess(context));
        // A missing key gives an empty list, and the interceptors still run both phases.
        for (Map<String, Object> dependency : (List<Map<String, Object>>) config.getOrDefault("dependencies", List.of())) {
            start(dependency);
        }
        interceptors.forEach(interceptor -> interceptor.postProcess(context));
    }

    @SuppressWarnings("unchecked")
    private void start(Map<String, Object> dependency) {
        String type = (String) dependency.get("type");
        // The name defaults to the type, so two unnamed dependencies of one type write the same
        // keys and the later one wins.
        String name = (String) dependency.getOrDefault("name", type);
        // Each new ServiceLoader creates new provider instances, so every dependency gets a fresh
        // container with empty placeholders.
        GoblinContainer container = ServiceLoader.load(GoblinContainer.class).stream()
                .map(ServiceLoader.Provider::get)
                .filter(candidate -> candidate.getContainerType().equals(type))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("unknown goblin container type: " + type));
        Object config = ConfigParseUtils.map2Pojo((Map<String, Object>) dependency.getOrDefault("config", Map.of()), container.configClass());
        // Objects.toString turns a YAML number into text, so version 7 becomes "7"; a missing
        // version becomes null.
        container.start(this, config, new Image((String) dependency.get("image"), Objects.toString(dependency.get("version"), null)));
        // For example, name web and key port.80 give goblin.web.port.80.
        container.getPlaceHolders().forEach((key, value) -> context.getPlaceHolders().put("goblin." + name + "." + key, value));
    }

    public static Goblin getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Always the AutoRecycleDockerClient singleton, so the containers created through it carry
     * this JVM's group label.
     */
    public GoblinDockerClient getDockerClient() {
        return AutoRecycleDockerClient.getInstance();
    }

    public GoblinContext getContext() {
        return context;
    }

    /**
     * Holder idiom: the instance is created, once and thread-safely, when getInstance first
     * touches this class.
     */
    static class InstanceHolder {
        private static final Goblin INSTANCE = new Goblin("goblin.yaml");
    }
}
