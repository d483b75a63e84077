/*
 * Loads every TestRule service once, on the first getInstance, and fans each Spring test-lifecycle
 * callback out to all of them in ServiceLoader order. The same rule instances receive every call
 * for every test class in the JVM.
 */
package io.github.valviro.goblin.spi.testrule;

import org.springframework.test.context.TestContext;

import java.util.List;
import java.util.ServiceLoader;
import java.util.stream.Collectors;

/**
 * Calls every TestRule registered in META-INF/services.
 */
public class TestRuleManager {
    /**
     * Built once, when the singleton is created; an exception from one rule stops the remaining
     * rules for that callback.
     */
    private final List<TestRule> rules = ServiceLoader.load(TestRule.class).stream()
            .map(ServiceLoader.Provider::get).collect(Collectors.toList());

    private TestRuleManager() {
    }

    public static TestRuleManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void beforeAll(TestContext context) {
        rules.forEach(rule -> rule.beforeAll(context));
    }

    public void beforeEach(TestContext context) {
        rules.forEach(rule -> rule.beforeEach(context));
    }

    public void afterEach(TestContext context) {
        rules.forEach(rule -> rule.afterEach(context));
    }

    public void afterAll(TestContext context) {
        rules.forEach(rule -> rule.afterAll(context));
    }

    /**
     * Holder idiom: the manager and its rule list are created lazily and thread-safely on the
     * first getInstance.
     */
    static class InstanceHolder {
        private static final TestRuleManager INSTANCE = new TestRuleManager();
    }
}
