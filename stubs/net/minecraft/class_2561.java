// Stand-in for the game's text component (plain): only its string.
package net.minecraft;

public interface class_2561 {
    String getString();
}
