/*
 * Adds a downward-motion tilt to the paddle parts of a raft model after its normal `setupAnim` has
 * run. This applies only to boats that implement `BoatLidState` and report being in hand. The
 * vertical speed from the lid state sets the tilt. `resolvePaddle` finds each paddle by
 * reflection: first through part-typed fields whose names mention "paddle" and the side, then
 * through a name search down the part tree from a root part. Found parts are cached per model
 * instance, so the reflective search repeats only for models where nothing was found.
 */
package punchy.mixin.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_1690;
import net.minecraft.class_3532;
import net.minecraft.class_630;
import net.minecraft.class_7754;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.render.BoatLidState;
import punchy.config.PunchyConfig;

@Mixin(class_7754.class)
public class RaftModelMixin {

    /**
     * Keyed by identity, so each model instance gets its own entry even if models compare equal;
     * only successful lookups are stored.
     */
    @Unique
    private static final Map<Object, class_630> LEFT_PADDLE_CACHE = new IdentityHashMap<>();
    @Unique
    private static final Map<Object, class_630> RIGHT_PADDLE_CACHE = new IdentityHashMap<>();

    /**
     * Tried in this order during the tree search, each matched as a substring of lowercased child
     * keys.
     */
    @Unique
    private static final String[] LEFT_PADDLE_NAMES = new String[] { "left_paddle", "paddle_left", "leftpaddle", "paddleleft" };
    @Unique
    private static final String[] RIGHT_PADDLE_NAMES = new String[] { "right_paddle", "paddle_right", "rightpaddle", "paddleright" };

    /**
     * TAIL injection adds the tilt on top of whatever rotations `setupAnim` has just written for
     * this call.
     */
    @Inject(method = "setupAnim(Lnet/minecraft/world/entity/vehicle/Boat;FFFFF)V", at = @At("TAIL"))
    private void punchy$applyPaddlePhysics(class_1690 boat, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch, CallbackInfo ci) {
        // Returns early when the config disables boat first-person animations, when the boat lacks
        // the lid state, or when it is not marked in hand.
        if (PunchyConfig.disableBoatFirstPersonAnimations()) return;
        if (!(boat instanceof BoatLidState lidState)) return;
        if (!lidState.punchy$isInHand()) return;

        double vy = lidState.punchy$getVy();
        float tilt = 0.0f;
        // Only downward speed beyond 0.01 tilts, so rising or nearly still boats get 0. For
        // example, `vy` -0.4 gives a tilt of 0.51.
        if (vy < -0.01) {
            tilt = (float) (-vy) * 1.275f;
        }

        // The clamp caps the tilt at 1.275, which is reached once `vy` is -1.0 or lower.
        float paddleTilt = class_3532.method_15363(tilt, -1.275f, 1.275f);

        class_630 left = resolvePaddle(this, true);
        class_630 right = resolvePaddle(this, false);

        // Both paddles get the same increment, and a paddle that cannot be resolved is skipped.
        if (left != null) {
            left.field_3654 += paddleTilt;
        }
        if (right != null) {
            right.field_3654 += paddleTilt;
        }
    }

    @Unique
    private static class_630 resolvePaddle(Object model, boolean left) {
        if (model == null) return null;
        Map<Object, class_630> cache = left ? LEFT_PADDLE_CACHE : RIGHT_PADDLE_CACHE;
        class_630 cached = cache.get(model);
        if (cached != null) return cached;

        String side = left ? "left" : "right";

        Class<?> cursor = model.getClass();
        while (cursor != null && cursor != Object.class) {
            for (Field field : cursor.getDeclaredFields()) {
                if (!class_630.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                String name = field.getName().toLowerCase(Locale.ROOT);
                // Substring matching on the lowercased name, so `leftPaddle` and `paddle_left`
                // both match for "left".
                if (!name.contains("paddle") || !name.contains(side)) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    class_630 part = (class_630) field.get(model);
                    // A null field value is not cached, so it is looked up again on the next call.
                    if (part != null) {
                        cache.put(model, part);
                        return part;
                    }
                } catch (IllegalAccessException ignored) {
                }
            }
            cursor = cursor.getSuperclass();
        }

        class_630 root = findRootPart(model);
        if (root == null) return null;

        String[] candidates = left ? LEFT_PADDLE_NAMES : RIGHT_PADDLE_NAMES;
        for (String candidate : candidates) {
            class_630 found = findChildRecursive(root, candidate);
            if (found != null) {
                cache.put(model, found);
                return found;
            }
        }

        return null;
    }

    @Unique
    private static class_630 findRootPart(Object model) {
        Class<?> cursor = model.getClass();
        while (cursor != null && cursor != Object.class) {
            try {
                Method method = cursor.getDeclaredMethod("root");
                if (class_630.class.isAssignableFrom(method.getReturnType())) {
                    method.setAccessible(true);
                    return (class_630) method.invoke(model);
                }
            } catch (Throwable ignored) {
            }
            for (Field field : cursor.getDeclaredFields()) {
                if (!class_630.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    return (class_630) field.get(model);
                } catch (IllegalAccessException ignored) {
                }
            }
            cursor = cursor.getSuperclass();
        }
        return null;
    }

    @Unique
    private static class_630 findChildRecursive(class_630 root, String name) {
        if (root == null || name == null) return null;
        try {
            class_630 direct = root.method_32086(name);
            if (direct != null) {
                return direct;
            }
        } catch (Throwable ignored) {
        }

        Map<String, class_630> children = getChildren(root);
        if (children == null || children.isEmpty()) {
            return null;
        }

        for (Map.Entry<String, class_630> entry : children.entrySet()) {
            String key = entry.getKey();
            if (key != null && key.toLowerCase(Locale.ROOT).contains(name)) {
                return entry.getValue();
            }
        }

        for (class_630 child : children.values()) {
            class_630 found = findChildRecursive(child, name);
            if (found != null) {
                return found;
            }
        }

        return null;
    }

    @Unique
    private static Map<String, class_630> getChildren(class_630 part) {
        Class<?> cursor = part.getClass();
        while (cursor != null && cursor != Object.class) {
            for (Field field : cursor.getDeclaredFields()) {
                if (!Map.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(part);
                    if (value instanceof Map<?, ?> map) {
                        @SuppressWarnings("unchecked")
                        Map<String, class_630> children = (Map<String, class_630>) map;
                        return children;
                    }
                } catch (IllegalAccessException ignored) {
                }
            }
            cursor = cursor.getSuperclass();
        }
        return null;
    }
}
