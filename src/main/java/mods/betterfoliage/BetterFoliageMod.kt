/*
 * Sets the mod up the first time the object is used. The init block builds the client config spec
 * and keeps the MainConfig bound to it, then registers the spec with the loading context. It then
 * wires the handlers onto the two event buses. MainConfig must define its options on the builder
 * before build() is called, or those options are left out of the registered spec.
 */
package mods.betterfoliage

import mods.betterfoliage.config.MainConfig
import mods.betterfoliage.fixes.FoliageParticleTicks
import mods.betterfoliage.render.block.vanilla.LilypadMeshes

import net.minecraftforge.common.ForgeConfigSpec
import net.minecraftforge.common.MinecraftForge
import net.minecraftforge.eventbus.api.IEventBus
import net.minecraftforge.fml.ModLoadingContext
import net.minecraftforge.fml.config.ModConfig
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext

/**
 * The mod's client start, reached from ClientBootstrap: builds and registers the client config and
 * joins the parts to the mod bus and the Forge bus.
 */
object BetterFoliageMod {
    val bus: IEventBus = FMLJavaModLoadingContext.get().modEventBus

    val config: MainConfig

    init {
        val builder = ForgeConfigSpec.Builder()
        config = MainConfig(builder)
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, builder.build())
        // BetterFoliage's handlers go on the mod bus. The particle and lily pad hooks below go on
        // the game's Forge bus.
        bus.register(BetterFoliage)
        MinecraftForge.EVENT_BUS.addListener(FoliageParticleTicks::leaves)
        MinecraftForge.EVENT_BUS.addListener(FoliageParticleTicks::souls)
        MinecraftForge.EVENT_BUS.addListener(LilypadMeshes::onClientTick)
        MinecraftForge.EVENT_BUS.addListener(LilypadMeshes::onRenderLevel)
    }
}
