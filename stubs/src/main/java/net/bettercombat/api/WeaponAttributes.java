// Plain stand-in for Better Combat's weapon attributes: the pose a weapon holds the hands in and its attack animation.
package net.bettercombat.api;

public record WeaponAttributes(String pose, String attack) {
}
