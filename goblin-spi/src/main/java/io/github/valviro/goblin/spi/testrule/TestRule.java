/*
 * Declares four callbacks, each given the Spring TestContext, around all tests and around each
 * test.
 */
package io.github.valviro.goblin.spi.testrule;

import org.springframework.test.context.TestContext;

public interface TestRule {

    void beforeAll(TestContext context);

    void beforeEach(TestContext context);

    void afterEach(TestContext context);

    void afterAll(TestContext context);
}
