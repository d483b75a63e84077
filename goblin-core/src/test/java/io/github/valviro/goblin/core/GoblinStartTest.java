/*
 * Runs against the test goblin.yaml and the Early and Late interceptor services. By its
 * assertions, the yaml declares dependencies web (ports 80 and 443, GREETING=hello) and generic
 * (port 6379, MODE=cache). The tests check the placeholders, each container's env found through
 * the host port it publishes, the order and counts seen by the interceptors, the failure for an
 * unknown type, and map2Pojo's tolerance of unknown keys. Containers are found by listing this
 * JVM's group-labelled containers and inspecting each.
 */
package io.github.valviro.goblin.core;

import com.github.dockerjava.api.command.InspectContainerResponse;
import com.github.dockerjava.api.model.ExposedPort;
import com.github.dockerjava.api.model.Ports;

import io.github.valviro.goblin.core.utils.ConfigParseUtils;
import io.github.valviro.goblin.runtime.docker.client.AutoRecycleDockerClient;
import io.github.valviro.goblin.spi.GoblinLifeCycleInterceptor;
import io.github.valviro.goblin.spi.context.GoblinContext;

import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GoblinStartTest {

    @Test
    void startsEveryDependencyOfGoblinYaml() {
        Map<String, String> placeHolders = Goblin.getInstance().getContext().getPlaceHolders();

        assertEquals("127.0.0.1", placeHolders.get("goblin.web.host"));
        assertEquals("127.0.0.1", placeHolders.get("goblin.generic.host"));
        assertArrayEquals(new String[] {"GREETING=hello"}, container(placeHolders.get("goblin.web.port.80"), 80).getConfig().getEnv());
        assertArrayEquals(new String[] {"GREETING=hello"}, container(placeHolders.get("goblin.web.port.443"), 443).getConfig().getEnv());
        assertArrayEquals(new String[] {"MODE=cache"}, container(placeHolders.get("goblin.generic.port.6379"), 6379).getConfig().getEnv());
    }

    @Test
    void interceptorsRunInOrderAroundTheStart() {
        // Counts traced: pre 1 sees 0 entries, and pre 200 sees 1, namely trace itself. After the
        // starts, trace plus five goblin keys (two hosts and three ports) make 6 for post 1. Post
        // 200 also sees 6, because trace already existed.
        assertEquals("pre 1 (0), pre 200 (1), post 1 (6), post 200 (6), ",
                Goblin.getInstance().getContext().getPlaceHolders().get("trace"));
    }

    @Test
    void unknownTypeFailsNamingIt() {
        // Calls the constructor directly, so the failure does not break the Goblin.getInstance
        // singleton used by the other tests.
        Exception e = assertThrows(IllegalArgumentException.class, () -> new Goblin("unknown-type.yaml"));
        assertTrue(e.getMessage().contains("no-such-type"), e.getMessage());
    }

    @Test
    void map2PojoIgnoresUnknownKeys() {
        // Config has no field named "unknown"; the conversion must not throw.
        GenericContainer.Config config = ConfigParseUtils.map2Pojo(Map.of("ports", List.of(80), "unknown", "x"), GenericContainer.Config.class);
        assertEquals(List.of(80), config.getPorts());
    }

    /**
     * The container of this JVM's group that publishes containerPort on hostPort.
     */
    private static InspectContainerResponse container(String hostPort, int containerPort) {
        AutoRecycleDockerClient client = AutoRecycleDockerClient.getInstance();
        // The label filter limits the search to this JVM's containers; without withShowAll only
        // running ones are listed.
        return client.listContainersCmd().withLabelFilter(Map.of("group", client.getMetaData().getClientIdentify())).exec().stream()
                .map(c -> client.inspectContainerCmd(c.getId()).exec())
                .filter(c -> Arrays.stream(c.getNetworkSettings().getPorts().getBindings().getOrDefault(ExposedPort.tcp(containerPort), new Ports.Binding[0]))
                        .anyMatch(binding -> hostPort.equals(binding.getHostPortSpec())))
                .findFirst().orElseThrow();
    }

    /**
     * Adds to the placeholder "trace" its phase, its order and how many placeholders it saw.
     */
    abstract static class Tracing implements GoblinLifeCycleInterceptor {
        @Override
        public void preProcess(GoblinContext context) {
            trace(context, "pre");
        }

        @Override
        public void postProcess(GoblinContext context) {
            trace(context, "post");
        }

        /**
         * size() is evaluated before put runs, so each count excludes the entry being written and
         * a first-time trace key.
         */
        private void trace(GoblinContext context, String phase) {
            Map<String, String> placeHolders = context.getPlaceHolders();
            placeHolders.put("trace", placeHolders.getOrDefault("trace", "") + phase + " " + getOrder() + " (" + placeHolders.size() + "), ");
        }
    }

    /**
     * Order 1 puts it ahead of Late in both phases.
     */
    public static class Early extends Tracing {
        @Override
        public int getOrder() {
            return 1;
        }
    }

    /**
     * Order 200 puts it after Early in both phases.
     */
    public static class Late extends Tracing {
        @Override
        public int getOrder() {
            return 200;
        }
    }
}
