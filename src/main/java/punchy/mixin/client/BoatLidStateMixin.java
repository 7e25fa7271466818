package punchy.mixin.client;

import net.minecraft.class_1690;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

import punchy.client.render.BoatLidState;

/**
 * Gives every boat the in-hand state that BoatInHandRenderer writes and RaftModelMixin reads.
 * Nothing records a chest pose (the in-hand boat is a plain boat whose model has no chest part),
 * so the pose reads as not valid and the chest is placed by ChestProxyTuning alone.
 */
@Mixin(class_1690.class)
public class BoatLidStateMixin implements BoatLidState {
    @Unique
    private boolean punchy$inHand;
    @Unique
    private double punchy$vy;
    @Unique
    private boolean punchy$chestBoat;
    @Unique
    private boolean punchy$lidApplied;

    @Override
    public void punchy$setInHand(boolean inHand) {
        this.punchy$inHand = inHand;
    }

    @Override
    public boolean punchy$isInHand() {
        return this.punchy$inHand;
    }

    @Override
    public void punchy$setVy(double vy) {
        this.punchy$vy = vy;
    }

    @Override
    public double punchy$getVy() {
        return this.punchy$vy;
    }

    @Override
    public void punchy$setChestBoat(boolean hasChest) {
        this.punchy$chestBoat = hasChest;
    }

    @Override
    public void punchy$setLidApplied(boolean applied) {
        this.punchy$lidApplied = applied;
    }

    @Override
    public boolean punchy$isChestPoseValid() {
        return false;
    }

    @Override
    public float punchy$getChestX() {
        return 0.0F;
    }

    @Override
    public float punchy$getChestY() {
        return 0.0F;
    }

    @Override
    public float punchy$getChestZ() {
        return 0.0F;
    }

    @Override
    public float punchy$getChestRotX() {
        return 0.0F;
    }

    @Override
    public float punchy$getChestRotY() {
        return 0.0F;
    }

    @Override
    public float punchy$getChestRotZ() {
        return 0.0F;
    }
}
