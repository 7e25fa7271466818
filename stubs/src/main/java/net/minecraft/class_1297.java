// Plain stand-in for Minecraft's Entity (class_1297): position, motion, rotation and flags as plain public fields
// that the game sets; the getters the mod calls read them.
package net.minecraft;

import java.util.UUID;

public abstract class class_1297 {
    public class_1937 level;
    public double x;
    public double y;
    public double z;
    public class_243 velocity = class_243.field_1353;
    public float yRot;
    public float xRot;
    public float yRotO;
    public float xRotO;
    public float field_6017;
    public boolean onGround = true;
    public boolean inWater;
    public boolean underWater;
    public boolean swimming;
    public boolean onFire;
    public boolean sprinting;
    public boolean shiftKeyDown;
    public boolean noGravity;
    public boolean passenger;
    /**
     * A fixed value in this stub; in Minecraft the eye height depends on the entity type and pose.
     */
    public float eyeHeight = 1.62f;
    public UUID uuid = UUID.randomUUID();

    protected class_1297(class_1937 level) {
        this.level = level;
    }

    /** One game tick: the current rotation becomes the previous one. */
    public void tick() {
        // Unlike Minecraft's Entity.tick, nothing else happens here: no movement, fire, water or
        // fall update.
        yRotO = yRot;
        xRotO = xRot;
    }

    public class_1937 method_37908() {
        return level;
    }

    public class_243 method_18798() {
        return velocity;
    }

    public void method_18800(double dx, double dy, double dz) {
        velocity = new class_243(dx, dy, dz);
    }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public class_243 method_19538() {
        return new class_243(x, y, z);
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public class_2338 method_24515() {
        return class_2338.method_49637(x, y, z);
    }

    public double method_5649(double px, double py, double pz) {
        double dx = x - px;
        double dy = y - py;
        double dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public float method_36454() {
        return yRot;
    }

    public float method_36455() {
        return xRot;
    }

    public void method_36456(float yRot) {
        this.yRot = yRot;
    }

    public void method_36457(float xRot) {
        this.xRot = xRot;
    }

    public float method_5705(float partialTick) {
        return class_3532.method_16439(partialTick, yRotO, yRot);
    }

    public float method_5695(float partialTick) {
        return class_3532.method_16439(partialTick, xRotO, xRot);
    }

    /** Unit look vector for the current pitch and yaw (degrees). */
    public class_243 method_5720() {
        return method_5828(1.0f);
    }

    public class_243 method_5828(float partialTick) {
        double pitch = Math.toRadians(method_5695(partialTick));
        double yaw = Math.toRadians(-method_5705(partialTick));
        return new class_243(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public float method_5751() {
        return eyeHeight;
    }

    public boolean method_24828() {
        return onGround;
    }

    public boolean method_5799() {
        return inWater;
    }

    public boolean method_5869() {
        return underWater;
    }

    public boolean method_5681() {
        return swimming;
    }

    public boolean method_5809() {
        return onFire;
    }

    public boolean method_5624() {
        return sprinting;
    }

    public boolean method_5715() {
        return shiftKeyDown;
    }

    /**
     * Minecraft's isCrouching reads the crouching pose; this stub returns the shift-key flag
     * instead, so it always matches method_5715.
     */
    public boolean method_18276() {
        return shiftKeyDown;
    }

    public boolean method_5740() {
        return noGravity;
    }

    public boolean method_5765() {
        return passenger;
    }

    public UUID method_5667() {
        return uuid;
    }
}
