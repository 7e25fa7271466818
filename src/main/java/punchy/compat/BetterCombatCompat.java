/*
 * Bridges to the optional BetterCombat client classes entirely by reflection, so this class works
 * whether or not they are on the classpath. initialize runs once: it detects the events class,
 * then registers dynamic-proxy listeners on the ATTACK_START and ATTACK_HIT publishers. Those
 * listeners feed AttackActionTracker and halt BetterCombat's own attack animation. The static
 * available flag is cleared if any registration step fails, and the other public methods return
 * early while it is false. The previous* fields hold BetterCombat config values between an
 * applyVanillaItemDisplay(true) call and the applyVanillaItemDisplay(false) call that restores
 * them.
 */
package punchy.compat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_746;

import punchy.client.state.AttackActionTracker;
import punchy.util.ResourceLocationCompat;

public final class BetterCombatCompat {
    private static final String EVENTS_CLASS = "net.bettercombat.api.client.BetterCombatClientEvents";
    private static final String ATTACK_START_LISTENER = "net.bettercombat.api.client.BetterCombatClientEvents$PlayerAttackStart";
    private static final String ATTACK_HIT_LISTENER = "net.bettercombat.api.client.BetterCombatClientEvents$PlayerAttackHit";
    private static final String CLIENT_MOD_CLASS = "net.bettercombat.client.BetterCombatClientMod";
    private static final String PLAYER_ANIM_ACCESS = "com.zigythebird.playeranim.api.PlayerAnimationAccess";
    private static final String WEAPON_REGISTRY_CLASS = "net.bettercombat.logic.WeaponRegistry";

    /**
     * True only once the events class is found, and reset to false if registration fails
     * afterwards.
     */
    private static boolean available = false;
    /**
     * Set before any detection work, so a failed or partial initialization is never retried.
     */
    private static boolean initialized = false;
    /**
     * Null means nothing is saved. Values are captured only on the first enabling call, so
     * repeated enabling keeps the user's original settings.
     */
    private static Object previousFirstPersonMode = null;
    private static Boolean previousShowArms = null;
    private static Boolean previousShowOtherHand = null;
    /**
     * Cached lookup of the registry's getAttributes method, filled on the first isWeaponStack call
     * that gets that far.
     */
    private static Method weaponAttributesMethod = null;

    private BetterCombatCompat() {
    }

    public static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;

        available = isClassPresent(EVENTS_CLASS);
        if (!available) {
            return;
        }

        applyVanillaItemDisplay(false);

