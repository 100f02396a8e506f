/*
 * Starts the mod as a dedicated server and checks that it registers only the display test
 * extension point. It must register no config and no listener on the mod bus or the Forge bus.
 */
package mods.betterfoliage

import host.Host
import net.minecraftforge.api.distmarker.Dist
import net.minecraftforge.fml.IExtensionPoint
import net.minecraftforge.fml.ModLoadingContext
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ServerStartTest {
    @Test
    fun `a dedicated server registers only the display test`() {
        Host.start(Dist.DEDICATED_SERVER)
        assertEquals(listOf(IExtensionPoint.DisplayTest::class.java), ModLoadingContext.get().extensionPoints.keys.toList())
        assertTrue(ModLoadingContext.get().configs.isEmpty())
        assertTrue(Host.modBus().listenerTypes().isEmpty() && Host.forgeBus().listenerTypes().isEmpty())
    }
}
