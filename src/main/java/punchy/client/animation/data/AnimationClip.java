package punchy.client.animation.data;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A loaded clip. Clip-level effects hold for the whole clip; the effects of a timeline key hold
 * from that key until the next one. Times are in seconds of clip time.
 */
public final class AnimationClip {
    private final String name;
    private final float length;
    private final boolean loop;
    private final boolean holdOnLastFrame;
    private final Map<String, BoneTrack> tracks;
    private final Set<String> effects;
    private final TreeMap<Float, Set<String>> timeline;
    private final TreeMap<Float, Set<String>> sounds;

    public AnimationClip(String name, float length, boolean loop, boolean holdOnLastFrame, Map<String, BoneTrack> tracks,
            Set<String> effects, TreeMap<Float, Set<String>> timeline, TreeMap<Float, Set<String>> sounds) {
        this.name = name;
        this.length = length;
        this.loop = loop;
        this.holdOnLastFrame = holdOnLastFrame;
        this.tracks = tracks;
        this.effects = effects;
        this.timeline = timeline;
        this.sounds = sounds;
    }

    public String getName() {
        return name;
    }

    public float getLength() {
        return length;
    }

    public boolean isLoop() {
        return loop;
    }

    public boolean isHoldOnLastFrame() {
        return holdOnLastFrame;
    }

    public Map<String, BoneTrack> getTracks() {
        return tracks;
    }

    public Set<String> getEffects() {
        return effects;
    }

    public boolean hasEffect(String effect) {
        return effects.contains(effect);
    }

    public boolean hasEffectAny(String effect) {
        if (effects.contains(effect)) {
            return true;
        }
        for (Set<String> set : timeline.values()) {
            if (set.contains(effect)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example: keys 0.0 {a} and 0.5 {b} make a active on [0, 0.5) and b from 0.5 on. A time
     * before the first key (e.g. just after a loop wrap) sees only clip-level effects.
     */
    public boolean isEffectActive(String effect, float time) {
        Map.Entry<Float, Set<String>> entry = timeline.floorEntry(time);
        return effects.contains(effect) || (entry != null && entry.getValue().contains(effect));
    }

    /**
     * Keys at or before time, in ascending order; clip-level effects are not included.
     */
    public Set<Map.Entry<Float, Set<String>>> getTimelineEffectsUpTo(float time) {
        return timeline.headMap(time, true).entrySet();
    }

    /**
     * Keys with start < key <= end, ascending.
     */
    public Map<Float, Set<String>> getSoundEffectsBetween(float start, float end) {
        return start < end ? sounds.subMap(start, false, end, true) : Collections.emptyMap();
    }

    public Set<String> getSoundEffectsAt(float time) {
        return sounds.getOrDefault(time, Collections.emptySet());
    }
}
