// Stand-in for Minecraft's Text (intermediary class_2561), not the game: plain text.
package net.minecraft;

public interface class_2561 {
    String getString();
}
