/*
 * Draws a held minecart item in first person by building a client-side minecart entity for each
 * hand and drawing it through the entity render dispatcher under a scaled, half-turned pose. The
 * entity is cached per hand and rebuilt only when the held item changes. tryRender pushes
 * MinecartInHandContext before drawing and pops it in a finally block, so renderers called during
 * the draw can read the vertical velocity, TNT offset and cart type. For the field_7678 cart type
 * it also draws a chest block entity whose lid openness comes from per-hand lid physics.
 */
package punchy.client.render;

import java.util.EnumMap;

import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1688;
import net.minecraft.class_1799;
import net.minecraft.class_1808;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2595;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_7833;
import net.minecraft.class_824;
import net.minecraft.class_827;
import net.minecraft.class_898;

import punchy.mixin.client.accessor.MinecartItemAccessor;

public final class MinecartInHandRenderer {
	/**
	 * Holds one cached entity per hand, so the main hand and off hand can show different carts at
	 * once.
	 */
	private static final EnumMap<class_1268, MinecartCache> CACHE = new EnumMap<>(class_1268.class);
	/**
	 * Lid openness and last update time per hand; only InHandLidPhysics.updateLid reads and writes
	 * these two maps.
	 */
	private static final EnumMap<class_1268, Float> CHEST_LID_OPEN = new EnumMap<>(class_1268.class);
	private static final EnumMap<class_1268, Long> CHEST_LID_LAST_UPDATE = new EnumMap<>(class_1268.class);

	private static final float SCALE = 0.65f;
	/**
	 * A half turn about Y in radians, applied after the uniform scale.
	 */
	private static final float ROT_Y = (float) Math.PI;

	private MinecartInHandRenderer() {
	}

	public static boolean isMinecartStack(class_1799 stack) {
		return stack != null && !stack.method_7960() && stack.method_7909() instanceof class_1808;
	}

	/**
	 * Returns false whenever nothing is drawn: proxy bypass, a non-minecart item, no world, no
	 * entity, or no dispatcher. Returns true only after the cart has been drawn.
	 */
	public static boolean tryRender(class_1799 stack, class_1268 hand,
			class_4587 matrices, class_4597 buffer, int light) {
		if (ProxyModelGuard.shouldBypassProxyModels()) {
			return false;
		}
		if (!(stack.method_7909() instanceof class_1808 minecartItem)) {
			return false;
		}

		class_310 client = class_310.method_1551();
		if (client == null || client.field_1687 == null) {
			return false;
		}

		MinecartItemAccessor accessor = (MinecartItemAccessor) minecartItem;
		class_1688.class_1689 type = accessor.punchy$getType();
		MinecartCache cache = CACHE.computeIfAbsent(hand, h -> new MinecartCache());
		class_1688 minecart = cache.resolve(minecartItem, stack, client);
		if (minecart == null) {
			return false;
		}

		double vy = 0.0;
		// With no player, vy stays 0 and the cart keeps its old velocity; otherwise the player's
		// vertical speed is copied onto the cart so its renderer sees the motion.
		if (client.field_1724 != null) {
			vy = client.field_1724.method_18798().field_1351;
			minecart.method_18800(0.0, vy, 0.0);
		}

		class_898 dispatcher = client.method_1561();
		if (dispatcher == null) {
			return false;
		}

		float partialTicks = client.method_1488();
		float fallOffset = InHandFallPhysics.update(client.field_1724, hand) * 0.3f;
		// Worked case: if the fall physics returns 0.5, fallOffset is 0.15 and the TNT offset is
		// 0.15 * 1.7 + 0.0625 = 0.3175.
		float tntOffset = isTntMinecart(minecartItem) ? (fallOffset * 1.7f + 0.0625f) : 0.0f;

		// The push happens before the try, so the finally block pops exactly one context level
		// even if drawing throws.
		MinecartInHandContext.push();
		try {
			MinecartInHandContext.setVy(vy);
			MinecartInHandContext.setTntOffset(tntOffset);
			MinecartInHandContext.setType(type);
			matrices.method_22903();
			if (fallOffset != 0.0f) {
				matrices.method_46416(0.0f, fallOffset, 0.0f);
			}
			matrices.method_22905(SCALE, SCALE, SCALE);
			matrices.method_22907(class_7833.field_40716.rotation(ROT_Y));
			dispatcher.method_3954(minecart, 0.0, 0.0, 0.0,
					minecart.method_36454(), partialTicks, matrices, buffer, light);
			if (type == class_1688.class_1689.field_7678) {
				// The chest is drawn while the cart's pose is still pushed, so it inherits the
				// fall offset, the scale and the half turn.
				renderChestInMinecart(hand, matrices, buffer, client, light);
			}
			matrices.method_22909();
		} finally {
			MinecartInHandContext.pop();
		}
		return true;
	}

