// Stand-in for Forge 47's RenderLevelStageEvent: one stage of drawing the level, with its pose
// stack and the buffer that stage's geometry goes to.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraftforge.eventbus.api.Event;

public class RenderLevelStageEvent extends Event {
    public static final class Stage {
        public static final Stage AFTER_CUTOUT_BLOCKS = new Stage();
    }

    private final Stage stage;
    private final PoseStack poseStack;
    private final VertexConsumer buffer;

    public RenderLevelStageEvent(Stage stage, PoseStack poseStack, VertexConsumer buffer) { this.stage = stage; this.poseStack = poseStack; this.buffer = buffer; }

    public Stage getStage() { return stage; }
    public PoseStack getPoseStack() { return poseStack; }
    /** The stand-in's buffer for this stage (the game would take one from its buffer source). */
    public VertexConsumer getBuffer() { return buffer; }
}
