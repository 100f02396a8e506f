/*
 * Registers the betterfoliage.mixins.json configuration with the Mixin library when the
 * connector's connect hook is invoked.
 */
package mods.betterfoliage;

import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.connect.IMixinConnector;

public class MixinConnector implements IMixinConnector {
    @Override
    public void connect() {
        Mixins.addConfiguration("betterfoliage.mixins.json");
    }
}
