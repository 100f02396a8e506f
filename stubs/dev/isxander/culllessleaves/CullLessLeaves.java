// Stand-in for Cull Less Leaves: its config (enabled, depth).
package dev.isxander.culllessleaves;

public final class CullLessLeaves {
    private static final Config CONFIG = new Config();

    public static Config getConfig() { return CONFIG; }

    public static final class Config {
        public boolean enabled = true;
        public int depth = 2;
    }
}
