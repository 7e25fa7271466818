/*
 * Calls the in-hand physics classes directly against the live client player, whose state the
 * game's set and turn commands change. The lid and fall offsets are checked as exact numbers.
 * Shield, slime and pendulum are judged by the matrix one step leaves on a new class_4587.
 * Wall-clock sleeps of 20 ms come between frames, because the in-hand physics step by the clock.
 * Tests that lift or turn the player undo it at the end, because every test in the JVM shares the
 * same game and player.
 */
package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1688;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_746;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

import punchy.client.render.BoatInHandContext;
import punchy.client.render.InHandFallPhysics;
import punchy.client.render.InHandLidPhysics;
import punchy.client.render.MinecartInHandContext;
import punchy.client.render.PendulumPhysics;
import punchy.client.render.ShieldImpactPhysics;
import punchy.client.render.SlimeInHandPhysics;
import punchy.client.render.ToolTuning;

/** The in-hand physics respond to the player and settle back; the render contexts pair their pushes and pops. */
class PhysicsRulesTest {
    /**
     * The two arm constants that the shield and pendulum calls take and that resolveImpactArm
     * returns.
     */
    private static final class_1306 RIGHT = class_1306.field_6183;
    private static final class_1306 LEFT = class_1306.field_6182;

    /**
     * One tick runs first, so the game is started and field_1724 holds a player before it is read.
     */
    private static class_746 player() {
        Game.play("tick 1");
        return class_310.method_1551().field_1724;
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The pose one physics step leaves on a fresh stack. */
    private static Matrix4f step(Consumer<class_4587> physics) {
        class_4587 pose = new class_4587();
        physics.accept(pose);
        return pose.method_23760().method_23761();
    }

    /** Steps every 20 ms until the physics leave the pose alone; false if they never do within 5 s. */
    private static boolean settles(Runnable frame, Consumer<class_4587> physics) {
        // Each try runs the frame update first, so the physics see fresh state. A result equal to
        // new Matrix4f(), the identity, then counts as leaving the pose alone.
        for (int i = 0; i < 250; i++) {
            sleep();
            frame.run();
            if (step(physics).equals(new Matrix4f())) {
                return true;
            }
        }
        return false;
    }

    @Test
    void theLidRisesSlowlyDropsFastAndStepsByTheClock() {
        // Nanosecond timestamps: t is one second and tick is 50 ms, so the calls below span whole
        // or half ticks.
        long t = 1_000_000_000L;
        long tick = 50_000_000L;
        // With a previous time of 0 the update counts one tick. Rising from 0 toward 1 reaches
        // 0.05, while the drop from 1 toward 0 leaves 0.3: a rise covers 5% of the gap per tick, a
        // drop 70%.
        assertEquals(0.05f, InHandLidPhysics.updateLid(0f, 1f, 0L, t), 1e-5f, "a first update counts as one tick");
        assertEquals(0.3f, InHandLidPhysics.updateLid(1f, 0f, t, t + tick), 1e-5f, "drops by 70% a tick");
        // Two half-tick updates from 0 must land on the same 0.05 as one whole tick, so the result
        // depends on elapsed time, not on the frame count.
        float half = InHandLidPhysics.updateLid(0f, 1f, t, t + tick / 2);
        assertEquals(0.05f, InHandLidPhysics.updateLid(half, 1f, t, t + tick / 2), 1e-5f, "two half-tick frames rise as one tick");
        // Gaps of 2 ticks and 100 ticks give the same value, so a long pause is capped at two
        // ticks.
        assertEquals(InHandLidPhysics.updateLid(0f, 1f, t, t + 2 * tick), InHandLidPhysics.updateLid(0f, 1f, t, t + 100 * tick),
            "a pause counts as two ticks at most");
        assertEquals(0.4f, InHandLidPhysics.updateLid(0.4f, 1f, t, t), "no time, no change");

        class_746 player = player();
        assertEquals(0f, InHandLidPhysics.computeFallTarget(player), "shut on the ground");
        // This mild fall gives a target of 0.875, between 0 on the ground and the cap of 1 that
        // the harder FALL state reaches.
        Game.play("set on_ground false", "set velocity 0 -0.15 0", "set fall_distance 1");
        assertEquals(0.875f, InHandLidPhysics.computeFallTarget(player), 1e-5f, "half speed plus three quarters of half the distance");
        Game.play(InHand.FALL);
        assertEquals(1f, InHandLidPhysics.computeFallTarget(player), "wide open at most");
        Game.play(InHand.LAND);
    }

    @Test
    void theFallOffsetEasesUpPerHandAndBackOnLanding() {
        class_746 player = player();
        Game.play(InHand.FALL);
        // While falling, each call moves the offset a tenth of the way to 0.65: first 0.065, then
        // 0.065 + 0.1 × (0.65 − 0.065) = 0.1235.
        assertEquals(0.065f, InHandFallPhysics.update(player, class_1268.field_5810), 1e-5f, "a tenth of the way to 0.65");
        assertEquals(0.1235f, InHandFallPhysics.update(player, class_1268.field_5810), 1e-5f);
        // The other hand starts from 0 again, so each hand keeps its own offset.
        assertEquals(0.065f, InHandFallPhysics.update(player, class_1268.field_5808), 1e-5f, "each hand eases on its own");
        Game.play(InHand.LAND);
        // On the ground the offset shrinks to 88% per call: 0.1235 × 0.88 ≈ 0.1087. After reset
        // that hand returns 0.
        assertEquals(0.1235f * 0.88f, InHandFallPhysics.update(player, class_1268.field_5810), 1e-5f, "back down by 12% a call");
        InHandFallPhysics.reset(class_1268.field_5810);
        assertEquals(0f, InHandFallPhysics.update(player, class_1268.field_5810));
    }

    @Test
    void theShieldRecoilGoesToTheBlockingArmAddsUpAndSettles() {
        Game.play("hold main minecraft:air", "hold off minecraft:shield");
        class_746 player = player();
        assertEquals(LEFT, ShieldImpactPhysics.resolveImpactArm(player), "off-hand shield: the off arm");
        Game.play("hold main minecraft:shield");
        assertEquals(RIGHT, ShieldImpactPhysics.resolveImpactArm(player), "a main-hand shield comes first");
        // during records the resolved arm at the end of each of three ticks of using the off hand,
        // and the second entry is the one checked.
        List<class_1306> raised = PoseTrace.during(mc -> ShieldImpactPhysics.resolveImpactArm(mc.field_1724), "use off 3");
        assertEquals(LEFT, raised.get(1), "unless the off-hand one is raised");
        Game.play("hold main minecraft:air", "hold off minecraft:air", "tick 1");
        // With no shield in either hand there is no arm to resolve, and null comes back.
        assertNull(ShieldImpactPhysics.resolveImpactArm(player));

        // Two instances keep separate state: once is triggered one time and twice two times, so
        // their recoils can be compared.
        ShieldImpactPhysics once = new ShieldImpactPhysics();
        ShieldImpactPhysics twice = new ShieldImpactPhysics();
        assertEquals(new Matrix4f(), step(pose -> once.applyTo(pose, RIGHT, 1f)), "no block, no recoil");
        once.trigger(RIGHT);
        twice.trigger(RIGHT);
        twice.trigger(RIGHT);
        sleep();
        // m31 is the y translation of the JOML matrix, so a value below −0.01 means the pose was
        // pushed down.
        float single = step(pose -> once.applyTo(pose, RIGHT, 1f)).m31();
        assertTrue(single < -0.01f, "the shield is knocked down");
        // Both pushes are negative, so the double push must go deeper than 1.5 times the single
        // one: with a single push of −0.02, the double must be below −0.03.
        assertTrue(step(pose -> twice.applyTo(pose, RIGHT, 1f)).m31() < 1.5f * single, "two blocks knock harder");
        assertEquals(new Matrix4f(), step(pose -> once.applyTo(pose, LEFT, 1f)), "the other arm stays");
        // The frame runnable is empty because the recoil is advanced only by applyTo and the
        // clock.
        assertTrue(settles(() -> { }, pose -> once.applyTo(pose, RIGHT, 1f)));
    }

    @Test
    void slimeStretchesWhenFallingStartsSquashesOnLandingAndSettles() {
        class_746 player = player();
        // Each slime instance takes a first updateFrame reading before the velocity changes, so
        // the second reading sees the change: a start of falling here, a landing below.
        SlimeInHandPhysics fall = new SlimeInHandPhysics();
        fall.updateFrame(player);
        Game.play("set velocity 0 -0.3 0");
        sleep();
        fall.updateFrame(player);
        Matrix4f stretched = step(pose -> fall.applySlimeBall(pose, class_1268.field_5808, 1f));
        // m11 above 1 with m00 below 1 means taller and narrower. The block's squash further down
        // is the reverse.
        assertTrue(stretched.m11() > 1f && stretched.m00() < 1f, "stretched");
        // A second apply without a new updateFrame gives the same matrix, so applying does not
        // advance the motion.
        assertEquals(stretched, step(pose -> fall.applySlimeBall(pose, class_1268.field_5808, 1f)), "one step a frame");

        SlimeInHandPhysics land = new SlimeInHandPhysics();
        land.updateFrame(player);
        Game.play("set velocity 0 0 0");
        sleep();
        land.updateFrame(player);
        Matrix4f squashed = step(pose -> land.applySlimeBlock(pose, class_1268.field_5808, 1f));
        assertTrue(squashed.m11() < 1f && squashed.m00() > 1f, "squashed");
        // Here the frame runnable calls updateFrame every 20 ms, and within 250 steps the squash
        // must return to the identity.
        assertTrue(settles(() -> land.updateFrame(player), pose -> land.applySlimeBlock(pose, class_1268.field_5808, 1f)));
    }

    @Test
    void thePendulumKeepsToItsLimitAndForwardModeDropsTheRoll() {
        class_746 player = player();
        PendulumPhysics pendulum = new PendulumPhysics();
        ToolTuning.PhysicsSettings settings = new ToolTuning.PhysicsSettings();
        // A 10 degree limit, far below the swing that the 90 degree turn would cause.
        settings.limitDeg = 10f;
        pendulum.updateFrame(player, 1f);
        Game.play("turn 90 0");
        sleep();
        pendulum.updateFrame(player, 1f);
        Matrix4f full = step(pose -> pendulum.applyTo(pose, ToolTuning.PhysicsMode.FULL_PENDULUM, null, settings, RIGHT, 1f));
        // The roll angle is read as atan2(m01, m00) of the matrix, and its absolute value must
        // equal the limit within 0.01 degrees.
        assertEquals(10f, Math.abs(Math.toDegrees(Math.atan2(full.m01(), full.m00()))), 0.01f, "the roll stops at the limit");
        // From the same state the forward mode leaves the identity, so it applies no roll.
        assertEquals(new Matrix4f(), step(pose -> pendulum.applyTo(pose, ToolTuning.PhysicsMode.FORWARD_PENDULUM, null, settings, RIGHT, 1f)));
        // Turning back restores the shared player's facing for later tests.
        Game.play("turn -90 0");
    }

    @Test
    void thePendulumBobsWithTheWalkOnly() {
        class_746 player = player();
        PendulumPhysics pendulum = new PendulumPhysics();
        // null settings are passed here, unlike the limited pendulum above.
        Consumer<class_4587> swing = pose -> pendulum.applyTo(pose, ToolTuning.PhysicsMode.FULL_PENDULUM, null, null, RIGHT, 1f);
        pendulum.updateFrame(player, 1f);
        assertEquals(new Matrix4f(), step(swing), "at rest while standing");
        boolean swung = false;
        // Each of five rounds walks for two ticks, then updates and steps once. A single step off
        // the identity in any round is enough.
        for (int i = 0; i < 5; i++) {
            Game.play("key key.forward 2");
            sleep();
            pendulum.updateFrame(player, 1f);
            swung |= !step(swing).equals(new Matrix4f());
        }
        assertTrue(swung, "the walk swings it");
    }

    @Test
    void theRenderContextsPairPushesAndPops() {
        // Two pushes nest the context, and values set inside it survive the inner pop. The
        // outermost pop clears vy, the TNT offset and the type.
        MinecartInHandContext.push();
        MinecartInHandContext.push();
        MinecartInHandContext.setVy(-0.4);
        MinecartInHandContext.setTntOffset(0.1f);
        MinecartInHandContext.setType(class_1688.class_1689.field_7675);
        MinecartInHandContext.pop();
        assertTrue(MinecartInHandContext.isActive());
        assertEquals(0.1f, MinecartInHandContext.getTntOffset(), "kept while nested");
        MinecartInHandContext.pop();
        assertFalse(MinecartInHandContext.isActive());
        assertEquals(0.0, MinecartInHandContext.getVy());
        assertEquals(0f, MinecartInHandContext.getTntOffset());
        assertNull(MinecartInHandContext.getType(), "cleared by the outermost pop");
        // A pop with nothing pushed, then one push, must leave the context active, so a surplus
        // pop is not carried over against later pushes.
        MinecartInHandContext.pop();
        MinecartInHandContext.push();
        assertTrue(MinecartInHandContext.isActive(), "an extra pop leaves no debt");
        MinecartInHandContext.pop();

        // The boat context gets the same check, starting with an unmatched pop.
        BoatInHandContext.pop();
        BoatInHandContext.push();
        assertTrue(BoatInHandContext.isActive());
        BoatInHandContext.pop();
        assertFalse(BoatInHandContext.isActive());
    }
}
