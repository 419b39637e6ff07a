// Working replacement for Cloth Config's AutoConfig: holds the one config object of a class.
package me.shedaniel.autoconfig;

public class ConfigHolder<T extends ConfigData> {

    private final T config;

    ConfigHolder(T config) { this.config = config; }

    public T getConfig() { return config; }
}
