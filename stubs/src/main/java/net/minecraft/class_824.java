// Plain stand-in for Minecraft's BlockEntityRenderDispatcher (class_824): renderers for chests (lid opened by the
// entity's openness) and the enchanting table book (opening and page flips from the entity's fields).
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_824 {
    public class_1937 level;
    public class_4184 camera;
    public class_239 hitResult;
    private final Map<String, class_630> chest = new LinkedHashMap<>();
    private final Map<String, class_630> book = new LinkedHashMap<>();
    private final class_827<class_2586> chestRenderer = this::renderChest;
    private final class_827<class_2605> bookRenderer = this::renderBook;

    public class_824() {
        class_5599.add(chest, "bottom", class_5603.field_27701, 1, 0, 1, 14, 10, 14, 0, false);
        class_5599.add(chest, "lid", class_5603.method_32090(0, 9, 1), 1, 0, 0, 14, 5, 14, 0, false);
        class_5599.add(chest, "lock", class_5603.method_32090(0, 8, 1), 7, -2, 14, 2, 4, 1, 0, false);
        class_5599.add(book, "left_lid", class_5603.method_32090(0, 0, -1), -6, -5, -0.005f, 6, 10, 0.01f, 0, false);
        class_5599.add(book, "right_lid", class_5603.method_32090(0, 0, 1), 0, -5, -0.005f, 6, 10, 0.01f, 0, false);
        class_5599.add(book, "seam", class_5603.field_27701, -1, -5, 0, 2, 10, 0.01f, 0, false);
        class_5599.add(book, "left_pages", class_5603.method_32090(0, 0, -1), 0, -4, -0.99f, 5, 8, 1, 0, false);
        class_5599.add(book, "right_pages", class_5603.method_32090(0, 0, 1), 0, -4, -0.01f, 5, 8, 1, 0, false);
        class_5599.add(book, "flip_page1", class_5603.field_27701, 0, -4, 0, 5, 8, 0.01f, 0, false);
        class_5599.add(book, "flip_page2", class_5603.field_27701, 0, -4, 0, 5, 8, 0.01f, 0, false);
    }

    /** prepare */
    public void method_3549(class_1937 level, class_4184 camera, class_239 hitResult) {
        this.level = level;
        this.camera = camera;
        this.hitResult = hitResult;
    }

    /** getRenderer; null for block entities without one. */
    @SuppressWarnings("unchecked")
    public <E extends class_2586> class_827<E> method_3550(E blockEntity) {
        if (blockEntity instanceof class_2605) {
            return (class_827<E>) (Object) bookRenderer;
        }
        if (blockEntity instanceof class_2595 || blockEntity instanceof class_2611) {
            return (class_827<E>) (Object) chestRenderer;
        }
        return null;
    }

    private void renderChest(class_2586 entity, float partialTicks, class_4587 pose, class_4597 buffer, int light, int overlay) {
        // The lid angle follows openness linearly, without the cubic ease of Minecraft's chest
        // renderer, and the chest is never turned to its block's facing or joined into a double
        // chest.
        float open = entity instanceof class_2595 c ? c.method_11274(partialTicks) : ((class_2611) entity).method_11274(partialTicks);
        String kind = entity instanceof class_2646 ? "trapped" : entity instanceof class_2611 ? "ender" : "normal";
        chest.get("lid").field_3654 = chest.get("lock").field_3654 = -open * (float) Math.PI / 2;
        class_4588 consumer = buffer.getBuffer(class_1921.method_23580(new class_2960("minecraft", "textures/entity/chest/" + kind + ".png")));
        for (class_630 part : chest.values()) {
            part.method_22698(pose, consumer, light, overlay);
        }
    }

    private void renderBook(class_2605 table, float partialTicks, class_4587 pose, class_4597 buffer, int light, int overlay) {
        float time = table.field_11961 + partialTicks;
        // Plain linear interpolation of the book's turn, unlike Minecraft, which first wraps the
        // angle difference into one half-turn either way.
        float rot = table.field_11963 + (table.field_11964 - table.field_11963) * partialTicks;
        // Minecraft's book model adds a slow sine wobble to this fixed 1.25 factor.
        float open = (table.field_11965 + (table.field_11966 - table.field_11965) * partialTicks) * 1.25f;
        float flip = table.field_11960 + (table.field_11958 - table.field_11960) * partialTicks;
        book.get("left_lid").field_3675 = (float) Math.PI + open;
        book.get("right_lid").field_3675 = -open;
        book.get("left_pages").field_3675 = open;
        book.get("right_pages").field_3675 = -open;
        // Page turns use the flip's fractional part directly, unlike Minecraft's shifted,
        // stretched and clamped fraction.
        book.get("flip_page1").field_3675 = open - 2 * open * page(flip);
        book.get("flip_page2").field_3675 = open - 2 * open * page(flip + 0.5f);
        pose.method_22903();
        pose.method_46416(0.5f, 0.85f + (float) Math.sin(time * 0.1f) * 0.01f, 0.5f);
        pose.method_22907(class_7833.field_40715.rotation(rot));
        pose.method_22907(class_7833.field_40718.rotationDegrees(80));
        class_4588 consumer = buffer.getBuffer(class_1921.method_23580(new class_2960("minecraft", "textures/entity/enchanting_table_book.png")));
        for (class_630 part : book.values()) {
            part.method_22698(pose, consumer, light, overlay);
        }
        pose.method_22909();
    }

    private static float page(float flip) {
        return Math.max(0, Math.min(1, flip - (float) Math.floor(flip)));
    }
}
