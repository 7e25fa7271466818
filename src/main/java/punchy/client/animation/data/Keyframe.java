package punchy.client.animation.data;

import org.joml.Vector3f;

/**
 * One keyframe of a bone at timeStamp seconds. Position is in model pixels, rotation in Euler
 * degrees, scale a factor per axis; a channel this keyframe does not set is null.
 */
public record Keyframe(float timeStamp, Vector3f position, Vector3f rotationEuler, Vector3f scale) {
}
