// Stand-in for Windblown's ShaderPatches: which terrain shaders it patched (both, here).
package dev.windblown.client;

import java.util.HashSet;
import java.util.Set;

public final class ShaderPatches {
    public static final Set<String> APPLIED = new HashSet<>(Set.of("sodium-terrain", "vanilla-terrain"));

    public static boolean applied(String name) { return APPLIED.contains(name); }
}
