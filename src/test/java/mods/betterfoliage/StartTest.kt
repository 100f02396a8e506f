/*
 * Starts the mod on the client and checks what it registers at construction: the display test
 * extension point, one CLIENT config file, and the listener types on the mod and Forge buses in
 * registration order. Because the lists are compared in order, adding, removing or reordering a
 * listener fails the test.
 */
package mods.betterfoliage

import host.Host
import net.minecraftforge.api.distmarker.Dist
import net.minecraftforge.fml.IExtensionPoint
import net.minecraftforge.fml.ModLoadingContext
import net.minecraftforge.fml.config.ModConfig
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class StartTest {
    @Test
    fun `the client start registers the config and listens on both buses`() {
        Host.start(Dist.CLIENT)
        val context = ModLoadingContext.get()
        assertEquals(listOf(IExtensionPoint.DisplayTest::class.java), context.extensionPoints.keys.toList())
        assertEquals(listOf(ModConfig.Type.CLIENT to "betterfoliage-client.toml"), context.configs.map { it.type to it.fileName })
        assertEquals(listOf("AddPackFindersEvent", "TextureStitchEvent.Post", "ModelEvent.ModifyBakingResult",
            "ModConfigEvent.Loading", "ModConfigEvent.Reloading"), Host.modBus().listenerTypes())
        assertEquals(listOf("TickEvent.ClientTickEvent", "TickEvent.ClientTickEvent", "TickEvent.ClientTickEvent",
            "RenderLevelStageEvent", "TickEvent.ClientTickEvent"), Host.forgeBus().listenerTypes())
    }
}
