// Stand-in for Forge 47's RenderLevelStageEvent: one stage of drawing the level, with its pose
// stack and camera (Forge's constructor also takes the level renderer, projection, ticks and frustum).
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraftforge.eventbus.api.Event;

public class RenderLevelStageEvent extends Event {
    public static final class Stage {
        public static final Stage AFTER_CUTOUT_BLOCKS = new Stage();
    }

    private final Stage stage;
    private final PoseStack poseStack;
    private final Camera camera;

    public RenderLevelStageEvent(Stage stage, PoseStack poseStack, Camera camera) { this.stage = stage; this.poseStack = poseStack; this.camera = camera; }

    public Stage getStage() { return stage; }
    public PoseStack getPoseStack() { return poseStack; }
    public Camera getCamera() { return camera; }
}
