/*
 * Spring test listener that ignores classes without @GoblinTest. For the rest, it copies goblin's
 * placeholders into system properties before the class runs, which lets expressions such as
 * ${goblin.web.host} resolve through Spring's environment. It also forwards the class and method
 * callbacks to TestRuleManager.
 */
package io.github.valviro.goblin.spring.starter;

import io.github.valviro.goblin.core.Goblin;
import io.github.valviro.goblin.spi.testrule.TestRuleManager;

import org.springframework.test.context.TestContext;
import org.springframework.test.context.support.AbstractTestExecutionListener;

/**
 * For test classes annotated {@link GoblinTest}: starts goblin before the class, so that its
 * placeholders resolve in the test's ApplicationContext, and calls the TestRules around the class
 * and each test method.
 */
public class GoblinTestExecutionListener extends AbstractTestExecutionListener {

    @Override
    public void beforeTestClass(TestContext testContext) {
        if (isGoblinTest(testContext)) {
            // Goblin.getInstance starts every container on its first call, so the first GoblinTest
            // class pays the startup cost; later classes set the same values again.
            Goblin.getInstance().getContext().getPlaceHolders().forEach(System::setProperty);
            TestRuleManager.getInstance().beforeAll(testContext);
        }
    }

    @Override
    public void beforeTestMethod(TestContext testContext) {
        if (isGoblinTest(testContext)) {
            TestRuleManager.getInstance().beforeEach(testContext);
        }
    }

    @Override
    public void afterTestMethod(TestContext testContext) {
        if (isGoblinTest(testContext)) {
            TestRuleManager.getInstance().afterEach(testContext);
        }
    }

    @Override
    public void afterTestClass(TestContext testContext) {
        if (isGoblinTest(testContext)) {
            TestRuleManager.getInstance().afterAll(testContext);
        }
    }

    private static boolean isGoblinTest(TestContext testContext) {
        // Checks only the test class, so an annotation placed on a method has no effect.
        return testContext.getTestClass().isAnnotationPresent(GoblinTest.class);
    }
}
