/*
 * Holds the mod's user settings as public fields with defaults, loaded and saved by AutoConfig
 * under the name itemabovehead. BoundedDiscrete annotations limit the values the config GUI
 * offers, and the Tooltip annotations attach hover text to each entry. Many sizes, offsets and
 * opacities are stored as integer tenths or percents, and the helper getters at the end convert
 * them into the floats and 0–255 alpha values that rendering code uses.
 */
package com.example.itemabovehead.config;

import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.annotation.Config;
import me.shedaniel.autoconfig.annotation.ConfigEntry;

@Config(name = "itemabovehead")
public class ModConfig implements ConfigData {

    // --- General ---
    @ConfigEntry.Gui.Tooltip public boolean enabled = true;
    @ConfigEntry.Gui.Tooltip public boolean showSelf = false;
    /**
     * Accepted values run from 10 to 400.
     */
    @ConfigEntry.BoundedDiscrete(min = 10, max = 400)
    @ConfigEntry.Gui.Tooltip public int renderDistance = 100;

    // --- Animation ---
    @ConfigEntry.Gui.Tooltip public boolean bobAnimation = true;
    @ConfigEntry.Gui.Tooltip public boolean spinAnimation = false;

    // --- Appearance ---
    @ConfigEntry.BoundedDiscrete(min = 1, max = 30)
    @ConfigEntry.Gui.Tooltip public int scale10x = 10;
    /**
     * Stored in tenths: the range gives getOffset −1.0 to 2.0, and the default gives 0.2.
     */
    @ConfigEntry.BoundedDiscrete(min = -10, max = 20)
    @ConfigEntry.Gui.Tooltip public int offsetTenths = 2;
    /**
     * The minimum of 10 percent keeps getAlpha255 at 26 or more (10 percent of 255 is 25.5, which
     * rounds up), so the item never fully vanishes.
     */
    @ConfigEntry.BoundedDiscrete(min = 10, max = 100)
    @ConfigEntry.Gui.Tooltip public int opacityPercent = 100;

    // --- Durability ---
    public enum DurabilityMode { NONE, BAR, NUMBER, PERCENT }
    /**
     * The BUTTON option shows the enum as a button that steps through its values.
     */
    @ConfigEntry.Gui.EnumHandler(option = ConfigEntry.Gui.EnumHandler.EnumDisplayOption.BUTTON)
    @ConfigEntry.Gui.Tooltip public DurabilityMode durabilityMode = DurabilityMode.BAR;
    @ConfigEntry.Gui.Tooltip public boolean showMaxDurability = true;
    @ConfigEntry.Gui.Tooltip public boolean durabilityUnderItem = true;
    @ConfigEntry.BoundedDiscrete(min = -20, max = 20)
    @ConfigEntry.Gui.Tooltip public int durabilityVerticalOffset = 0;
    // Percent scale of the durability display (100 = 1.0)
    @ConfigEntry.BoundedDiscrete(min = 1, max = 200)
    @ConfigEntry.Gui.Tooltip public int durabilityScalePercent = 100;

    // --- Item stack count ---
    @ConfigEntry.Gui.Tooltip public boolean showStackCount = true;

    // --- Ender pearl trajectories ---
    @ConfigEntry.Gui.Tooltip public boolean showPearlTrajectory = true;
    /**
     * PearlTracker multiplies this by 1000 for its fade time, and the minimum of 1 keeps that
     * divisor positive.
     */
    @ConfigEntry.BoundedDiscrete(min = 1, max = 10)
    @ConfigEntry.Gui.Tooltip public int pearlFadeSeconds = 2;

    // --- Totem pop count ---
    @ConfigEntry.Gui.Tooltip public boolean totemCount = true;
    public enum TotemPosition { NEAR_NAME, ABOVE_NAME, SIDE_OF_NAME }
    @ConfigEntry.Gui.EnumHandler(option = ConfigEntry.Gui.EnumHandler.EnumDisplayOption.BUTTON)
    @ConfigEntry.Gui.Tooltip public TotemPosition totemPosition = TotemPosition.NEAR_NAME;
    // Tenths of a block
    @ConfigEntry.BoundedDiscrete(min = -20, max = 40)
    @ConfigEntry.Gui.Tooltip public int totemOffsetTenths = 0;
    // Scale in tenths (10 = 1.0)
    @ConfigEntry.BoundedDiscrete(min = 1, max = 30)
    @ConfigEntry.Gui.Tooltip public int totemScale10x = 10;

    // --- Armor display ---
    @ConfigEntry.Gui.Tooltip public boolean showArmor = true;
    public enum ArmorPosition { NEAR_NAME, ABOVE_NAME, SIDE_OF_NAME }
    @ConfigEntry.Gui.EnumHandler(option = ConfigEntry.Gui.EnumHandler.EnumDisplayOption.BUTTON)
    @ConfigEntry.Gui.Tooltip public ArmorPosition armorPosition = ArmorPosition.ABOVE_NAME;
    /**
     * Stored in tenths: the range gives getArmorOffset −1.0 to 2.0, and the default gives 0.4.
     */
    @ConfigEntry.BoundedDiscrete(min = -10, max = 20)
    @ConfigEntry.Gui.Tooltip public int armorOffsetTenths = 4;
    // Icon scale in tenths
    @ConfigEntry.BoundedDiscrete(min = 1, max = 30)
    @ConfigEntry.Gui.Tooltip public int armorScale10x = 8;
    @ConfigEntry.BoundedDiscrete(min = 10, max = 100)
    @ConfigEntry.Gui.Tooltip public int armorOpacityPercent = 100;

    // --- Text scaling ---
    // Percentage applied to the text size (100 = 1.0).
    @ConfigEntry.BoundedDiscrete(min = 1, max = 200)
    @ConfigEntry.Gui.Tooltip public int textScalePercent = 100;
    @ConfigEntry.Gui.Tooltip public boolean dynamicTextScaling = true;
    @ConfigEntry.Gui.Tooltip public boolean showTextShadow = true;

    // --- Text opacity ---
    @ConfigEntry.BoundedDiscrete(min = 10, max = 100)
    @ConfigEntry.Gui.Tooltip public int textOpacityPercent = 100;

    // --- Derived helpers ---
    public float getScale() { return scale10x / 10f; }
    public float getOffset() { return offsetTenths / 10f; }
    /**
     * The percent is scaled to 0–255 and rounded, e.g. 50 percent gives 127.5, which rounds to
     * 128, and 100 percent gives 255.
     */
    public int getAlpha255() { return Math.round(opacityPercent / 100f * 255f); }
    public float getArmorOffset() { return armorOffsetTenths / 10f; }
    public int getArmorAlpha255() { return Math.round(armorOpacityPercent / 100f * 255f); }
    public float getTotemOffset() { return totemOffsetTenths / 10f; }
    public float getTotemScale() { return totemScale10x / 10f; }
    /**
     * Percent to factor: 150 gives 1.5, and the minimum of 1 gives 0.01.
     */
    public float getTextScale() { return textScalePercent / 100f; }
    public int getTextAlpha() { return Math.round(textOpacityPercent / 100f * 255f); }
    public float getDurabilityScale() { return durabilityScalePercent / 100f; }
}
