package mods.betterfoliage.compat.oculus

import java.lang.reflect.Method

import mods.betterfoliage.util.HasLogger

import net.minecraft.world.level.block.state.BlockState

import org.apache.logging.log4j.Level

/**
 * Reflective bridge to Iris/Oculus's `ChunkBuildBuffersExt`, so overlay quads carry
 * the shader block context of the block they belong to.
 *
 * Resolved lazily on first use; if the interface or its methods are missing, or a call
 * fails, the bridge disables itself and overlay quads are emitted untagged.
 */
object OculusBlockContext : HasLogger() {

    private const val EXT_CLASS = "net.irisshaders.iris.compat.sodium.impl.block_context.ChunkBuildBuffersExt"

    /**
     * Double-checked init: the volatile flags let the unlocked fast path see writes made inside
     * the synchronized block.
     */
    @Volatile private var initialized = false
    @Volatile private var available = false

    private var extClass: Class<*>? = null
    private var setLocalPosMethod: Method? = null
    private var setMaterialIdMethod: Method? = null
    private var resetBlockContextMethod: Method? = null

    private fun ensureInit() {
        if (initialized) return
        synchronized(this) {
            // Checked again under the lock so the reflective lookup runs only once when threads
            // race.
            if (initialized) return
            try {
                val ext = Class.forName(EXT_CLASS)
                extClass = ext
                setLocalPosMethod = ext.getMethod("iris\$setLocalPos",
                    Integer.TYPE, Integer.TYPE, Integer.TYPE)
                setMaterialIdMethod = ext.getMethod("iris\$setMaterialId",
                    BlockState::class.java, java.lang.Short.TYPE, java.lang.Byte.TYPE)
                resetBlockContextMethod = ext.getMethod("iris\$resetBlockContext")
                // Set only after all three methods resolve, so a missing method leaves the bridge
                // off.
                available = true
                detailLogger.log(
                    Level.INFO,
                    "OculusBlockContext: bridged $EXT_CLASS successfully"
                )
            } catch (t: Throwable) {
                // Any lookup failure is permanent: initialized still becomes true below, so
                // resolution is never retried.
                available = false
                detailLogger.log(
                    Level.INFO,
                    "OculusBlockContext: not available (${t.javaClass.simpleName}: ${t.message}) - overlay quads won't carry shader material tags"
                )
            }
            // Written last so a thread reading true also sees the resolved class and methods.
            initialized = true
        }
    }

    /**
     * Sets the block context of [buffers] to [state] at the block-local position
     * [localX]/[localY]/[localZ], for the quads emitted after this call.
     */
    fun tagBlock(buffers: Any, state: BlockState, localX: Int, localY: Int, localZ: Int) {
        ensureInit()
        if (!available) return
        val ext = extClass ?: return
        // Buffers of another type are skipped without disabling the bridge.
        if (!ext.isInstance(buffers)) return
        try {
            setLocalPosMethod?.invoke(buffers, localX, localY, localZ)
            // material id -1, with the block's light emission as the last argument
            setMaterialIdMethod?.invoke(buffers, state, (-1).toShort(), state.m_60791_().toByte())
        } catch (t: Throwable) {
            // One failed call turns the bridge off for the rest of the session, since initialized
            // stays true.
            available = false
            detailLogger.log(Level.WARN, "OculusBlockContext: tagBlock failed, disabling bridge", t)
        }
    }

    /**
     * Clears the block context set by [tagBlock].
     */
    fun resetBlock(buffers: Any) {
        // No ensureInit here: until tagBlock has resolved the bridge, available is false and this
        // is a no-op.
        if (!available) return
        val ext = extClass ?: return
        if (!ext.isInstance(buffers)) return
        try { resetBlockContextMethod?.invoke(buffers) }
        catch (t: Throwable) {
            available = false
            detailLogger.log(Level.WARN, "OculusBlockContext: resetBlock failed, disabling bridge", t)
        }
    }
}
