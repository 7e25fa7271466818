package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Job 33: with Better Combat present, its attack events start Punchy's attack and its first-person settings are forced. */
class BetterCombatTest {
    static String settings() throws ReflectiveOperationException {
        Object config = Class.forName("net.bettercombat.client.BetterCombatClientMod").getField("config").get(null);
        Class<?> type = config.getClass();
        return type.getField("firstPersonAnimations").get(config) + " " + type.getField("isShowingArmsInFirstPerson").get(config)
            + " " + type.getField("isShowingOtherHandFirstPerson").get(config);
    }

    @Test
    void itsAttackStartsPunchysAttackAndItsFirstPersonSettingsAreForced() throws ReflectiveOperationException {
        // Aimed at a block the game only starts breaking it (Punchy's punch); Better Combat's events make it an attack.
        Game.play("mods bettercombat", "hold main minecraft:iron_sword", "look block", "attack", "tick 1");
        assertEquals("attack", Playing.pose());
        assertEquals("NO false true", settings());
        Game.play("view third", "tick 1");
        assertEquals("YES true false", settings());
    }
}
