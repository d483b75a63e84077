/*
 * Checks against a live docker engine that AutoRecycleDockerClient pins its config to the engine's
 * own API version. It also checks that containers it creates carry a group label equal to its
 * client identify, and that the engine's published ports are reached at 127.0.0.1.
 */
package io.github.valviro.goblin.runtime.docker.client;

import com.github.dockerjava.api.command.PullImageResultCallback;
import com.github.dockerjava.core.DockerClientConfig;
import com.github.dockerjava.core.DockerClientImpl;
import com.github.dockerjava.core.RemoteApiVersion;

import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;

import static org.junit.jupiter.api.Assertions.assertEquals;

class AutoRecycleDockerClientTest {

    @Test
    void talksToTheEngineAtItsVersionAndLabelsItsContainers() throws Exception {
        AutoRecycleDockerClient client = AutoRecycleDockerClient.getInstance();

        // dockerClientConfig is a private field of DockerClientImpl, so reflection reads it from
        // the wrapped client.
        Field config = DockerClientImpl.class.getDeclaredField("dockerClientConfig");
        config.setAccessible(true);
        assertEquals(RemoteApiVersion.parseConfig(client.getMetaData().getVersion().getApiVersion()),
                ((DockerClientConfig) config.get(client.getClient())).getApiVersion());

        // Pulls first because creating a container from an absent image fails.
        client.pullImageCmd("busybox").withTag("1.36").exec(new PullImageResultCallback()).awaitCompletion();
        String id = client.createContainerCmd("busybox:1.36").exec().getId();
        assertEquals(client.getMetaData().getClientIdentify(),
                client.inspectContainerCmd(id).exec().getConfig().getLabels().get("group"));
        // Holds for a unix or npipe docker host, or a tcp host that resolves to loopback.
        assertEquals("127.0.0.1", client.getDockerHostIpAddress());
    }
}
