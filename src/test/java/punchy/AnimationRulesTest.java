/*
 * Builds one small clip in code and drives a PoseHandler straight, without the game loop. Each
 * handler advances by fixed 0.25 s ticks at speed 1. The resulting pose is written onto a bare
 * model part and read back as its explicit transform matrix. The last two tests also set up game
 * state first through Game.play and the config save helper, because arm blacklisting and main-arm
 * handedness are read from the running client.
 */
package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_310;
import net.minecraft.class_630;

import punchy.client.access.TransformablePart;
import punchy.client.animation.PoseHandler;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.client.animation.data.BoneTrack;
import punchy.client.animation.data.Keyframe;

/** The clip rules the animation jobs rest on: sampling, loop modes, handed clip names. */
class AnimationRulesTest {
    /**
     * A part with no cubes and no children, used only as the target of pose(). JUnit makes a new
     * test instance per method, so each test starts with an unposed arm.
     */
    private final class_630 arm = new class_630(List.of(), Map.of());

    /** right_arm: rotation X from 0 to -90 degrees over 1 s, and one position key alone at 0.5 s. */
    private static AnimationClip clip(boolean loop, boolean hold) {
        // Rotation has keys at 0 s and 1 s, and position has a key only at 0.5 s. Each channel
        // therefore has its own key set to interpolate within.
        TreeMap<Float, Keyframe> keys = new TreeMap<>();
        keys.put(0f, new Keyframe(0f, null, new Vector3f(), null));
        keys.put(0.5f, new Keyframe(0.5f, new Vector3f(0, 4, 0), null, null));
        keys.put(1f, new Keyframe(1f, null, new Vector3f(-90, 0, 0), null));
        // Duration 1 s, loop and hold taken from the arguments, and a track for right_arm only.
        return new AnimationClip("test", 1f, loop, hold, Map.of("right_arm", new BoneTrack(keys)), Set.of(), new TreeMap<>(), new TreeMap<>());
    }

    /**
     * After n ticks the clip time is 0.25 × n until the clip ends, loops or holds. For example, n
     * = 1 gives 0.25 s.
     */
    private static PoseHandler playing(AnimationClip clip, boolean hold, int quarterSeconds) {
        PoseHandler handler = new PoseHandler();
        handler.play(clip, 1f, true, hold);
        for (int i = 0; i < quarterSeconds; i++) {
            handler.tick(0.25f, 1f);
        }
        return handler;
    }

    private Matrix4f pose(PoseHandler handler) {
        // The map key must match the clip's bone name, or the track never reaches the arm.
        handler.applyTransformations(Map.of("right_arm", arm), 1f);
        // The part is cast through Object to reach the added interface. A null matrix means the
        // handler set no explicit transform.
        return ((TransformablePart) (Object) arm).punchy$getExplicitTransform();
    }

    @Test
    void eachChannelInterpolatesBetweenItsOwnKeys() {
        // One tick gives t = 0.25. Rotation lerps between its own keys at 0 and 1, so 0.25 × -90 =
        // -22.5 degrees. Position has only the 0.5 s key, so y is already 4.
        Matrix4f m = pose(playing(clip(false, false), false, 1));
        assertEquals(-22.5, Math.toDegrees(m.getEulerAnglesXYZ(new Vector3f()).x), 0.01, "rotation skips the position-only key");
        assertEquals(4f, m.getTranslation(new Vector3f()).y, 1e-4f, "a lone key holds its value before it");
    }

