package punchy.client.animation;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_310;
import net.minecraft.class_3300;

import punchy.client.animation.data.AnimationClip;
import punchy.client.animation.io.PunchyAnimationLoader;

/**
 * Follows the first-person POSE_HANDLER with a handler of its own for the local player's
 * third-person model: whenever the first-person clip starts, restarts or wraps, HANDLER plays the
 * third-person clip of the same name (from assets/punchy/third_person_animations/), or else the
 * first-person clip itself, from the same time; when it stops, HANDLER blends out. HANDLER never
 * has an active arm, so it leaves the first-person idle balance alone; PunchyThirdPersonAnimator
 * picks the arms.
 */
public final class PunchyThirdPersonAnimationManager {
    public static final PoseHandler HANDLER = new PoseHandler();
    private static final Map<String, AnimationClip> CLIPS = new HashMap<>();
    private static AnimationClip source;
    private static float sourceTime;

    private PunchyThirdPersonAnimationManager() {
    }

    public static void loadAnimations(class_3300 resourceManager) {
        CLIPS.clear();
        CLIPS.putAll(PunchyAnimationLoader.loadAll(resourceManager, "third_person_animations"));
        source = null;
        HANDLER.stop();
    }

    public static void tick(class_310 client) {
        PoseHandler firstPerson = PunchyAnimationManager.POSE_HANDLER;
        AnimationClip clip = firstPerson.isPlaying() ? firstPerson.getCurrentClip() : null;
        float time = firstPerson.getCurrentTime();
        float lastTime = sourceTime;
        sourceTime = time;
        if (clip != source || (clip != null && time < lastTime)) {
            source = clip;
            if (clip != null) {
                // Starts at the time the first-person handler already reached this tick.
                HANDLER.playAtTime(CLIPS.getOrDefault(clip.getName(), clip), PunchyAnimationManager.clipSpeedMultiplier(clip),
                        false, false, time);
                HANDLER.setLooping(true);
                return;
            }
            HANDLER.stopImmediateWithBlendOut();
        }
        HANDLER.tick(0.05f, PunchyAnimationManager.ANIMATION_SPEED);
    }
}