        try {
            Class<?> events = Class.forName(EVENTS_CLASS);
            Field attackStartField = events.getField("ATTACK_START");
            Object startPublisher = attackStartField.get(null);
            Class<?> startListenerType = Class.forName(ATTACK_START_LISTENER);
            // Null means the publisher exposes no usable one-argument method, so the bridge is
            // marked unavailable rather than left half-wired.
            Method startRegister = findRegisterMethod(startPublisher, startListenerType);
            if (startRegister == null) {
                available = false;
                return;
            }
            // The proxy implements the listener interface and returns null for every call, which
            // suits a void callback. Only onPlayerAttackStart calls with at least two arguments
            // are forwarded, as player and attack hand.
            Object startListener = Proxy.newProxyInstance(
                startListenerType.getClassLoader(),
                new Class<?>[] {startListenerType},
                (proxy, method, args) -> {
                    if ("onPlayerAttackStart".equals(method.getName()) && args != null && args.length >= 2) {
                        handleAttackStart(args[0], args[1]);
                    }
                    return null;
                }
            );
            startRegister.invoke(startPublisher, startListener);

            Field attackHitField = events.getField("ATTACK_HIT");
            Object hitPublisher = attackHitField.get(null);
            Class<?> hitListenerType = Class.forName(ATTACK_HIT_LISTENER);
            Method hitRegister = findRegisterMethod(hitPublisher, hitListenerType);
            if (hitRegister == null) {
                available = false;
                return;
            }
            // A second proxy built the same way; its matched calls go to handleAttackHit instead.
            Object hitListener = Proxy.newProxyInstance(
                hitListenerType.getClassLoader(),
                new Class<?>[] {hitListenerType},
                (proxy, method, args) -> {
                    if ("onPlayerAttackStart".equals(method.getName()) && args != null && args.length >= 2) {
                        handleAttackHit(args[0], args[1]);
                    }
                    return null;
                }
            );
            hitRegister.invoke(hitPublisher, hitListener);
        } catch (Exception ignored) {
            // Any reflective failure, such as a missing field, access error or a throwing register
            // call, disables the bridge.
            available = false;
        }
    }

    public static boolean isAvailable() {
        return available;
    }

    /**
     * Treats a stack as a weapon when the registry returns non-null attributes for it. Returns
     * false when the bridge is unavailable, the stack is null, method_7960 is true, or reflection
     * fails.
     */
    public static boolean isWeaponStack(class_1799 stack) {
        if (!available || stack == null || stack.method_7960()) {
            return false;
        }
        try {
            if (weaponAttributesMethod == null) {
                Class<?> registry = Class.forName(WEAPON_REGISTRY_CLASS);
                weaponAttributesMethod = registry.getMethod("getAttributes", class_1799.class);
            }
            // The method is static, so it is invoked with a null receiver.
            Object attrs = weaponAttributesMethod.invoke(null, stack);
            return attrs != null;
        } catch (Exception ignored) {
            return false;
        }
    }

    public static void forceStopAttackAnimation(class_746 player) {
        if (!available || player == null) {
            return;
        }
        stopBetterCombatAnimation(player);
    }

    /**
     * Stops the triggered animation on the bettercombat attack layer, then clears the pose on the
     * four pose layers. Each layer is looked up separately, and a null layer is skipped.
     */
    public static void suppressItemPoses(class_746 player) {
        if (!available || player == null) {
            return;
        }
        try {
            Class<?> access = Class.forName(PLAYER_ANIM_ACCESS);
            Method getLayer = findMethod(access, "getPlayerAnimationLayer", 2);
            if (getLayer == null) {
                return;
            }
            Object attackLayer = getLayer.invoke(null, player,
                createIdentifier("bettercombat", "attack", getLayer));
            stopLayerAnimation(attackLayer);

            Object mainBody = getLayer.invoke(null, player,
                createIdentifier("bettercombat", "pose_main_hand_body", getLayer));
            Object mainItem = getLayer.invoke(null, player,
                createIdentifier("bettercombat", "pose_main_hand_item", getLayer));
            Object offBody = getLayer.invoke(null, player,
                createIdentifier("bettercombat", "pose_off_hand_body", getLayer));
            Object offItem = getLayer.invoke(null, player,
                createIdentifier("bettercombat", "pose_off_hand_item", getLayer));

            // The flag compares method_6068 with field_6182 and is passed unchanged to every
            // setPose call.
            boolean leftHanded = player.method_6068() == class_1306.field_6182;
            clearPoseLayer(mainBody, leftHanded);
            clearPoseLayer(mainItem, leftHanded);
            clearPoseLayer(offBody, leftHanded);
            clearPoseLayer(offItem, leftHanded);
        } catch (Exception ignored) {
            // Best-effort only.
        }
    }

    /**
     * With enabled true, this saves the current three config values, then sets the mode to the
     * enum constant named NO, hides arms and shows the other hand. With false, it restores the
     * saved values and clears them. For example, two enabling calls followed by one disabling call
     * restore the original settings, because the second call does not overwrite the saved ones.
     */
    public static void applyVanillaItemDisplay(boolean enabled) {
        if (!available) {
            return;
        }
        try {
            Class<?> clientMod = Class.forName(CLIENT_MOD_CLASS);
            Field configField = clientMod.getField("config");
            Object config = configField.get(null);
            if (config == null) {
                return;
            }
            Field firstPersonField = config.getClass().getField("firstPersonAnimations");
            Field showArmsField = config.getClass().getField("isShowingArmsInFirstPerson");
            Field showOtherHandField = config.getClass().getField("isShowingOtherHandFirstPerson");
            if (enabled) {
                if (previousFirstPersonMode == null) {
                    previousFirstPersonMode = firstPersonField.get(config);
                }
                if (previousShowArms == null) {
                    Object current = showArmsField.get(config);
                    // A non-Boolean value leaves the saved flag null, so the restore skips that
                    // field.
                    previousShowArms = current instanceof Boolean ? (Boolean) current : null;
                }
                if (previousShowOtherHand == null) {
                    Object current = showOtherHandField.get(config);
                    previousShowOtherHand = current instanceof Boolean ? (Boolean) current : null;
                }
                Object noValue = findEnumValue(firstPersonField.getType(), "NO");
                if (noValue != null) {
                    firstPersonField.set(config, noValue);
                }
                showArmsField.set(config, false);
                showOtherHandField.set(config, true);
            } else {
                // The restore is keyed on the saved first-person mode alone. The arm flags are
                // applied only inside this branch.
                if (previousFirstPersonMode != null) {
                    firstPersonField.set(config, previousFirstPersonMode);
                    previousFirstPersonMode = null;
                    if (previousShowArms != null) {
                        showArmsField.set(config, previousShowArms);
                    }
                    if (previousShowOtherHand != null) {
                        showOtherHandField.set(config, previousShowOtherHand);
                    }
                    previousShowArms = null;
                    previousShowOtherHand = null;
                }
            }
        } catch (Exception ignored) {
            // Best-effort only.
        }
    }

    /**
     * The arguments are ignored; the player comes from the class_310 instance returned by
     * method_1551. The call returns early unless field_1724 is set and method_31034 holds on
     * field_1690's method_31044 result. The critical candidate is recorded before the animation is
     * stopped.
     */
    private static void handleAttackStart(Object playerObj, Object attackHandObj) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null) {
            return;
        }
        if (!client.field_1690.method_31044().method_31034()) {
            return;
        }
        AttackActionTracker.recordCriticalCandidate(client);
        stopBetterCombatAnimation(client.field_1724);
    }

    private static void handleAttackHit(Object playerObj, Object attackHandObj) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null) {
            return;
        }
        if (!client.field_1690.method_31044().method_31034()) {
            return;
        }
        // A true isOffHand result maps to field_5810. Anything else maps to field_5808, including
        // a null hand object or one without that method.
        class_1268 hand = readIsOffHand(attackHandObj) ? class_1268.field_5810 : class_1268.field_5808;
        AttackActionTracker.recordAttack(hand);
        stopBetterCombatAnimation(client.field_1724);
    }

    private static boolean readIsOffHand(Object attackHandObj) {
        if (attackHandObj == null) {
            return false;
        }
        try {
            Method isOffHand = attackHandObj.getClass().getMethod("isOffHand");
            Object result = isOffHand.invoke(attackHandObj);
            // Only a Boolean true counts. A null or non-Boolean result reads as main hand.
            return result instanceof Boolean && (Boolean) result;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * This does not check available; callers do. The method is found only if the player's runtime
     * class exposes a public stopAttackAnimation(float), and 0.0f is the value passed. Failures
     * are swallowed.
     */
    private static void stopBetterCombatAnimation(class_746 player) {
        try {
            Method stop = player.getClass().getMethod("stopAttackAnimation", float.class);
            stop.invoke(player, 0.0f);
        } catch (Exception ignored) {
            // Best-effort only.
        }
    }

    /**
     * Assignability is accepted in either direction, so a parameter typed as a supertype or
     * subtype of the listener interface both match. The first match in getMethods order wins, and
     * that order is not specified.
     */
    private static Method findRegisterMethod(Object publisher, Class<?> listenerType) {
        if (publisher == null || listenerType == null) {
            return null;
        }
        for (Method method : publisher.getClass().getMethods()) {
            if (method.getParameterCount() != 1) {
                continue;
            }
            Class<?> param = method.getParameterTypes()[0];
            if (param.isAssignableFrom(listenerType) || listenerType.isAssignableFrom(param)) {
                return method;
            }
        }
        return null;
    }

    /**
     * Class.forName also initializes the class. Only ClassNotFoundException maps to false.
     */
    private static boolean isClassPresent(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException ignored) {
            return false;
        }
    }

    /**
     * If the second parameter of getLayer is class_2960, the identifier comes from
     * ResourceLocationCompat. If it is a type named net.minecraft.util.Identifier, it comes from
     * that type's static of(String, String) with the same namespace and path.
     */
    private static Object createIdentifier(String namespace, String path, Method getLayer) {
        if (getLayer == null) {
            return null;
        }
        Class<?> idType = getLayer.getParameterTypes()[1];
        try {
            if (idType == class_2960.class) {
                return ResourceLocationCompat.fromNamespaceAndPath(namespace, path);
            }
        } catch (Exception ignored) {
            // Keep trying other identifier types below.
        }
        // If ResourceLocationCompat throws, this check cannot match class_2960, so null is returned.
        // If neither type matches, getLayer is invoked with a null id.
        try {
            if ("net.minecraft.util.Identifier".equals(idType.getName())) {
                Method of = idType.getMethod("of", String.class, String.class);
                return of.invoke(null, namespace, path);
            }
        } catch (Exception ignored) {
            return null;
        }
        return null;
    }

    /**
     * Calls the first two-argument setPose found, passing a null pose and the handedness flag.
     */
    private static void clearPoseLayer(Object layer, boolean leftHanded) {
        if (layer == null) {
            return;
        }
        try {
            Method setPose = findMethod(layer.getClass(), "setPose", 2);
            if (setPose != null) {
                setPose.invoke(layer, null, leftHanded);
            }
        } catch (Exception ignored) {
            // Best-effort only.
        }
    }

    /**
     * Uses the first zero-argument stopTriggeredAnimation found; any failure is ignored.
     */
    private static void stopLayerAnimation(Object layer) {
        if (layer == null) {
            return;
        }
        try {
            Method stop = findMethod(layer.getClass(), "stopTriggeredAnimation", 0);
            if (stop != null) {
                stop.invoke(layer);
            }
        } catch (Exception ignored) {
            // Best-effort only.
        }
    }

    /**
     * Matches on name and parameter count only. When overloads share that count, whichever
     * getMethods lists first is returned.
     */
    private static Method findMethod(Class<?> type, String name, int paramCount) {
        if (type == null || name == null) {
            return null;
        }
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == paramCount) {
                return method;
            }
        }
        return null;
    }

    /**
     * Compares against each constant's toString case-insensitively, so a constant printing as "No"
     * matches "NO". Returns null for non-enum types, a null or empty name, or no match.
     */
    private static Object findEnumValue(Class<?> type, String name) {
        if (type == null || name == null || name.isEmpty() || !type.isEnum()) {
            return null;
        }
        Object[] constants = type.getEnumConstants();
        if (constants == null) {
            return null;
        }
        for (Object constant : constants) {
            if (constant != null && name.equalsIgnoreCase(constant.toString())) {
                return constant;
            }
        }
        return null;
    }
}
