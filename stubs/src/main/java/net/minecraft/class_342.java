// Plain stand-in for Minecraft's EditBox (class_342): a text value that typed characters are appended to.
package net.minecraft;

public class class_342 extends class_339 {
    private String value = "";

    public class_342(class_327 font, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public void method_1852(String value) {
        this.value = value;
    }

    public String method_1882() {
        return value;
    }

    @Override
    public boolean method_25400(char c, int modifiers) {
        if (!field_22763 || !field_22764) {
            return false;
        }
        value += c;
        return true;
    }
}
