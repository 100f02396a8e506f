package mods.betterfoliage.config

import mods.betterfoliage.fixes.ConfigRefresh

import net.minecraftforge.common.ForgeConfigSpec

/**
 * Wraps a [ForgeConfigSpec.ConfigValue] with the metadata extra config consumers need
 * (display comment, default, and optional numeric range bounds).
 */
class ConfigEntry<T : Any>(
    private val forgeValue: ForgeConfigSpec.ConfigValue<T>,
    val comment: String,
    val default: T,
    val min: T? = null,
    val max: T? = null,
) {
    /**
     * Read from the Forge value on each access, never cached.
     */
    val value: T get() = forgeValue.get()

    /**
     * Last path segment only, e.g. "hOffset" rather than "algae.hOffset".
     */
    val name: String get() = forgeValue.path.last()

    fun set(newValue: T) {
        // Captured before the write so ConfigRefresh receives both old and new values.
        val oldValue = value
        forgeValue.set(newValue)
        forgeValue.save()
        ConfigRefresh.changed(oldValue, newValue)
    }

    val isDefault: Boolean get() = value == default
}
