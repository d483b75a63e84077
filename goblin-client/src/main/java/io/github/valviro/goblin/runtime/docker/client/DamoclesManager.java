/*
 * Pulls and starts the damocles image with the docker socket mounted and its port published on a
 * docker-chosen host port. It then finds that host port by inspecting the container, opens a TCP
 * socket to it and writes the client identify as one newline-terminated line. The socket is kept
 * in a field and never closed here, which keeps the registration open. A second call to
 * startAndRegisterClient starts another container and replaces the field. Interrupts and I/O
 * failures surface as unchecked exceptions.
 */
package io.github.valviro.goblin.runtime.docker.client;

import com.github.dockerjava.api.DockerClient;
import com.github.dockerjava.api.command.PullImageResultCallback;
import com.github.dockerjava.api.model.Bind;
import com.github.dockerjava.api.model.ExposedPort;
import com.github.dockerjava.api.model.HostConfig;
import com.github.dockerjava.api.model.PortBinding;
import com.github.dockerjava.api.model.Ports;
import com.github.dockerjava.api.model.Volume;

import io.github.valviro.goblin.runtime.docker.utils.DockerUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * Starts damocles, the container that removes every container labelled group=clientIdentify once
 * the connection registered under that identify drops. The connection stays open for the life of
 * the JVM, so the JVM's containers go when it ends, however it ends.
 */
public class DamoclesManager {
    private static final String IMAGE = "goblin/damocles";
    private static final String TAG = "latest";
    private static final ExposedPort PORT = ExposedPort.tcp(8080);
    private static final String DOCKER_SOCKET = "/var/run/docker.sock";
    /**
     * With the 100 ms sleep between tries, 50 attempts give damocles about five seconds plus
     * connect time to start accepting.
     */
    private static final int CONNECT_ATTEMPTS = 50;

    /**
     * The plain client: damocles itself carries no group label, so it is not removed with the JVM's containers.
     */
    private final DockerClient client;
    /**
     * Set by startAndRegisterClient; holding it keeps the connection, and so the registration,
     * alive for as long as the JVM runs.
     */
    private Socket socket;

    public DamoclesManager(DockerClient client) {
        this.client = client;
    }

    public void startAndRegisterClient(String clientIdentify, URI dockerHost) {
        try {
            // awaitCompletion blocks until the pull ends, so the create below never races a
            // missing image.
            client.pullImageCmd(IMAGE).withTag(TAG).exec(new PullImageResultCallback()).awaitCompletion();
            // The container gets no labels, and the docker socket is bind-mounted into it at the
            // same path.
            String id = client.createContainerCmd(IMAGE + ":" + TAG)
                    .withExposedPorts(PORT)
                    .withHostConfig(HostConfig.newHostConfig()
                            .withPortBindings(new PortBinding(Ports.Binding.empty(), PORT))
                            .withBinds(new Bind(DOCKER_SOCKET, new Volume(DOCKER_SOCKET))))
                    .exec().getId();
            client.startContainerCmd(id).exec();
            // Ports.Binding.empty() let docker choose the host port, so it is known only after
            // start and must be read back by inspecting. [0] takes the first host binding.
            Ports.Binding binding = client.inspectContainerCmd(id).exec()
                    .getNetworkSettings().getPorts().getBindings().get(PORT)[0];
            // getHostPortSpec is a string such as "49153", parsed to the int the socket needs.
            socket = connect(DockerUtils.getDockerHostIpAddress(client, dockerHost), Integer.parseInt(binding.getHostPortSpec()));
            OutputStream out = socket.getOutputStream();
            // The trailing newline ends the identify as a single line on the wire.
            out.write((clientIdentify + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (InterruptedException e) {
            // Restores the interrupt flag before rethrowing, so callers up the stack can still see
            // the interrupt.
            Thread.currentThread().interrupt();
            throw new IllegalStateException("interrupted while starting damocles", e);
        } catch (IOException e) {
            throw new UncheckedIOException("could not register with damocles", e);
        }
    }

    /**
     * Retries briefly while damocles comes up.
     */
    private static Socket connect(String host, int port) throws IOException, InterruptedException {
        // Counts from 1, so the 50th failed attempt rethrows its IOException instead of sleeping
        // again.
        for (int attempt = 1; ; attempt++) {
            try {
                return new Socket(host, port);
            } catch (IOException e) {
                if (attempt >= CONNECT_ATTEMPTS) {
                    throw e;
                }
                // An interrupt during this sleep propagates as InterruptedException to
                // startAndRegisterClient, which re-sets the flag.
                Thread.sleep(100);
            }
        }
    }
}
