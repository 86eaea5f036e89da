// Stand-in for Minecraft's NativeImageBackedTexture (intermediary class_1043), not the game: holds the
// image.
package net.minecraft;

import java.util.function.Supplier;

public class class_1043 extends class_1044 {
    private final class_1011 image;

    public class_1043(Supplier<String> name, class_1011 image) {
        this.image = image;
    }

    public class_1011 method_4525() {
        return image;
    }
}
