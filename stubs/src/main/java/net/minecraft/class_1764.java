// Plain stand-in for Minecraft's CrossbowItem (class_1764): charged state in the stack's "Charged" tag, charge time
// 25 ticks less 5 per Quick Charge level.
package net.minecraft;

public class class_1764 extends class_1792 {
    public class_1764() {
        useAnim = class_1839.field_8947;
        useDuration = 72000;
    }

    public static boolean method_7781(class_1799 stack) {
        class_2487 tag = stack.method_7969();
        return tag != null && tag.method_10577("Charged");
    }

    public static void method_7782(class_1799 stack, boolean charged) {
        stack.method_7948().method_10556("Charged", charged);
    }

    public static int method_7775(class_1799 stack) {
        int quickCharge = class_1890.method_8225(class_1893.field_9098, stack);
        return quickCharge == 0 ? 25 : 25 - 5 * quickCharge;
    }
}
