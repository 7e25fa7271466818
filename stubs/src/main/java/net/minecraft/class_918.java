// Plain stand-in for Minecraft's ItemRenderer (class_918): looks up an item's model, resolved by the item's properties
// as the game's model overrides do, and draws its quads through the display transform into a layer named
// "item(<item id>)", followed by the properties that are not 0 (e.g. "item(minecraft:bow) pulling=1.00 pull=0.25").
package net.minecraft;

import java.util.Locale;
import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class class_918 {
    private static final String[] PROPERTIES = {"pulling", "pull", "blocking", "throwing", "tooting", "brushing"};
    private final class_1092 models;

    public class_918(class_1092 models) {
        this.models = models;
    }

    /** getModel: the item's model with the values of its properties (class_5272) for this stack and entity. */
    public class_1087 method_4019(class_1799 stack, class_1937 level, class_1309 entity, int seed) {
        class_1092.ItemModel model = (class_1092.ItemModel) models.method_4742(new class_1091(class_7923.field_41178.method_10221(stack.method_7909()), "inventory"));
        StringBuilder properties = new StringBuilder();
        for (String name : PROPERTIES) {
            class_1800 property = class_5272.method_27878(stack.method_7909(), new class_2960("minecraft", name));
            float value = property == null ? 0 : property.call(stack, level instanceof class_638 client ? client : null, entity, seed);
            if (value != 0) properties.append(String.format(Locale.ROOT, " %s=%.2f", name, value));
        }
        return properties.isEmpty() ? model : new class_1092.ItemModel(model.quads(), model.particle(), properties.toString());
    }

    public void render(class_1799 stack, class_811 context, boolean leftHand, class_4587 pose, class_4597 buffer, int light, int overlay, class_1087 model) {
        if (stack.method_7960()) {
            return;
        }
        pose.method_22903();
        model.method_4709().method_3503(context).method_23075(leftHand, pose);
        pose.method_46416(-0.5f, -0.5f, -0.5f);
        String properties = model instanceof class_1092.ItemModel m ? m.properties() : "";
        // One layer per item stands in for Minecraft's choice of render type, with no glint and no
        // special handling for items such as the trident.
        class_4588 consumer = buffer.getBuffer(new class_1921("item(" + class_7923.field_41178.method_10221(stack.method_7909()) + ")" + properties));
        this.renderModelLists(model, stack, light, overlay, pose, consumer);
        pose.method_22909();
    }

    private void renderModelLists(class_1087 model, class_1799 stack, int light, int overlay, class_4587 pose, class_4588 consumer) {
        class_5819 random = class_5819.method_43047();
        // The random source is not reseeded to 42 before each side, unlike Minecraft's item
        // renderer.
        for (class_2350 side : class_2350.values()) {
            renderQuads(model.method_4707(null, side, random), light, overlay, pose, consumer);
        }
        renderQuads(model.method_4707(null, null, random), light, overlay, pose, consumer);
    }

    private static void renderQuads(Iterable<class_777> quads, int light, int overlay, class_4587 pose, class_4588 consumer) {
        Matrix4f m = pose.method_23760().method_23761();
        Matrix3f n = pose.method_23760().method_23762();
        for (class_777 quad : quads) {
            float[] v = quad.method_3357();
            class_2350 dir = quad.method_3358();
            for (int i = 0; i < 4; i++) {
                // Texture coordinates run 0 to 1 over the corners and the color is fixed white,
                // where Minecraft takes UVs from the quad's vertex data and tints by the item's
                // colors.
                consumer.method_22918(m, v[i * 3], v[i * 3 + 1], v[i * 3 + 2]).method_1336(255, 255, 255, 255).method_22913(i >= 2 ? 1 : 0, i == 1 || i == 2 ? 1 : 0)
                    .method_22922(overlay).method_22916(light).method_23763(n, dir.method_10148(), dir.method_10164(), dir.method_10165()).method_1344();
            }
        }
    }
}
