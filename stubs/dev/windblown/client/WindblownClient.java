// Stand-in for Windblown's client config: leaf and water-plant sway switches.
package dev.windblown.client;

public final class WindblownClient {
    private static final Config CONFIG = new Config();

    public static Config config() { return CONFIG; }

    public static final class Config {
        public boolean leaves = true, waterPlants = true;

        public boolean leaves() { return leaves; }
        public boolean waterPlants() { return waterPlants; }
    }
}
