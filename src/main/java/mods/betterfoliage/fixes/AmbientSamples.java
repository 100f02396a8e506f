/*
 * Computes vanilla-style smooth-lighting values for one block face by sampling light, shade and
 * occlusion from the 3x3x3 block neighbourhood around the calculator's light position. calculate
 * picks the sample in front of the face, or the centre sample, as the face value. It then reads
 * the four side neighbours around that sample and the four diagonal corners, and hands each corner
 * group to mixFrom on the calculator's AO data. Samples are memoised per index and per field in a
 * bitmask, so a field already read is not fetched again. The whole cache is dropped when the world
 * or the light position changes, or after clear.
 */
package mods.betterfoliage.fixes;

import java.util.Arrays;

import kotlin.Pair;

import mods.betterfoliage.render.lighting.AoSideHelper;
import mods.betterfoliage.render.lighting.LightingData;
import mods.betterfoliage.render.lighting.VanillaAoCalculator;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Ambient occlusion sampling. Samples of the 3x3x3 neighbourhood are cached for the current light position and
 * lazily filled only for the fields actually requested.
 */
public final class AmbientSamples {

    /**
     * Sample index is (dx+1) + 3*(dy+1) + 9*(dz+1) for offsets -1..1, so the centre (0,0,0) is 1 +
     * 3 + 9 = 13.
     */
    private static final int CENTER = 13;
    private static final int SAMPLE_COUNT = 27;

    /**
     * Bit flags for the fields of a sample; ready[] ORs together the flags already filled for each
     * index.
     */
    private static final int LIGHT = 1;
    private static final int SHADE = 2;
    private static final int OCCLUSION = 4;
    private static final int SOLID = 8;

    /**
     * Indexed by Direction.ordinal(), so calculate can look up a face's precomputed offsets
     * without a switch.
     */
    private static final Face[] FACES = Arrays.stream(Direction.values())
            .map(Face::new)
            .toArray(Face[]::new);

    private final BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

    private final BlockState[] states = new BlockState[SAMPLE_COUNT];
    private final int[] light = new int[SAMPLE_COUNT];
    private final float[] shade = new float[SAMPLE_COUNT];
    private final boolean[] occluded = new boolean[SAMPLE_COUNT];
    private final boolean[] solid = new boolean[SAMPLE_COUNT];
    /**
     * Per-sample bitmask of the LIGHT/SHADE/OCCLUSION/SOLID fields already filled; all zero means
     * the block state itself has not been read yet.
     */
    private final byte[] ready = new byte[SAMPLE_COUNT];

    private BlockAndTintGetter world;
    private int x;
    private int y;
    private int z;
    /**
     * Tri-state cache of the m_60838_ test on the calculator's block: -1 unknown, 0 false, 1 true;
     * reset together with ready[].
     */
    private int fullBlock;

    /**
     * Nulling the world makes the next calculate see a different world and discard every cached
     * sample.
     */
    public void clear() {
        world = null;
    }

    /**
     * Averages four samples into target. A neighbour with zero packed light borrows the centre's light.
     * Each 16-bit half of packed light holds one light field. After the sum is shifted right by 2,
     * the mask 0x00FF00FF keeps the low byte of each half and drops the low bits the upper field
     * pushed into the lower half.
     */
    public static void mix(LightingData target, LightingData corner, LightingData side1, LightingData side2, LightingData center) {
        // Example: center 0x00F000F0, side1 0 (borrows the centre), side2 0x00A000A0, corner
        // 0x00500050 gives 0xF0+0xF0+0xA0+0x50 = 0x280 per half, and 0x02800280 >> 2 = 0x00A000A0.
        target.colorMultiplier = (center.colorMultiplier + side1.colorMultiplier + side2.colorMultiplier + corner.colorMultiplier) * 0.25F;
        int light = center.packedLight;
        target.packedLight = (light
                + (side1.packedLight == 0 ? light : side1.packedLight)
                + (side2.packedLight == 0 ? light : side2.packedLight)
                + (corner.packedLight == 0 ? light : corner.packedLight))
                >> 2 & 0x00FF00FF;
    }

