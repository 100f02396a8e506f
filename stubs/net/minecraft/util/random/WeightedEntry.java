// Stand-in for Minecraft 1.20.1's WeightedEntry.
package net.minecraft.util.random;

public interface WeightedEntry {
    record Wrapper<T>(T data, int weight) implements WeightedEntry {
        public T m_146310_() { return data; }
    }
}
