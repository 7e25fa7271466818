package punchy;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.List;


/** Frames over wall-clock time (the in-hand physics step by it) and sizes of drawn layers. */
final class InHand {
    static final String[] FALL = {"set on_ground false", "set fall_distance 4", "set velocity 0 -0.5 0"};
    static final String[] LAND = {"set on_ground true", "set fall_distance 0", "set velocity 0 0 0"};

    private InHand() {
    }

    /** Draws n frames, 100 ms apart, and returns the last. */
    static List<Game.Layer> frames(int n) {
        List<Game.Layer> frame = null;
        for (int i = 0; i < n; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            frame = Game.frame();
        }
        return frame;
    }

    static Game.Layer layer(List<Game.Layer> frame, String prefix) {
        Game.Layer layer = Game.layer(frame, prefix);
        assertNotNull(layer, prefix + " drawn");
        return layer;
    }

    static float size(Game.Layer layer, int axis) {
        return layer.max()[axis] - layer.min()[axis];
    }

    /** Distance between the centres of two layers' boxes. */
    static float apart(Game.Layer a, Game.Layer b) {
        float sum = 0;
        for (int i = 0; i < 3; i++) {
            float d = (a.min()[i] + a.max()[i] - b.min()[i] - b.max()[i]) / 2;
            sum += d * d;
        }
        return (float) Math.sqrt(sum);
    }
}