	private static final class MinecartCache {
		private class_1799 lastStack;
		private class_1688 minecart;

		/**
		 * The cart is rebuilt only when the item differs, not the stack, so a new stack of the
		 * same item reuses the cached entity.
		 */
		class_1688 resolve(class_1808 minecartItem, class_1799 stack, class_310 client) {
			if (minecart == null || lastStack == null
					|| lastStack.method_7909() != stack.method_7909()) {
				lastStack = stack;
				minecart = createMinecart(minecartItem, client);
			}
			return minecart;
		}
	}

	private static class_1688 createMinecart(class_1808 minecartItem, class_310 client) {
		if (minecartItem == null || client == null || client.field_1687 == null) {
			return null;
		}
		MinecartItemAccessor accessor = (MinecartItemAccessor) minecartItem;
		class_1688.class_1689 type = accessor.punchy$getType();
		class_1299<? extends class_1688> entityType = resolveEntityType(type);
		if (entityType == null) {
			return null;
		}
		// The entity sits at the origin with yaw 180, and tryRender passes that yaw to the
		// dispatcher at offset 0,0,0.
		class_1688 minecart = entityType.method_5883(client.field_1687);
		if (minecart != null) {
			minecart.method_5814(0.0, 0.0, 0.0);
			minecart.method_36456(180.0f);
		}
		return minecart;
	}

	private static boolean isTntMinecart(class_1808 minecartItem) {
		if (minecartItem == null) {
			return false;
		}
		MinecartItemAccessor accessor = (MinecartItemAccessor) minecartItem;
		return accessor.punchy$getType() == class_1688.class_1689.field_7675;
	}

	private static class_1299<? extends class_1688> resolveEntityType(class_1688.class_1689 type) {
		// A null type falls back to the same entity type as field_7674.
		if (type == null) {
			return class_1299.field_6096;
		}
		return switch (type) {
			case field_7678 -> class_1299.field_6126;
			case field_7679 -> class_1299.field_6080;
			case field_7675 -> class_1299.field_6053;
			case field_7680 -> class_1299.field_6142;
			case field_7677 -> class_1299.field_6058;
			case field_7681 -> class_1299.field_6136;
			case field_7674 -> class_1299.field_6096;
		};
	}

	private static void renderChestInMinecart(class_1268 hand, class_4587 matrices, class_4597 buffer,
			class_310 client, int light) {
		if (client == null || client.field_1687 == null) {
			return;
		}
		class_824 dispatcher = client.method_31975();
		if (dispatcher == null) {
			return;
		}

		// A fresh chest entity is created on every call and attached to the world so the renderer
		// can query it.
		class_2680 state = class_2246.field_10034.method_9564();
		PunchyChestBlockEntity chest = new PunchyChestBlockEntity(
				class_2338.field_10980, state);
		chest.method_31662(client.field_1687);

		class_827<PunchyChestBlockEntity> renderer = dispatcher.method_3550(chest);
		if (renderer == null) {
			return;
		}

		// Cart-specific chest transform.
		ChestProxyTuning.Profile profile = ChestProxyTuning.get(ChestProxyTuning.Kind.MINECART);
		if (profile == null) {
			return;
		}

		// The fall gives a target openness, and updateLid moves this hand's stored openness toward
		// it using the elapsed time.
		float target = InHandLidPhysics.computeFallTarget(client.field_1724);
		float open = InHandLidPhysics.updateLid(CHEST_LID_OPEN, CHEST_LID_LAST_UPDATE, hand, target);
		chest.punchy$setOpen(open);

		matrices.method_22903();
		matrices.method_46416(profile.offX, profile.offY, profile.offZ);
		matrices.method_22907(class_7833.field_40714.rotationDegrees(profile.rotX));
		matrices.method_22907(class_7833.field_40716.rotationDegrees(profile.rotY));
		matrices.method_22907(class_7833.field_40718.rotationDegrees(profile.rotZ));
		matrices.method_22905(profile.scale, profile.scale, profile.scale);
		// The partial tick of 0 has no effect on the lid, because the overridden method_11274
		// ignores its argument.
		renderer.method_3569(chest, 0.0f, matrices, buffer, light, class_4608.field_21444);
		matrices.method_22909();
	}


	/**
	 * Returns the openness set from the lid physics rather than the chest's own animation, so the
	 * lid follows the player's fall.
	 */
	private static final class PunchyChestBlockEntity extends class_2595 {
		private float punchy$open;

		private PunchyChestBlockEntity(class_2338 pos, class_2680 state) {
			super(pos, state);
		}

		private void punchy$setOpen(float open) {
			this.punchy$open = open;
		}

		@Override
		public float method_11274(float partialTicks) {
			return punchy$open;
		}
	}
}
