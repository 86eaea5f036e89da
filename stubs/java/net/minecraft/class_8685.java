// Stand-in for Minecraft's SkinTextures (intermediary class_8685), not the game: the cape id alone.
package net.minecraft;

public record class_8685(class_2960 comp_1627) {
}
