/*
 * Launches a child JVM that creates a busybox container through AutoRecycleDockerClient, prints
 * its id and exits. This JVM then checks whether damocles removed that container. With damocles
 * on, the container must disappear within ten seconds of the child ending. With
 * enable_damocles=false passed as a system property, it must still exist one second later.
 */
package io.github.valviro.goblin.runtime.docker.client;

import com.github.dockerjava.api.command.PullImageResultCallback;
import com.github.dockerjava.api.model.Container;

import org.junit.jupiter.api.Test;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DamoclesTest {

    @Test
    void containersOfAnEndedJvmAreRemoved() throws Exception {
        String id = runJvmThatCreatesAContainer();
        // Removal follows the dropped connection asynchronously, so this polls every 100 ms for up
        // to ten seconds instead of asserting at once.
        long deadline = System.currentTimeMillis() + 10_000;
        while (exists(id) && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        assertFalse(exists(id));
    }

    @Test
    void containersStayWhenDamoclesIsDisabled() throws Exception {
        String id = runJvmThatCreatesAContainer("-Denable_damocles=false");
        // A fixed wait: the assertion shows the container survived at least this long, not
        // forever.
        Thread.sleep(1_000);
        assertTrue(exists(id));
    }

    private static boolean exists(String id) {
        // withShowAll is needed because the busybox container is created but never started, and
        // would otherwise not be listed.
        return AutoRecycleDockerClient.getInstance().listContainersCmd().withShowAll(true).exec().stream()
                .map(Container::getId).anyMatch(id::equals);
    }

    private static String runJvmThatCreatesAContainer(String... options) throws Exception {
        List<String> command = new ArrayList<>();
        // Runs the same java binary and classpath as this test, so the child sees the same goblin
        // classes and settings files.
        command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
        command.addAll(List.of(options));
        command.addAll(List.of("-cp", System.getProperty("java.class.path"), CreateContainerAndExit.class.getName()));
        // Stderr is inherited so a failing child prints into the test output.
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Reads only the first stdout line, the container id printed by the child's main.
        String id = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        // Exit code 0 confirms the child got past creating the container before ending.
        assertEquals(0, process.waitFor());
        return id;
    }

    public static class CreateContainerAndExit {
        public static void main(String[] args) throws Exception {
            AutoRecycleDockerClient client = AutoRecycleDockerClient.getInstance();
            client.pullImageCmd("busybox").withTag("1.36").exec(new PullImageResultCallback()).awaitCompletion();
            System.out.println(client.createContainerCmd("busybox:1.36").exec().getId());
            // Ending the JVM closes its damocles connection, which is what triggers removal in the
            // first test.
            System.exit(0);
        }
    }
}
