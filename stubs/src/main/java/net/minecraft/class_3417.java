// Plain stand-in for Minecraft's SoundEvents (class_3417): the sounds the mod plays by constant.
package net.minecraft;

public class class_3417 {
    public static final class_3414 field_15134 = class_3414.method_47908(new class_2960("minecraft", "block.piston.extend"));
    public static final class_3414 field_15228 = class_3414.method_47908(new class_2960("minecraft", "block.piston.contract"));
}
