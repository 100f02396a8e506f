/*
 * Combines the packed light of the two blocks above pos, taking the larger value of each of the
 * two light channels separately.
 */
package mods.betterfoliage.fixes;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockAndTintGetter;

public final class ReedLighting {

    private ReedLighting() {
    }

    public static int sample(BlockAndTintGetter level, BlockPos pos, BlockPos.MutableBlockPos cursor) {
        // The cursor is set one block above pos and then moved up again, so top is read two blocks
        // above pos. The cursor is left at that position.
        int above = LevelRenderer.m_109541_(level, cursor.m_122159_(pos, Direction.UP));
        int top = LevelRenderer.m_109541_(level, cursor.m_122173_(Direction.UP));
        return LightTexture.m_109885_(
                Math.max(LightTexture.m_109883_(above), LightTexture.m_109883_(top)),
                Math.max(LightTexture.m_109894_(above), LightTexture.m_109894_(top)));
    }
}
