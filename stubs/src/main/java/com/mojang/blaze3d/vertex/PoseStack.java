// Stand-in for Mojang's PoseStack: a stack of 2D transforms (z is ignored) that GuiGraphics draws through.
package com.mojang.blaze3d.vertex;

import java.awt.geom.AffineTransform;
import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<AffineTransform> stack = new ArrayDeque<>();
    private AffineTransform pose = new AffineTransform();

    public void pushPose() {
        stack.push(new AffineTransform(pose));
    }

    public void popPose() {
        pose = stack.pop();
    }

    public void translate(float x, float y, float z) {
        pose.translate(x, y);
    }

    public void scale(float x, float y, float z) {
        pose.scale(x, y);
    }

    /** The current transform (for the GuiGraphics stand-in). */
    public AffineTransform transform() { return pose; }
}
