/*
 * Interface for container backends: start takes a Goblin, an untyped config and an Image, while
 * the getters expose placeholders, a type string and a config class.
 */
package io.github.valviro.goblin.core;

import io.github.valviro.goblin.spi.context.Image;

import java.util.Map;

/**
 * 具体容器打包, 启动. 获取地址. 等抽象.
 */
public interface GoblinContainer {
    public void start(Goblin goblin, Object config, Image image);

    public Map<String, String> getPlaceHolders();

    public String getContainerType();

	public Class configClass();
}
