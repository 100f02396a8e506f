// Stand-in for Forge 47's TextureStitchEvent.
package net.minecraftforge.client.event;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraftforge.eventbus.api.Event;

public class TextureStitchEvent extends Event {
    private final TextureAtlas atlas;

    public TextureStitchEvent(TextureAtlas atlas) { this.atlas = atlas; }

    public TextureAtlas getAtlas() { return atlas; }

    public static class Post extends TextureStitchEvent {
        public Post(TextureAtlas atlas) { super(atlas); }
    }
}
