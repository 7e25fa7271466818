// Plain stand-in for the player-animation library's access point: one animation layer per player and id.
package com.zigythebird.playeranim.api;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_746;

public final class PlayerAnimationAccess {
    private static final Map<String, Layer> LAYERS = new HashMap<>();

    private PlayerAnimationAccess() {
    }

    public static Layer getPlayerAnimationLayer(class_746 player, class_2960 id) {
        return LAYERS.computeIfAbsent(System.identityHashCode(player) + "/" + id, k -> new Layer());
    }

    public static class Layer {
        public Object animation;
        public Object pose;

        public void triggerAnimation(Object animation) {
            this.animation = animation;
        }

        public void stopTriggeredAnimation() {
            animation = null;
        }

        public void setPose(Object pose, boolean leftHanded) {
            this.pose = pose;
        }
    }
}