    @Test
    void clipsLoopHoldOrEndByTheirMode() {
        // Five ticks are 1.25 s, past the 1 s end, so the clip has stopped playing. The extra tick
        // on the next line finishes the fade-out.
        PoseHandler oneShot = playing(clip(false, false), false, 5);
        assertFalse(oneShot.isPlaying());
        oneShot.tick(0.25f, 1f);
        assertNull(pose(oneShot), "after its fade-out the clip lets go of the arm");
        assertNull(oneShot.getCurrentClip());

        // A looping clip wraps 1.25 s to 0.25 s.
        PoseHandler loop = playing(clip(true, false), false, 5);
        assertTrue(loop.isPlaying());
        assertEquals(0.25f, loop.getCurrentTime(), 1e-4f);

        // Six ticks are 1.5 s. A held clip stays clamped at 1 s, on the final -90 degree key.
        PoseHandler hold = playing(clip(false, true), true, 6);
        assertTrue(hold.isPlaying());
        assertEquals(1f, hold.getCurrentTime());
        assertEquals(-90, Math.toDegrees(pose(hold).getEulerAnglesXYZ(new Vector3f()).x), 0.01);
        hold.releaseHold();
        hold.tick(0.25f, 1f);
        assertFalse(hold.isPlaying(), "a released hold ends");

        // Zero ticks, so looping is forced from t = 0. Five ticks then wrap 1.25 s to 0.25 s.
        PoseHandler forced = playing(clip(false, false), false, 0);
        forced.setLooping(true);
        for (int i = 0; i < 5; i++) forced.tick(0.25f, 1f);
        assertTrue(forced.isPlaying(), "a forced loop goes round a one-shot clip");
        forced.requestStopAfterCurrent();
        // Two ticks bring t from 0.25 to 0.75, still inside the pass. The third tick reaches 1 s
        // and ends the clip.
        for (int i = 0; i < 2; i++) forced.tick(0.25f, 1f);
        assertTrue(forced.isPlaying(), "the current pass finishes");
        forced.tick(0.25f, 1f);
        assertFalse(forced.isPlaying());
    }

    @Test
    void aRefusedClipLeavesThePlayingOneAsItWas() {
        Game.play("hold main minecraft:stick");
        // The saved config blacklists the stick held in the main hand. It also stores speed 2 and
        // the mod switched off.
        ConfigRulesTest.save("minecraft:stick");
        PoseHandler handler = playing(clip(false, false), false, 1);
        AnimationClip running = handler.getCurrentClip();
        handler.setActiveArm(class_1306.field_6183);
        // Both seek calls below must be refused, so the running clip and its time of 0.25 s
        // remain.
        handler.playAtTime(clip(true, false), 1f, true, false, 0.75f);
        handler.playAtTimeWithBlendFromCurrent(clip(true, false), 1f, false, 0.75f);
        assertEquals(running, handler.getCurrentClip());
        assertEquals(0.25f, handler.getCurrentTime(), 1e-4f, "the blacklisted arm's clip is not seeked");
    }

    @Test
    void handedClipsFollowTheHandAndTheMainArm() {
        // One tick first, so the client and its player exist.
        Game.play("tick 1");
        class_310 mc = class_310.method_1551();
        class_1268 main = class_1268.field_5808;
        class_1268 off = class_1268.field_5810;
        // With the default main arm, the main hand takes the _right clip and the off hand the
        // _left clip.
        assertEquals("use_bow_right", PunchyAnimationManager.resolveHandedClip("use_bow", mc, main).getName());
        assertEquals("use_bow_left", PunchyAnimationManager.resolveHandedClip("use_bow", mc, off).getName());
        assertEquals("attack", PunchyAnimationManager.resolveHandedClip("attack", mc, off).getName(), "an unsided clip serves both hands");
        assertEquals("use_bow_left", PunchyAnimationManager.resolveNamedClip("use_bow_left", mc, main).getName(), "a sided name is taken as given");
        assertNull(PunchyAnimationManager.resolveNamedClip("attack_left", mc, main), "without falling back to the base clip");
        // Switching the main arm swaps which side each hand resolves to.
        mc.field_1724.mainArm = class_1306.field_6182;
        try {
            assertEquals("use_bow_left", PunchyAnimationManager.resolveHandedClip("use_bow", mc, main).getName());
            assertEquals("use_bow_right", PunchyAnimationManager.resolveHandedClip("use_bow", mc, off).getName());
        } finally {
            // The main arm is restored in finally, so later tests see the default even after a
            // failed assertion.
            mc.field_1724.mainArm = class_1306.field_6183;
        }
    }
}
