package punchy.client.modelparts;

import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3300;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_746;

import punchy.client.animation.ItemAnimationManager;
import punchy.client.model.ItemModelDefinition;
import punchy.client.model.SimpleBedrockGeo;
import punchy.client.render.CustomItemModelRenderer;
import punchy.client.render.ToolTuning;
import punchy.config.PunchyConfig;
import punchy.util.ResourceLocationCompat;

/**
 * Item models with animated parts. An item uses one when its tuning entry names a model id
 * ns:path, read from assets/ns/models/path.json; definitions load on first use and are dropped
 * on every resource reload.
 */
public final class ModelPartsSystem {
    private static final ModelPartsSystem INSTANCE = new ModelPartsSystem();

    /**
     * An empty value marks a model that is missing or broken, so it is not read again every frame.
     */
    private final Map<class_2960, Optional<ItemModelDefinition>> models = new HashMap<>();
    private class_3300 resources;

    private ModelPartsSystem() {
    }

    public static ModelPartsSystem get() {
        return INSTANCE;
    }

    public void tick(class_310 client) {
        ItemAnimationManager.tick(client);
    }

    /**
     * Also reloads the player skeleton, so a changed player.geo.json takes effect.
     */
    public void onResourceReload(class_3300 resourceManager) {
        resources = resourceManager;
        models.clear();
        SimpleBedrockGeo.load(ResourceLocationCompat.fromNamespaceAndPath("punchy", "geo/player.geo.json"));
    }

    public boolean tryRenderItem(class_1799 stack, class_746 player, class_1306 arm, class_4587 poseStack,
            class_4597 buffer, int packedLight, float partialTicks, boolean applyDisplay) {
        return CustomItemModelRenderer.tryRender(stack, player, arm, poseStack, buffer, packedLight, partialTicks,
                applyDisplay);
    }

    /**
     * Null unless the stack's tuning entry names a model that loads and model parts are enabled.
     */
    public class_2960 resolveItemModelId(class_1799 stack, class_746 player) {
        String model = PunchyConfig.disableResourcePackModelParts() ? null : ToolTuning.getModel(stack);
        class_2960 id = model != null ? class_2960.method_12829(model) : null;
        return id != null && getItemModel(id) != null ? id : null;
    }

    public ItemModelDefinition getItemModel(class_2960 modelId) {
        return models.computeIfAbsent(modelId, this::load).orElse(null);
    }

    private Optional<ItemModelDefinition> load(class_2960 id) {
        class_2960 file = ResourceLocationCompat.fromNamespaceAndPath(id.method_12836(), "models/" + id.method_12832() + ".json");
        try (Reader reader = new InputStreamReader((resources != null ? resources : class_310.method_1551().method_1478())
                .method_14486(file).orElseThrow().method_14482(), StandardCharsets.UTF_8)) {
            return Optional.of(new ItemModelDefinition(id.method_12836(), JsonParser.parseReader(reader).getAsJsonObject()));
        } catch (Exception ignored) {
            return Optional.empty();
        }
    }
}
