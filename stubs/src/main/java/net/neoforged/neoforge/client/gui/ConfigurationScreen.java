// Stand-in for NeoForge's ConfigurationScreen: the generic screen over a mod's registered configs; draws nothing.
package net.neoforged.neoforge.client.gui;

import net.minecraft.class_2561;
import net.minecraft.class_437;
import net.neoforged.fml.ModContainer;

public class ConfigurationScreen extends class_437 {
    public final ModContainer container;
    public final class_437 parent;

    public ConfigurationScreen(ModContainer container, class_437 parent) {
        super(class_2561.method_43470(container.getModId() + " configuration"));
        this.container = container;
        this.parent = parent;
    }
}
