package punchy.client.state;

import net.minecraft.class_1753;
import net.minecraft.class_1792;

/**
 * Plays "use_bow" on the using arm while a bow is drawn and blends it out on release. It always
 * skips the blend-in, as the use machine does for use_bow, so the mesh gates can read the clip
 * from the first use tick.
 */
public class BowStateMachine extends HeldUseStateMachine {
    public BowStateMachine() {
        super("use_bow", true);
    }

    @Override
    boolean isUsedItem(class_1792 item) {
        return item instanceof class_1753;
    }
}