    public void calculate(
            VanillaAoCalculator calculator,
            Direction direction,
            Boolean knownFullBlock,
            LightingData output,
            LightingData[] sides,
            LightingData[] corners) {
        BlockAndTintGetter world = calculator.getWorld();
        BlockPos pos = calculator.getLightPos();
        // Cached samples are only valid for one world and light position; any change clears every
        // ready flag and the full-block result.
        if (this.world != world || x != pos.m_123341_() || y != pos.m_123342_() || z != pos.m_123343_()) {
            this.world = world;
            x = pos.m_123341_();
            y = pos.m_123342_();
            z = pos.m_123343_();
            Arrays.fill(ready, (byte) 0);
            fullBlock = -1;
        }

        Face face = FACES[direction.ordinal()];
        // A non-null knownFullBlock from the caller skips the world lookup; null falls back to the
        // cached fullBlock test.
        boolean opaque = knownFullBlock == null
                ? fullBlock(calculator.getBlockPos())
                : knownFullBlock;
        // For a full block the face is lit from the block in front of it (centre plus the face
        // normal); otherwise from the block's own position.
        int center = opaque ? CENTER + face.normal : CENTER;
        ensure(center, LIGHT | SHADE);
        output.packedLight = light[center];
        output.colorMultiplier = shade[center];

        // For a non-full block, the face keeps the centre's shade but takes light from the
        // neighbour in front, as long as that neighbour's m_60804_ test is false.
        if (!opaque) {
            int side = CENTER + face.normal;
            ensure(side, SOLID);
            if (!solid[side]) {
                ensure(side, LIGHT);
                output.packedLight = light[side];
            }
        }

        // The four side samples lie around the chosen centre, in the order of the AoSideHelper
        // sides for this face.
        for (int i = 0; i < 4; i++) {
            int offset = center + face.sideOffsets[i];
            ensure(offset, LIGHT | SHADE | OCCLUSION);
            sides[i].packedLight = light[offset];
            sides[i].colorMultiplier = shade[offset];
        }

        for (int i = 0; i < 4; i++) {
            int a = face.first[i];
            int b = face.second[i];
            int ao = face.sideOffsets[a];
            int bo = face.sideOffsets[b];
            LightingData corner = corners[i];
            // When both sides next to a corner occlude, the diagonal is hidden, so side a's values
            // are reused and the diagonal block is never read.
            if (occluded[center + ao] && occluded[center + bo]) {
                corner.packedLight = sides[a].packedLight;
                corner.colorMultiplier = sides[a].colorMultiplier;
            } else {
                int diagonal = center + ao + bo;
                ensure(diagonal, LIGHT | SHADE);
                corner.packedLight = light[diagonal];
                corner.colorMultiplier = shade[diagonal];
            }
            // Each corner is averaged with its two sides and the face value into the AO slot that
            // AoSideHelper maps this corner to.
            calculator.getAoData()[face.output[i]].mixFrom(corner, sides[a], sides[b], output);
        }
        // Marks this direction's AO data as filled so the calculator can use it.
        calculator.isValid()[direction.ordinal()] = true;
    }

    /**
     * Reads the block state at most once per light position; later calls return the cached 0/1
     * result.
     */
    private boolean fullBlock(BlockPos pos) {
        if (fullBlock < 0) {
            fullBlock = world.m_8055_(pos).m_60838_(world, pos) ? 1 : 0;
        }
        return fullBlock == 1;
    }

    /**
     * Fills only the requested fields that are still missing. Example: required LIGHT|SHADE (3)
     * with done LIGHT (1) gives missing SHADE (2), so only the shade is read and ready becomes 3.
     */
    private void ensure(int index, int required) {
        int done = ready[index];
        int missing = required & ~done;
        if (missing == 0) {
            return;
        }

        // Decodes the index back into world coordinates. Example: index 22 gives x+0 (22%3=1), y+0
        // (7%3=1), z+1 (22/9=2).
        cursor.m_122178_(x + index % 3 - 1, y + index / 3 % 3 - 1, z + index / 9 - 1);
        // The block state is read from the world only on the first fill of a sample and is reused
        // for later fields.
        BlockState state = done == 0 ? world.m_8055_(cursor) : states[index];
        states[index] = state;

        if ((missing & LIGHT) != 0) {
            light[index] = LevelRenderer.m_109537_(world, state, cursor);
        }
        if ((missing & SHADE) != 0) {
            shade[index] = state.m_60792_(world, cursor);
        }
        if ((missing & OCCLUSION) != 0) {
            occluded[index] = state.m_60739_(world, cursor) > 0;
        }
        if ((missing & SOLID) != 0) {
            solid[index] = state.m_60804_(world, cursor);
        }
        // Stores done|required, which equals done|missing, since missing is required without the
        // bits already done.
        ready[index] = (byte) (done | required);
    }

    /**
     * Converts a direction's unit step into a sample-index delta. Example: a step of (0,1,0) gives
     * 3, so CENTER + 3 = 16.
     */
    private static int indexOffset(Direction direction) {
        return direction.m_122429_() + 3 * direction.m_122430_() + 9 * direction.m_122431_();
    }

    /**
     * Per-direction index offsets, precomputed once: the face normal, four side offsets, the
     * corner-to-side index pairs and the AO output slot of each corner.
     */
    private static final class Face {
        private final int normal;
        private final int[] sideOffsets = new int[4];
        private final int[] first = new int[4];
        private final int[] second = new int[4];
        private final int[] output = new int[4];

        private Face(Direction direction) {
            AoSideHelper helper = AoSideHelper.forSide[direction.ordinal()];
            normal = indexOffset(direction);
            for (int i = 0; i < 4; i++) {
                sideOffsets[i] = indexOffset(helper.getSides()[i]);
                Pair<Integer, Integer> corners = AoSideHelper.faceCornersIdx[i];
                first[i] = corners.getFirst();
                second[i] = corners.getSecond();
                output[i] = helper.getAoIndex()[i];
            }
        }
    }
}
