// Stand-in for Forge 47's IExtensionPoint.
package net.minecraftforge.fml;

import java.util.function.BiPredicate;
import java.util.function.Supplier;

public interface IExtensionPoint<T extends Record> {
    record DisplayTest(Supplier<String> suppliedVersion, BiPredicate<String, Boolean> remoteVersionTest) implements IExtensionPoint<DisplayTest> {
        public static final String IGNORESERVERONLY = "OHNOES";
        public static final Supplier<DisplayTest> IGNORE_ALL_VERSION = () -> new DisplayTest(() -> IGNORESERVERONLY, (remote, isServer) -> true);
    }
}
