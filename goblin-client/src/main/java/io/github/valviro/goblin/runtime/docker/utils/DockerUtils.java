/*
 * Maps a docker host URI to the IP at which its published ports are reached, choosing by URI
 * scheme.
 */
package io.github.valviro.goblin.runtime.docker.utils;

import com.github.dockerjava.api.DockerClient;

import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;

public class DockerUtils {

    /**
     * The address at which the ports the docker host publishes are reached: the host of a
     * tcp/http/https docker host resolved to an IP, 127.0.0.1 for a local unix socket or named pipe.
     *
     * @return the IP address, or null when it cannot be resolved
     */
    public static String getDockerHostIpAddress(DockerClient client, URI dockerHost) {
        // The URI must carry a scheme, because switching on a null string throws
        // NullPointerException.
        switch (dockerHost.getScheme()) {
            case "tcp":
            case "http":
            case "https":
                try {
                    return InetAddress.getByName(dockerHost.getHost()).getHostAddress();
                } catch (UnknownHostException e) {
                    return null;
                }
            case "unix":
            case "npipe":
                // Ports published by an engine on a local socket are bound on this machine, hence
                // loopback.
                return "127.0.0.1";
            default:
                return null;
        }
    }
}
