/*
 * Provides caches that are emptied as a group. Each LazyInvalidatable or LazyMapInvalidatable
 * registers a clearing callback with an Invalidator when it is constructed, and a later
 * invalidate() runs every callback in registration order. Values are built on first read and built
 * again on the first read after a clear. Registration happens in the init blocks, so a cache only
 * follows invalidations that come after its construction.
 */
package mods.betterfoliage.util

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

import kotlin.reflect.KProperty

/** A group of caches that are dropped together: [invalidate] runs every registered callback. */
class Invalidator {
    /**
     * Copy-on-write lets invalidate iterate while another thread registers a callback. A callback
     * added during an invalidate pass is not run by that pass, because the iteration works on a
     * snapshot.
     */
    private val callbacks = CopyOnWriteArrayList<() -> Unit>()

    fun onInvalidate(callback: () -> Unit) { callbacks.add(callback) }

    fun invalidate() { callbacks.forEach { it() } }
}

/**
 * A lazily computed value that is dropped (and computed again on next use) whenever its [Invalidator] fires.
 * Works as a Kotlin property delegate and from Java as `getValue(null, null)`. Thread-safe; a value whose
 * computation was overtaken by an invalidation is returned once but not kept.
 */
class LazyInvalidatable<T>(invalidator: Invalidator, private val valueFactory: () -> T) {
    private class Holder<T>(val value: T)

    @Volatile private var holder: Holder<T>? = null
    @Volatile private var generation = 0

    init {
        // Runs under the same monitor as the computation in getValue, so an invalidation from
        // another thread waits for a running computation to finish. The generation bump matters
        // when invalidate is reached on the thread that is running valueFactory.
        invalidator.onInvalidate { synchronized(this) { generation++; holder = null } }
    }

    operator fun getValue(thisRef: Any?, property: KProperty<*>?): T {
        // Fast path without the lock: holder is volatile and a Holder is never changed, so a
        // non-null one is a finished value. Wrapping the value in Holder also lets a null T be
        // cached and told apart from the empty state.
        holder?.let { return it.value }
        synchronized(this) {
            // Checked again under the lock because another thread may have filled it while this
            // one waited.
            holder?.let { return it.value }
            // Example: started is 3 and an invalidation during valueFactory raises generation to
            // 4. The value is returned to this caller, but holder stays null and the next read
            // computes again.
            val started = generation
            val value = valueFactory()
            if (started == generation) holder = Holder(value)
            return value
        }
    }
}

/** A lazily filled map, one value per key, cleared whenever its [Invalidator] fires. */
class LazyMapInvalidatable<K : Any, V : Any>(invalidator: Invalidator, private val valueFactory: (K) -> V) {
    private val values = ConcurrentHashMap<K, V>()

    init {
        invalidator.onInvalidate { values.clear() }
    }

    /**
     * computeIfAbsent runs valueFactory at most once per key until the next clear. Concurrent
     * readers of the same key wait for that single computation.
     */
    operator fun get(key: K): V = values.computeIfAbsent(key, valueFactory)
}
