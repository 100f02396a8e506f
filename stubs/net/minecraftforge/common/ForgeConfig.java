// Stand-in for Forge 47's ForgeConfig: the client option that turns on the experimental light pipeline.
package net.minecraftforge.common;

public class ForgeConfig {
    public static final Client CLIENT = new Client();

    public static class Client {
        /**
         * Fixed at false here and never read from a file, where Forge takes this option from the
         * client config.
         */
        public final ForgeConfigSpec.BooleanValue experimentalForgeLightPipelineEnabled = ForgeConfigSpec.BooleanValue.fixed(false);
    }
}
