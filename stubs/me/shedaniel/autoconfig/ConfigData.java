// Working replacement for Cloth Config's AutoConfig: the marker type of a config class.
package me.shedaniel.autoconfig;

public interface ConfigData {}
