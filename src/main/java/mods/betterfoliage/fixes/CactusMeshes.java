/*
 * Builds randomised cactus cross and arm meshes and selects among them per block position.
 * makeVariants lazily bakes 64 leaning cross meshes and, for each arm axis and spike sprite, 64
 * offset arm meshes; the set is rebuilt after the cactus model's invalidator fires. prepare hashes
 * the block position into variant indices stored in CactusRenderData. lit and baked use those
 * indices to pull the matching quads from the cached lists. When the feature or graphics settings
 * disable it, prepare returns Unit.INSTANCE instead, and lit then adds no quads.
 */
package mods.betterfoliage.fixes;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import mods.betterfoliage.chunk.BlockCtx;
import mods.betterfoliage.config.CactusConfig;
import mods.betterfoliage.config.ConfigKt;
import mods.betterfoliage.config.MainConfig;
import mods.betterfoliage.model.HalfBakedKt;
import mods.betterfoliage.model.HalfBakedQuad;
import mods.betterfoliage.model.Quad;
import mods.betterfoliage.model.SpecialRenderModelsKt;
import mods.betterfoliage.model.SpriteSet;
import mods.betterfoliage.model.Vertex;
import mods.betterfoliage.render.block.vanilla.CactusRenderData;
import mods.betterfoliage.render.block.vanilla.StandardCactusModel;
import mods.betterfoliage.render.lighting.LightingPreferredFace;
import mods.betterfoliage.render.lighting.RoundLeafLightingPreferUp;
import mods.betterfoliage.render.lighting.VanillaVertexLighter;
import mods.betterfoliage.render.pipeline.Layers;
import mods.betterfoliage.util.Double3;
import mods.betterfoliage.util.GeometryKt;
import mods.betterfoliage.util.LazyInvalidatable;
import mods.betterfoliage.util.ResourcesKt;
import mods.betterfoliage.util.Rotation;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

/**
 * Prebuilds randomized cactus cross and arm meshes; they are rebuilt whenever the cactus model is invalidated.
 */
public final class CactusMeshes {

    /**
     * Must stay a power of two: variant masks its hash with VARIANTS - 1 to get an index in 0..63.
     */
    private static final int VARIANTS = 64;
    private static final double STEM_RADIUS = 0.875 / 2.0;

    private static final Direction[] ARM_AXES = {Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST};
    /**
     * Arm quads are lit with a face-preferring lighter on UP, while crosses use
     * RoundLeafLightingPreferUp.
     */
    private static final VanillaVertexLighter ARM_LIGHT = new LightingPreferredFace(Direction.UP);

    private static final LazyInvalidatable<Variants> MESHES = new LazyInvalidatable<>(StandardCactusModel.Companion.getInvalidator(), CactusMeshes::makeVariants);

    private CactusMeshes() {
    }

    public static Object prepare(StandardCactusModel model, BlockCtx ctx, RandomSource random) {
        MainConfig config = ConfigKt.getConfig();
        if (!config.getEnabled().getValue()
                || !config.getCactus().getEnabled().getValue()
                || ResourcesKt.isFastGraphics()) return Unit.INSTANCE;

        BlockPos pos = ctx.getPos();
        // Each salt gives an independent variant index for the same position: cross shape, arm
        // offset, arm axis and spike sprite.
        int crossIdx = variant(pos, 0), armPos = variant(pos, 1);
        // & 3 keeps the 0..63 variant inside the four arm axes.
        Direction armDir = ARM_AXES[variant(pos, 2) & 3];
        // Packs two 0..63 indices into one value: armIdx / 64 later picks the spike sprite, and
        // armIdx % 64 picks the offset variant.
        int armIdx = variant(pos, 3) * VARIANTS + armPos;
        return new CactusRenderData(crossIdx, armDir, armIdx);
    }

    private static int variant(BlockPos pos, int salt) {
        int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();
        // Since - binds tighter than &, both masks are & 63. Example: pos (1,0,0) with salt 0
        // gives (3*1)*(1 & 63) + 0 = 3, so variant 3.
        return ((3 * x + 5 * y + 7 * z) * ((x * x + y * y + z * z + x * y + y * z + z * x + salt * salt) & VARIANTS - 1) + 11 * salt) & VARIANTS - 1;
    }

    public static List<Pair<HalfBakedQuad, VanillaVertexLighter>> lit(StandardCactusModel model, Object data, RenderType layer) {
        // Only CactusRenderData on the cactus layer produces extra quads; all other combinations
        // get an empty list.
        if (!(data instanceof CactusRenderData renderData) || layer != Layers.INSTANCE.getCactus()) return List.of();

        // Builds the meshes on first use after an invalidation; later calls return the same lists.
        Variants variants = MESHES.getValue(null, null);
        List<Pair<HalfBakedQuad, VanillaVertexLighter>> cross = variants.cross.get(renderData.getCrossIdx());
        List<Pair<HalfBakedQuad, VanillaVertexLighter>> arm = variants.arm(renderData);
        ArrayList<Pair<HalfBakedQuad, VanillaVertexLighter>> result = new ArrayList<>(cross.size() + arm.size());
        result.addAll(cross);
        result.addAll(arm);
        return result;
    }

