// Plain stand-in for Minecraft's Util (class_156): the platform whose OS opens URLs (here: only records the last one).
package net.minecraft;

public class class_156 {
    private static final class_158 OS = new class_158();

    public static class_158 method_668() {
        return OS;
    }

    public static class class_158 {
        public String lastOpened;

        public void method_670(String url) {
            lastOpened = url;
        }
    }
}
