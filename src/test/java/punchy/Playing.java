package punchy;

import punchy.client.animation.PoseHandler;
import punchy.client.animation.PunchyAnimationManager;

/** What the player sees of the hands: the clip each handler plays, and the arms' layer in a frame. */
final class Playing {
    private Playing() {
    }

    /** The clip the main pose handler plays, or null. */
    static String pose() {
        return name(PunchyAnimationManager.POSE_HANDLER);
    }

    /** The clip the swim handler plays, or null. */
    static String swim() {
        return name(PunchyAnimationManager.SWIM_HANDLER);
    }

    private static String name(PoseHandler h) {
        return h.isPlaying() && h.getCurrentClip() != null ? h.getCurrentClip().getName() : null;
    }

    /** The first-person arms in a new frame (24 quads: both arms with sleeves; 12: one). */
    static Game.Layer arms() {
        return Game.layer(Game.frame(), "entity_cutout(minecraft:textures/entity/player/");
    }

    /** The largest move of a bounding-box corner coordinate between two draws of a layer. */
    static float moved(Game.Layer a, Game.Layer b) {
        float m = 0;
        for (int i = 0; i < 3; i++) {
            m = Math.max(m, Math.max(Math.abs(a.min()[i] - b.min()[i]), Math.abs(a.max()[i] - b.max()[i])));
        }
        return m;
    }
}
