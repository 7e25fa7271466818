package punchy.client.state;

import net.minecraft.class_1792;
import net.minecraft.class_1819;

/**
 * Plays "use_shield" on the shield arm while blocking and blends it out on release. The use
 * machine does not yield to shields, so this replaces its clip whenever the handler plays another.
 */
public class ShieldStateMachine extends HeldUseStateMachine {
    public ShieldStateMachine() {
        super("use_shield", false);
    }

    @Override
    boolean isUsedItem(class_1792 item) {
        return item instanceof class_1819;
    }
}
