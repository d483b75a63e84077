/*
 * Pulls the configured image, creates it with each env entry as KEY=VALUE and each configured TCP
 * port bound to a docker-chosen host port, starts it, then inspects it to learn those host ports.
 * Goblin calls start with a Config converted from the dependency's config map, then reads
 * getPlaceHolders and prefixes each key with goblin.<name>. Goblin loads a fresh instance for each
 * dependency, so the map is never shared between containers.
 */
package io.github.valviro.goblin.core;

import com.github.dockerjava.api.command.PullImageResultCallback;
import com.github.dockerjava.api.model.ExposedPort;
import com.github.dockerjava.api.model.HostConfig;
import com.github.dockerjava.api.model.PortBinding;
import com.github.dockerjava.api.model.Ports;

import io.github.valviro.goblin.runtime.docker.client.GoblinDockerClient;
import io.github.valviro.goblin.spi.context.Image;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Any image: its ports published on random host ports, its env set. Placeholders: host, and
 * port.&lt;containerPort&gt; for each port.
 */
public class GenericContainer implements GoblinContainer {
    private final Map<String, String> placeHolders = new HashMap<>();

    @Override
    public void start(Goblin goblin, Object config, Image image) {
        // Throws ClassCastException unless config was built from configClass(), which is what
        // Goblin passes.
        Config genericConfig = (Config) config;
        GoblinDockerClient client = goblin.getDockerClient();
        try {
            client.pullImageCmd(image.getName()).withTag(image.getVersion()).exec(new PullImageResultCallback()).awaitCompletion();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("interrupted while pulling " + image.getName(), e);
        }
        // Each configured integer becomes a TCP exposed port; an empty list creates a container
        // with no published ports.
        List<ExposedPort> ports = genericConfig.getPorts().stream().map(ExposedPort::tcp).collect(Collectors.toList());
        // The client's own createContainerCmd has set the group label: withLabels would replace it.
        String id = client.createContainerCmd(image.getName() + ":" + image.getVersion())
                .withEnv(genericConfig.getEnv().entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.toList()))
                .withExposedPorts(ports)
                .withHostConfig(HostConfig.newHostConfig().withPortBindings(
                        ports.stream().map(port -> new PortBinding(Ports.Binding.empty(), port)).collect(Collectors.toList())))
                .exec().getId();
        client.startContainerCmd(id).exec();
        // Must come after start, because host ports are assigned at start.
        Map<ExposedPort, Ports.Binding[]> bindings = client.inspectContainerCmd(id).exec().getNetworkSettings().getPorts().getBindings();
        // Null when the docker host's address cannot be resolved.
        placeHolders.put("host", client.getDockerHostIpAddress());
        // Takes the first host binding of each port, keyed by container port; for example,
        // port.6379 maps to "49154".
        ports.forEach(port -> placeHolders.put("port." + port.getPort(), bindings.get(port)[0].getHostPortSpec()));
    }

    @Override
    public Map<String, String> getPlaceHolders() {
        return placeHolders;
    }

    @Override
    public String getContainerType() {
        return "generic";
    }

    @Override
    public Class configClass() {
        return Config.class;
    }

    /**
     * Both fields start empty, so a dependency without a config block starts with no ports and no
     * env.
     */
    public static class Config {
        private List<Integer> ports = new ArrayList<>();
        private Map<String, String> env = new LinkedHashMap<>();

        public List<Integer> getPorts() {
            return ports;
        }

        public Map<String, String> getEnv() {
            return env;
        }
    }
}
