package mods.betterfoliage.util

import net.minecraft.client.GraphicsStatus
import net.minecraft.client.Minecraft

/** True when the client renders with "Fast" graphics, where the mod adds no extra geometry. */
fun isFastGraphics(): Boolean =
    Minecraft.m_91087_().f_91066_.m_232060_().m_231551_() == GraphicsStatus.FAST
