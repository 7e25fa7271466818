/*
 * Loads the other mod's use-duration property by reflection and registers an end-of-tick listener
 * that records its value for the held bow. Beside it, the listener records method_7935 of the
 * stack minus method_6014 of the player. The bow is then drawn for 20 ticks. The property must
 * start at 0 while that count is already positive, and at the end lie above 0 but below it.
 */
package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import org.junit.jupiter.api.Test;

/** Job 34: with ModEfite present, its use-duration value of the drawn bow follows Punchy's bow timing. */
class ModefiteTest {
    @Test
    void itsUseDurationWaitsForTheBowClipsLoadStart() throws ReflectiveOperationException {
        Game.play("mods modefiteitemdefinitions", "hold main minecraft:bow");
        String name = "timmychips.modefiteitemdefinitions.property.resolver.rangeentry.UseDurationFloat";
        Class<?> definitionType = Class.forName(name + "$Definition");
        Object property = Class.forName(name).getConstructor().newInstance();
        // The Definition comes from its boolean constructor, called with false. getValue is looked
        // up by its exact parameter types so invoke can pass the stack, the player and this
        // definition.
        Object definition = definitionType.getConstructor(boolean.class).newInstance(false);
        Method getValue = property.getClass().getMethod("getValue", class_1799.class, class_1309.class, definitionType);
        // ModEfite reads the value while the bow is drawn; vanilla's would be the ticks used so far.
        List<float[]> seen = new ArrayList<>();
        // The listener runs once at the end of every tick, so drawing for 20 ticks must leave
        // exactly 20 entries, each holding the property value and then the count.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            try {
                class_1799 bow = client.field_1724.method_6030();
                seen.add(new float[] {(float) getValue.invoke(property, bow, client.field_1724, definition),
                    bow.method_7935() - client.field_1724.method_6014()});
            } catch (ReflectiveOperationException e) {
                // A reflective failure inside the listener is rethrown unchecked, because the
                // listener cannot throw checked exceptions.
                throw new IllegalStateException(e);
            }
        });
        Game.play("use main 20");
        assertEquals(20, seen.size());
        assertEquals(0f, seen.get(0)[0]);
        assertTrue(seen.get(0)[1] > 0);
        float[] last = seen.get(19);
        assertTrue(last[0] > 0 && last[0] < last[1], last[0] + " of " + last[1]);
    }
}
