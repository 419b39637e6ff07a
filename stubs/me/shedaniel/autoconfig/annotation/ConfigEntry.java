// Working replacement for Cloth Config's AutoConfig: the annotations of config fields, which only its
// settings screen reads; that screen is not rebuilt.
package me.shedaniel.autoconfig.annotation;

public final class ConfigEntry {

    public @interface BoundedDiscrete {
        long min() default 0;
        long max();
    }

    public static final class Gui {

        public @interface Tooltip {}

        public @interface EnumHandler {
            EnumDisplayOption option();

            enum EnumDisplayOption { BUTTON }
        }
    }
}
