/*
 * TestRule that appends each callback as text to one static list, which the spring-starter tests
 * inspect afterwards.
 */
package io.github.valviro.goblin.spring.starter;

import io.github.valviro.goblin.spi.testrule.TestRule;

import org.springframework.test.context.TestContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Records each call as "&lt;call&gt; &lt;test class&gt;[.&lt;method&gt;]".
 */
public class RecordingRule implements TestRule {
    /**
     * Static, so test classes can read what the ServiceLoader-created instance wrote; entries are
     * never removed during the JVM's life.
     */
    static final List<String> CALLS = new ArrayList<>();

    @Override
    public void beforeAll(TestContext context) {
        CALLS.add("beforeAll " + context.getTestClass().getSimpleName());
    }

    @Override
    public void beforeEach(TestContext context) {
        // For example, "beforeEach
        // GoblinTestExampleTest.rulesAreCalledBeforeTheClassAndEachMethod".
        CALLS.add("beforeEach " + context.getTestClass().getSimpleName() + "." + context.getTestMethod().getName());
    }

    @Override
    public void afterEach(TestContext context) {
        CALLS.add("afterEach " + context.getTestClass().getSimpleName() + "." + context.getTestMethod().getName());
    }

    @Override
    public void afterAll(TestContext context) {
        CALLS.add("afterAll " + context.getTestClass().getSimpleName());
    }
}
