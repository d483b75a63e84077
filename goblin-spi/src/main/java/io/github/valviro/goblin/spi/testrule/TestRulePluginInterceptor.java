/*
 * An interceptor whose preProcess does nothing and whose postProcess only calls
 * TestRuleManager.getInstance(), at order 100.
 */
package io.github.valviro.goblin.spi.testrule;

import io.github.valviro.goblin.spi.GoblinLifeCycleInterceptor;
import io.github.valviro.goblin.spi.context.GoblinContext;

public class TestRulePluginInterceptor implements GoblinLifeCycleInterceptor {

    @Override
    public void preProcess(GoblinContext context) {
        // NOOP
    }

    @Override
    public void postProcess(GoblinContext context) {
        // The returned instance is discarded, so only the call itself has any effect.
        TestRuleManager.getInstance();
    }

    @Override
    public int getOrder() {
        return 100;
    }
}
