package punchy.client.animation.data;

import java.util.TreeMap;

/**
 * The keyframes of one bone, keyed by their time in seconds.
 */
public final class BoneTrack {
    private final TreeMap<Float, Keyframe> timeIndex;

    public BoneTrack(TreeMap<Float, Keyframe> timeIndex) {
        this.timeIndex = timeIndex;
    }

    public TreeMap<Float, Keyframe> getTimeIndex() {
        return timeIndex;
    }
}
