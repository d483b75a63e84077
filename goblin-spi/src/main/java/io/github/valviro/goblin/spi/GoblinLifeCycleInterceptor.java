package io.github.valviro.goblin.spi;

import io.github.valviro.goblin.spi.context.GoblinContext;

/**
 * Hooks called around the goblin lifecycle, each receiving the shared context.
 */
public interface GoblinLifeCycleInterceptor {

    /**
     * @param context goblin context
     */
    void preProcess(GoblinContext context);

    /**
     * @param context goblin context
     */
    void postProcess(GoblinContext context);

    /**
     * Used to rank interceptors against each other.
     */
    int getOrder();
}
