/*
 * Uses @GoblinTest with an empty Spring configuration to show that goblin's placeholders inject
 * through @Value and that RecordingRule records beforeAll first.
 */
package io.github.valviro.goblin.spring.starter;

import com.github.dockerjava.api.model.ExposedPort;

import io.github.valviro.goblin.runtime.docker.client.AutoRecycleDockerClient;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

@GoblinTest
@SpringJUnitConfig(GoblinTestExampleTest.Config.class)
class GoblinTestExampleTest {

    @Value("${goblin.web.host}")
    String host;

    @Value("${goblin.web.port.80}")
    String port;

    @Test
    void placeholdersPointAtTheContainer() {
        AutoRecycleDockerClient client = AutoRecycleDockerClient.getInstance();
        // Lists only running containers labelled with this JVM's identify, and takes the first one
        // returned.
        String id = client.listContainersCmd().withLabelFilter(Map.of("group", client.getMetaData().getClientIdentify()))
                .exec().get(0).getId();

        assertEquals("127.0.0.1", host);
        // The injected port must equal the host port docker bound to container port 80.
        assertEquals(port, client.inspectContainerCmd(id).exec().getNetworkSettings().getPorts().getBindings()
                .get(ExposedPort.tcp(80))[0].getHostPortSpec());
    }

    @Test
    void rulesAreCalledBeforeTheClassAndEachMethod() {
        List<String> calls = RecordingRule.CALLS;

        // Index 0 holds only if no other GoblinTest class recorded calls earlier in this JVM,
        // since CALLS is shared.
        assertEquals("beforeAll GoblinTestExampleTest", calls.get(0));
        // The last entry is this method's own beforeEach, because its afterEach runs only after
        // the method returns.
        assertEquals("beforeEach GoblinTestExampleTest.rulesAreCalledBeforeTheClassAndEachMethod", calls.get(calls.size() - 1));
    }

    @Configuration
    static class Config {
    }
}
