package punchy.client.render;

/**
 * In-hand state carried by every boat (BoatLidStateMixin). World boats keep the defaults: not in
 * hand, vy 0, no chest pose. The chest pose is in model pixels and radians.
 */
public interface BoatLidState {
    void punchy$setInHand(boolean inHand);

    boolean punchy$isInHand();

    void punchy$setVy(double vy);

    double punchy$getVy();

    void punchy$setChestBoat(boolean hasChest);

    void punchy$setLidApplied(boolean applied);

    boolean punchy$isChestPoseValid();

    float punchy$getChestX();

    float punchy$getChestY();

    float punchy$getChestZ();

    float punchy$getChestRotX();

    float punchy$getChestRotY();

    float punchy$getChestRotZ();
}
