package io.github.valviro.goblin.runtime.docker.client;

import com.github.dockerjava.api.DockerClient;

/**
 * A DockerClient that also tells the address at which the docker host's published ports are reached.
 */
public interface GoblinDockerClient extends DockerClient {

    /**
     * @return the docker host's IP address, or null when it cannot be resolved
     */
    String getDockerHostIpAddress();
}
