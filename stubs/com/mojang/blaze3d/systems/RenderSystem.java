// Stand-in for the game's render system (plain): the model-view and projection matrices, which the
// host sets each frame.
package com.mojang.blaze3d.systems;

import org.joml.Matrix4f;

public final class RenderSystem {

    private static final Matrix4f MODEL_VIEW = new Matrix4f(), PROJECTION = new Matrix4f();

    public static Matrix4f getModelViewMatrix() { return MODEL_VIEW; }
    public static Matrix4f getProjectionMatrix() { return PROJECTION; }
}