    public static List<BakedQuad> baked(StandardCactusModel model, BlockState state, Direction side, RandomSource random, ModelData data, RenderType layer) {
        boolean special = data.get(SpecialRenderModelsKt.getRENDER_DATA()) instanceof CactusRenderData;
        // With render data, the stem model is used instead of the base model, and extra quads go
        // only into the unculled list (side null) on the cactus layer.
        BakedModel source = special ? model.rlfoliage$getStem() : model.getBase();
        List<BakedQuad> quads = source.getQuads(state, side, random, data, layer);
        if (!special || side != null || layer != Layers.INSTANCE.getCactus()) return quads;

        List<Pair<HalfBakedQuad, VanillaVertexLighter>> lit = lit(model, data.get(SpecialRenderModelsKt.getRENDER_DATA()), layer);
        ArrayList<BakedQuad> result = new ArrayList<>(quads.size() + lit.size());
        result.addAll(quads);
        // Only the baked form of each quad is kept; the lighter paired with it is used only by the
        // lit path.
        for (Pair<HalfBakedQuad, VanillaVertexLighter> quad : lit) result.add(quad.getFirst().getBaked());
        return result;
    }

    private static Variants makeVariants() {
        CactusConfig config = ConfigKt.getConfig().getCactus();
        double size = config.getSize().getValue();
        double sizeVariation = config.getSizeVariation().getValue();
        double hOffset = config.getHOffset().getValue();

        SpriteSet spikes = StandardCactusModel.Companion.getThornSprites();
        TextureAtlasSprite cross = StandardCactusModel.Companion.getCrossSprite();
        ArrayList<List<Pair<HalfBakedQuad, VanillaVertexLighter>>> crossVariants = new ArrayList<>(VARIANTS);
        // The list order is axis, then sprite, then offset variant, which is the order
        // Variants.arm uses to compute its index.
        ArrayList<List<Pair<HalfBakedQuad, VanillaVertexLighter>>> armVariants = new ArrayList<>(ARM_AXES.length * VARIANTS * spikes.getNum());
        Quad baseCross = Quad.Companion.verticalRectangle(-0.5, 0.5, 0.5, -0.5, -0.705, 0.705).scale(1.4).sprite(cross);
        Quad baseArm = Quad.Companion.verticalRectangle(-STEM_RADIUS, STEM_RADIUS, STEM_RADIUS, -STEM_RADIUS, 0.0, 1.2374).scale(size).move(new Double3(0.0, STEM_RADIUS, 0.0));

        for (int i = 0; i < VARIANTS; i++) {
            Double3 offset = disk(i, sizeVariation);
            // Vertices with U below 0 move by +offset and the rest by -offset, so the two halves
            // of each plane shift in opposite directions.
            List<Quad> model = cross(baseCross, (Quad quad) -> quad.transformV((Vertex current) -> current.copy(
                    current.getXyz().plus(current.getUv().getU() < 0.0 ? offset : offset.unaryMinus()),
                    current.getUv(), current.getColor(), current.getNormal())));
            crossVariants.add(bake(model, RoundLeafLightingPreferUp.INSTANCE));
        }

        // Clamped to at least one so Variants.arm never takes a modulus by zero. With no sprites,
        // spikes.get(0) is still requested.
        int spikeSprites = Math.max(1, spikes.getNum());
        for (Direction axis : ARM_AXES) {
            Rotation rotation = GeometryKt.rot(axis);
            for (int sprite = 0; sprite < spikeSprites; sprite++) {
                Quad spikeArm = baseArm.sprite(spikes.get(sprite));
                for (int i = 0; i < VARIANTS; i++) {
                    Double3 offset = disk(i, hOffset);
                    List<Quad> model = cross(spikeArm, (Quad quad) -> quad.move(offset).rotate(rotation));
                    armVariants.add(bake(model, ARM_LIGHT));
                }
            }
        }
        return new Variants(crossVariants, armVariants, spikeSprites);
    }

    /**
     * Returns four copies of the quad, the i-th rotated by rotation.times(i) about UP, with UV
     * mirrored on copies 2 and 3, then passed through transform.
     */
    private static List<Quad> cross(Quad quad, Function1<Quad, Quad> transform) {
        Rotation rotation = GeometryKt.rot(Direction.UP);
        ArrayList<Quad> result = new ArrayList<>(4);
        for (int i = 0; i < 4; i++) {
            result.add(transform.invoke(quad.rotate(rotation.times(i)).mirrorUV(i > 1, false)));
        }
        return result;
    }

    /**
     * Point on a horizontal circle at angle 2*PI*variant/64. Example: variant 16 gives angle PI/2,
     * i.e. about (0, 0, radius).
     */
    private static Double3 disk(int variant, double radius) {
        double angle = 2.0 * Math.PI * variant / VARIANTS;
        return new Double3(Math.cos(angle) * radius, 0.0, Math.sin(angle) * radius);
    }

    private static List<Pair<HalfBakedQuad, VanillaVertexLighter>> bake(List<Quad> quads, VanillaVertexLighter lighting) {
        List<HalfBakedQuad> baked = HalfBakedKt.bake(quads, false, false);
        return baked.stream().map((HalfBakedQuad quad) -> new Pair<>(quad, lighting)).toList();
    }

    private record Variants(
            List<List<Pair<HalfBakedQuad, VanillaVertexLighter>>> cross,
            List<List<Pair<HalfBakedQuad, VanillaVertexLighter>>> arms,
            int sprites) {

        /**
         * Inverse of the layout built in makeVariants. Example: armIdx 130, sprites 2, EAST:
         * sprite 130/64 % 2 = 0, variant 130 % 64 = 2, index (2*2+0)*64+2 = 258.
         */
        List<Pair<HalfBakedQuad, VanillaVertexLighter>> arm(CactusRenderData data) {
            int axis = switch (data.getArmDir()) {
                case NORTH -> 0;
                case SOUTH -> 1;
                case EAST -> 2;
                case WEST -> 3;
                default -> throw new IllegalArgumentException("Cactus arm must use a horizontal axis");
            };
            int spikeSprite = data.getArmIdx() / VARIANTS % sprites;
            return arms.get((axis * sprites + spikeSprite) * VARIANTS + data.getArmIdx() % VARIANTS);
        }
    }
}
