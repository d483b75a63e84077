/*
 * Runs with no @GoblinTest annotation and checks, during its only test, that RecordingRule's
 * shared list names this class nowhere.
 */
package io.github.valviro.goblin.spring.starter;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.Configuration;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Not annotated with GoblinTest: the rules leave it alone.
 */
@SpringJUnitConfig(PlainSpringTest.Config.class)
class PlainSpringTest {

    @Test
    void getsNoRuleCalls() {
        // A beforeEach would already be recorded by now, so no match shows that both class and
        // method callbacks were skipped.
        assertTrue(RecordingRule.CALLS.stream().noneMatch(call -> call.contains("PlainSpringTest")), RecordingRule.CALLS::toString);
    }

    @Configuration
    static class Config {
    }
}
