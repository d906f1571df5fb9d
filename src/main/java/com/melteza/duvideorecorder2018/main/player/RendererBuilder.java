/*
 * Builds track renderers into a PlayerEngine, with a cancel hook.
 */
package com.melteza.duvideorecorder2018.main.player;

public interface RendererBuilder {
    void buildRenderers(PlayerEngine player);

    void cancel();
}
