/*
 * Config-driven random gates for mycelium grass and netherrack roots, each measured as a
 * population out of 64. defineRoots must run while the config spec is built, before rootBlocked or
 * rootsEnabled read rootsPopulation.
 */
package mods.betterfoliage.fixes;

import mods.betterfoliage.config.ConfigEntry;
import mods.betterfoliage.config.ConfigKt;

import net.minecraft.util.RandomSource;
import net.minecraftforge.common.ForgeConfigSpec;

public final class FoliageRules {
    private static ConfigEntry<Integer> rootsPopulation;

    public static void defineRoots(ForgeConfigSpec.Builder builder) {
        var comment = "Chance (out of 64) that exposed netherrack gets hanging roots; 0 disables roots";
        rootsPopulation = new ConfigEntry<>(
                builder.comment(comment).defineInRange("population", 64, 0, 64),
                comment, 64, 0, 64);
    }

    public static boolean mycelium(boolean candidate, RandomSource random) {
        var config = ConfigKt.getConfig().getShortGrass();
        if (!candidate || !config.getEnabled().getValue()) return false;
        int population = config.getPopulation().getValue();
        // 64 or more always passes; otherwise a draw below 64 must be under population, e.g. 16
        // passes about a quarter of the time.
        return population >= 64 || population > 0 && random.m_188503_(64) < population;
    }

    public static boolean rootBlocked(boolean semanticallyBlocked, RandomSource random) {
        if (semanticallyBlocked) return true;
        int population = rootsPopulation.getValue();
        // Population 0 always blocks and 64 never blocks at random; e.g. 48 blocks draws of 48 to
        // 63, about a quarter.
        return population <= 0 || population < 64 && random.m_188503_(64) >= population;
    }

    static boolean rootsEnabled() { return rootsPopulation.getValue() > 0; }

    private FoliageRules() {}
}
