package punchy;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_310;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;

/** Watches the game at the end of every tick, after the mod's own tick, the way another client mod would. */
final class PoseTrace {
    private static final List<Object> LOG = new ArrayList<>();
    private static Function<class_310, ?> probe;

    private PoseTrace() {
    }

    /** Runs the commands and returns what the probe saw at the end of each tick they took. */
    @SuppressWarnings("unchecked")
    static <T> List<T> during(Function<class_310, T> watch, String... commands) {
        if (probe == null) {
            Game.play("tick 1"); // starts the game first, so this listener follows the mod's
            ClientTickEvents.END_CLIENT_TICK.register(mc -> LOG.add(probe.apply(mc)));
        }
        probe = watch;
        LOG.clear();
        Game.play(commands);
        return (List<T>) new ArrayList<>(LOG);
    }

    /** The clip the pose handler holds (playing or fading out), or null. */
    static String clip() {
        AnimationClip clip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        return clip == null ? null : clip.getName();
    }

    static String clip(class_310 mc) {
        return clip();
    }

    static boolean playing() {
        return PunchyAnimationManager.POSE_HANDLER.isPlaying();
    }

    static float time() {
        return PunchyAnimationManager.POSE_HANDLER.getCurrentTime();
    }

    static float time(class_310 mc) {
        return time();
    }
}
