// Plain stand-in for Better Combat's attack hand.
package net.bettercombat.api;

public record AttackHand(boolean isOffHand) {
}
