/*
 * Builds a tabbed settings screen that edits a snapshot of the PunchyConfig data and writes it
 * back only through saveAndClose. rebuild lays out a sidebar of tab buttons and then the widgets
 * of the selected tab. It runs again after every tab switch, blacklist change or full reset, so
 * widget positions and blacklist state are recomputed from the fields each time. Toggles and the
 * speed slider write straight into the snapshot through getter and setter lambdas, and the
 * animation speed is also pushed live to PunchyAnimationManager. The render override draws the
 * scaled blacklist help text, a scrollbar and a divider over the widgets, and scroll events shift
 * the blacklist rows through updateBlacklistScroll.
 */
package punchy.client.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_357;
import net.minecraft.class_407;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5481;

import punchy.client.animation.PunchyAnimationManager;
import punchy.config.PunchyConfig;

public final class PunchyConfigScreen extends class_437 {
    /**
     * Layout sizes in pixels. The sidebar, gap and content column together are 120 + 16 + 320 =
     * 456 wide, and each row advances ROW_HEIGHT + ROW_SPACING = 26.
     */
    private static final int CONTENT_WIDTH = 320;
    private static final int SIDEBAR_WIDTH = 120;
    private static final int SIDEBAR_GAP = 16;
    private static final int ROW_HEIGHT = 20;
    private static final int ROW_SPACING = 6;
    private static final int RESET_GAP = 6;
    private static final int RESET_WIDTH = 44;

    /**
     * Each tab holds the translation key for its sidebar button label. Declaration order sets the
     * order of the buttons from top to bottom.
     */
    private enum Tab {
        SUPPORT("punchy.config.tab.support"),
        BLACKLIST("punchy.config.tab.blacklist"),
        RENDERING("punchy.config.tab.rendering"),
        ANIMATION("punchy.config.tab.animation"),
        PHYSICS("punchy.config.tab.physics"),
        MODELS("punchy.config.tab.models"),
        COMPAT("punchy.config.tab.compat");

        private final String labelKey;

        Tab(String labelKey) {
            this.labelKey = labelKey;
        }
    }

    private final class_437 parent;
    /**
     * A working copy taken at construction. Every edit lands here, and nothing reaches
     * PunchyConfig until applyAndSave is called in saveAndClose.
     */
    private final PunchyConfig.Data data;
    private Tab tab = Tab.SUPPORT;

    private class_342 blacklistInput;
    /**
     * Holds the input text between rebuilds, because rebuild discards the old input widget and
     * creates a new one.
     */
    private String blacklistDraft = "";
    /**
     * Divider coordinates are worked out in rebuild and only read in the render method.
     */
    private int dividerX;
    private int dividerTop;
    private int dividerBottom;
    private List<class_5481> blacklistHelpLines;
    private int blacklistHelpX;
    private int blacklistHelpY;
    private int blacklistHelpWidth;
    private int blacklistHelpHeight;
    /**
     * Label buttons and remove buttons are parallel lists. Index i in both belongs to the same
     * blacklist entry, and updateBlacklistScroll depends on that pairing.
     */
    private final List<class_4185> blacklistEntryButtons = new ArrayList<>();
    private final List<class_4185> blacklistRemoveButtons = new ArrayList<>();
    /**
     * Scroll position of the blacklist in pixels, kept between 0 and the overflow of the list past
     * its viewport.
     */
    private int blacklistScrollOffset;
    private int blacklistListStartY;
    private int blacklistViewportHeight;
    private int blacklistEntryHeight;
    /**
     * Width in pixels taken from each label button to leave room for the scrollbar. It is 7 when
     * the list holds more than five entries, otherwise 0.
     */
    private int blacklistScrollbarReserve;

    public PunchyConfigScreen(class_437 parent) {
        super(class_2561.method_43471("punchy.config.title"));
        this.parent = parent;
        this.data = PunchyConfig.snapshot();
    }

    @Override
    protected void method_25426() {
        rebuild();
    }

    private void rebuild() {
        // Drops the widgets of the previous layout before everything is added again, so a rebuild
        // never leaves duplicate buttons.
        this.method_37067();
        // What was typed in the blacklist input is kept for the rebuilt one.
        if (this.blacklistInput != null) {
            this.blacklistDraft = this.blacklistInput.method_1882();
        }
        this.blacklistInput = null;
        this.blacklistHelpLines = null;
        this.blacklistHelpHeight = 0;
        this.blacklistEntryButtons.clear();
        this.blacklistRemoveButtons.clear();
        // The scroll offset goes back to 0 on every rebuild, so adding or removing an entry
        // returns the list to the top.
        this.blacklistScrollOffset = 0;
        this.blacklistListStartY = 0;
        this.blacklistViewportHeight = 0;
        this.blacklistEntryHeight = ROW_HEIGHT + ROW_SPACING;
        this.blacklistScrollbarReserve = 0;
        int tabHeight = ROW_HEIGHT;
        int tabSpacing = ROW_SPACING;
        Tab[] tabs = Tab.values();
        // With seven tabs this is 7 * 26 - 6 = 176. The trailing spacing after the last button is
        // not counted.
        int tabsHeight = tabs.length * (tabHeight + tabSpacing) - tabSpacing;
        int layoutWidth = SIDEBAR_WIDTH + SIDEBAR_GAP + CONTENT_WIDTH;
        // Centres the 456-pixel layout but keeps at least 8 pixels of margin. For example, on a
        // screen 854 wide, layoutX = (854 - 456) / 2 = 199 and the content starts at 199 + 136 =
        // 335.
        int layoutX = Math.max(8, (this.field_22789 - layoutWidth) / 2);
        int tabX = layoutX;
        int tabY = Math.max(12, (this.field_22790 - tabsHeight) / 2);
        for (int i = 0; i < tabs.length; i++) {
            Tab current = tabs[i];
            // Each lambda captures its own loop value current, so clicking the button selects that
            // tab and rebuilds the screen for it.
            class_4185 tabButton = class_4185.method_46430(class_2561.method_43471(current.labelKey), (button) -> {
                this.tab = current;
                this.rebuild();
            }).method_46433(tabX, tabY + i * (tabHeight + tabSpacing)).method_46437(SIDEBAR_WIDTH, tabHeight).method_46431();
            // The button of the tab already shown is made inactive, which marks the current tab.
            tabButton.field_22763 = this.tab != current;
            this.method_37063(tabButton);
        }

        int startY = tabY;
        int startX = layoutX + SIDEBAR_WIDTH + SIDEBAR_GAP;
        int row = 0;
        // A toggle gets the content width minus the reset button and its gap: 320 - 44 - 6 = 270.
        int optionWidth = CONTENT_WIDTH - RESET_WIDTH - RESET_GAP;
        this.dividerX = startX - 8;
        // keep the divider on an even pixel column
        if ((this.dividerX & 1) == 1) {
            this.dividerX--;
        }
        this.dividerTop = tabY - 4;
        this.dividerBottom = tabY + tabsHeight + 4;

        if (this.tab == Tab.SUPPORT) {
            row = this.addLinkButton(row, startX, startY, CONTENT_WIDTH, "punchy.config.support.donate", "https://donate.example/support");
            row = this.addLinkButton(row, startX, startY, CONTENT_WIDTH, "punchy.config.support.discord", "https://chat.example/invite");
            row = this.addLinkButton(row, startX, startY, CONTENT_WIDTH, "punchy.config.support.wiki", "https://wiki.example/docs");
            row = this.addLinkButton(row, startX, startY, CONTENT_WIDTH, "punchy.config.support.bug_report", "https://chat.example/invite");
        } else if (this.tab == Tab.BLACKLIST) {
            int addWidth = 50;
            // The input shares its row with a 50-wide add button: 320 - 50 - 6 = 264.
            int inputWidth = CONTENT_WIDTH - addWidth - ROW_SPACING;
            String helpText = class_2561.method_43471("punchy.config.blacklist.examples").getString();
            this.blacklistHelpX = startX;
            this.blacklistHelpY = startY + this.rowOffset(row);
            this.blacklistHelpWidth = CONTENT_WIDTH;
            float helpScale = 0.75F;
            // Help lines are drawn at three-quarter scale, so a 9-pixel line becomes ceil(6.75) =
            // 7 pixels tall.
            int helpLineHeight = (int)Math.ceil(9.0F * helpScale);
            // estimate characters per line from the average width of a lowercase letter
            int maxChars = Math.max(10, (int)((float)this.blacklistHelpWidth / ((float)this.field_22793.method_1727("abcdefghijklmnopqrstuvwxyz") / 26.0F)));
            this.blacklistHelpLines = splitHelpText(helpText, maxChars);
            this.blacklistHelpHeight = this.blacklistHelpLines.size() * helpLineHeight + 4;
            // The help text always sits at row 0, so the input row is pushed down by the full
            // height of the help block.
            int baseY = startY + this.blacklistHelpHeight;
            this.blacklistInput = new class_342(this.field_22793, startX, baseY + this.rowOffset(row), inputWidth, ROW_HEIGHT, class_2561.method_43471("punchy.config.blacklist.input"));
            this.blacklistInput.method_1852(this.blacklistDraft);
            this.method_37063(this.blacklistInput);
            this.method_37063(class_4185.method_46430(class_2561.method_43471("punchy.config.blacklist.add"), (button) -> {
                this.handleAddBlacklist();
            }).method_46433(startX + inputWidth + ROW_SPACING, baseY + this.rowOffset(row)).method_46437(addWidth, ROW_HEIGHT).method_46431());
            ++row;

            if (this.data.itemBlacklist != null) {
                // Five rows fit in the viewport, so the scrollbar space is reserved only once the
                // list is longer than that. The count includes blank entries, even though those
                // are skipped below.
                this.blacklistScrollbarReserve = this.data.itemBlacklist.size() > 5 ? 7 : 0;
                this.blacklistListStartY = baseY + this.rowOffset(row);
                // Five rows minus the trailing gap: 5 * 26 - 6 = 124 pixels.
                this.blacklistViewportHeight = 5 * this.blacklistEntryHeight - ROW_SPACING;
                for (String entry : this.data.itemBlacklist) {
                    if (entry == null || entry.isBlank()) {
                        continue;
                    }
                    String label = entry;
                    int removeWidth = 20;
                    // For example, with more than five entries the label is 320 - 20 - 6 - 7 = 287
                    // wide, and 294 otherwise.
                    int labelWidth = CONTENT_WIDTH - removeWidth - ROW_SPACING - this.blacklistScrollbarReserve;
                    class_4185 labelButton = class_4185.method_46430(class_2561.method_43470(label), (button) -> {
                    }).method_46433(startX, this.blacklistListStartY + this.blacklistEntryButtons.size() * this.blacklistEntryHeight).method_46437(labelWidth, ROW_HEIGHT).method_46431();
                    // The label is only a display of the entry and cannot be clicked.
                    labelButton.field_22763 = false;
                    this.method_37063(labelButton);
                    String removeId = entry;
                    class_4185 removeButton = class_4185.method_46430(class_2561.method_43470("X"), (button) -> {
                        // Removes the entry by value and rebuilds, which lays out the list again
                        // without it.
                        this.data.itemBlacklist.remove(removeId);
                        this.rebuild();
                    }).method_46433(startX + labelWidth + ROW_SPACING, this.blacklistListStartY + this.blacklistRemoveButtons.size() * this.blacklistEntryHeight).method_46437(removeWidth, ROW_HEIGHT).method_46431();
                    this.method_37063(removeButton);
                    this.blacklistEntryButtons.add(labelButton);
                    this.blacklistRemoveButtons.add(removeButton);
                    ++row;
                }
                // Applies the initial scroll offset of 0, placing each row and setting which rows
                // are visible before the first frame.
                this.updateBlacklistScroll();
            }
        } else if (this.tab == Tab.RENDERING) {
            row = this.addToggleWithReset(row, startX, startY, optionWidth, "punchy.config.option.render_armor_arms_fp", () -> {
                return this.data.renderArmorArmsFP;
            }, (value) -> {
                this.data.renderArmorArmsFP = value;
            }, false);
            row = this.addToggleWithReset(row, startX, startY, optionWidth, "punchy.config.option.vanilla_arm_fire", () -> {
                return this.data.disableEnhancedFireArmEffects;
            }, (value) -> {
                this.data.disableEnhancedFireArmEffects = value;
            }, false);
        } else if (this.tab == Tab.ANIMATION) {
            // row++ gives the slider row 0 and moves the toggle below it to row 1.
            AnimationSpeedSlider slider = new AnimationSpeedSlider(startX, startY + this.rowOffset(row++), optionWidth, ROW_HEIGHT, this.data);
            this.method_37063(slider);
            // Unlike addToggleWithReset, this reset sits at row 0 next to the slider. It moves the
            // slider and the live animation speed to 5.5 together, so the label, the snapshot and
            // the running animation stay in step.
            this.method_37063(class_4185.method_46430(class_2561.method_43471("punchy.config.reset.option"), (button) -> {
                this.data.animationSpeed = 5.5F;
                slider.setSpeed(this.data.animationSpeed);
                PunchyAnimationManager.setAnimationSpeed(this.data.animationSpeed);
            }).method_46433(startX + optionWidth + RESET_GAP, startY + this.rowOffset(0)).method_46437(RESET_WIDTH, ROW_HEIGHT).method_46431());
            row = this.addToggleWithReset(row, startX, startY, optionWidth, "punchy.config.option.disable_boat_fp_animations", () -> {
                return this.data.disableBoatFirstPersonAnimations;
            }, (value) -> {
                this.data.disableBoatFirstPersonAnimations = value;
            }, false);
        } else if (this.tab == Tab.PHYSICS) {
            row = this.addToggleWithReset(row, startX, startY, optionWidth, "punchy.config.option.disable_arm_physics", () -> {
                return this.data.disableArmPhysics;
            }, (value) -> {
                this.data.disableArmPhysics = value;
            }, false);
            row = this.addToggleWithReset(row, startX, startY, optionWidth, "punchy.config.option.disable_native_item_physics", () -> {
                return this.data.disableNativeItemPhysics;
            }, (value) -> {
                this.data.disableNativeItemPhysics = value;
            }, false);
        } else if (this.tab == Tab.MODELS) {
            row = this.addToggleWithReset(row, startX, startY, optionWidth, "punchy.config.option.disable_boat_minecart_models", () -> {
                return this.data.disableBoatMinecartRaftModels;
            }, (value) -> {
                this.data.disableBoatMinecartRaftModels = value;
            }, false);
            row = this.addToggleWithReset(row, startX, startY, optionWidth, "punchy.config.option.disable_piston_models", () -> {
                return this.data.disablePistonModels;
            }, (value) -> {
                this.data.disablePistonModels = value;
            }, false);
            row = this.addToggleWithReset(row, startX, startY, optionWidth, "punchy.config.option.disable_chest_models", () -> {
                return this.data.disableChestModels;
            }, (value) -> {
                this.data.disableChestModels = value;
            }, false);
            row = this.addToggleWithReset(row, startX, startY, optionWidth, "punchy.config.option.disable_enchanting_table_models", () -> {
                return this.data.disableEnchantingTableModels;
            }, (value) -> {
                this.data.disableEnchantingTableModels = value;
            }, false);
        } else {
            // The COMPAT tab falls into this branch. Its enableMod toggle is the one whose reset
            // value is true.
            row = this.addToggleWithReset(row, startX, startY, optionWidth, "punchy.config.option.enable_mod", () -> {
                return this.data.enableMod;
            }, (value) -> {
                this.data.enableMod = value;
            }, true);
            row = this.addToggleWithReset(row, startX, startY, optionWidth, "punchy.config.option.enable_tuning", () -> {
                return this.data.enableTuning;
            }, (value) -> {
                this.data.enableTuning = value;
            }, false);
            row = this.addToggleWithReset(row, startX, startY, optionWidth, "punchy.config.option.bettercombat_compat", () -> {
                return this.data.bettercombatCompat;
            }, (value) -> {
                this.data.bettercombatCompat = value;
            }, false);
        }

        int buttonHeight = ROW_HEIGHT + 4;
        // The reset-all and done buttons sit 8 pixels above the bottom edge and are centred as one
        // block of 130 + 10 + 130 = 270 pixels.
        int doneY = this.field_22790 - (buttonHeight + 8);
        int buttonWidth = 130;
        int buttonSpacing = 10;
        int totalWidth = buttonWidth * 2 + buttonSpacing;
        int actionX = (this.field_22789 - totalWidth) / 2;
        this.method_37063(class_4185.method_46430(class_2561.method_43471("punchy.config.reset"), (button) -> {
            // resetAll only changes the snapshot, and the rebuild refreshes every widget label
            // from it. Nothing is saved until saveAndClose runs.
            this.resetAll();
            this.rebuild();
        }).method_46433(actionX, doneY).method_46437(buttonWidth, buttonHeight).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), (button) -> {
            this.saveAndClose();
        }).method_46433(actionX + buttonWidth + buttonSpacing, doneY).method_46437(buttonWidth, buttonHeight).method_46431());
    }

    /**
     * Turns a row index into a y offset. For example, row 2 gives 52.
     */
    private int rowOffset(int row) {
        return row * (ROW_HEIGHT + ROW_SPACING);
    }

    /**
     * Validates the typed text, normalises it and adds it to the blacklist. Invalid or empty input
     * returns early and leaves the typed text in place so it can be corrected.
     */
    private void handleAddBlacklist() {
        if (this.blacklistInput == null) {
            return;
        }
        String raw = this.blacklistInput.method_1882();
        if (raw == null) {
            return;
        }
        // Entries are stored lowercase with the surrounding spaces removed. For example, "
        // Minecraft:Stick " becomes "minecraft:stick".
        String trimmed = raw.trim().toLowerCase(Locale.ROOT);
        if (trimmed.isEmpty()) {
            return;
        }
        // A trailing colon is dropped, so "create:" is treated as the bare namespace "create".
        if (trimmed.endsWith(":")) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        // Text with a colon has to parse as a full id, and a null from the parser rejects it. Text
        // without a colon is checked as a namespace by isValidNamespace.
        if (trimmed.indexOf(':') >= 0) {
            class_2960 id = class_2960.method_12829(trimmed);
            if (id == null) {
                return;
            }
        } else if (!isValidNamespace(trimmed)) {
            return;
        }
        if (this.data.itemBlacklist == null) {
            this.data.itemBlacklist = new ArrayList<>();
        }
        // Duplicates are ignored, but the input is still cleared and the screen rebuilt.
        if (!this.data.itemBlacklist.contains(trimmed)) {
            this.data.itemBlacklist.add(trimmed);
        }
        // Both the draft and the input are cleared first, because rebuild copies the input text
        // back into blacklistDraft.
        this.blacklistDraft = "";
        this.blacklistInput.method_1852("");
        this.rebuild();
    }

    /**
     * Accepts only lowercase a to z, digits, underscore, hyphen and dot. Uppercase never reaches
     * this check, because handleAddBlacklist lowercases its text first.
     */
    private static boolean isValidNamespace(String namespace) {
        if (namespace == null || namespace.isBlank()) {
            return false;
        }
        for (int i = 0; i < namespace.length(); i++) {
            char c = namespace.charAt(i);
            boolean ok = (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_' || c == '-' || c == '.';
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds a full-width button that opens the given link and returns the next free row index.
     */
    private int addLinkButton(int row, int startX, int startY, int width, String labelKey, String url) {
        int y = startY + this.rowOffset(row);
        this.method_37063(class_4185.method_46430(class_2561.method_43471(labelKey), (button) -> {
            this.openLink(url);
        }).method_46433(startX, y).method_46437(width, ROW_HEIGHT).method_46431());
        return row + 1;
    }

    private void openLink(String url) {
        if (url == null || url.isBlank() || this.field_22787 == null) {
            return;
        }
        class_310 client = this.field_22787;
        // The link opens only after the user confirms it. The callback returns to this screen
        // whether or not it was confirmed.
        client.method_1507(new class_407((confirmed) -> {
            if (confirmed) {
                class_156.method_668().method_670(url);
            }
            client.method_1507(this);
        }, url, true));
    }

    /**
     * The toggle and its reset button share a row. Reset writes resetValue through the setter and
     * relabels the toggle directly, so no rebuild is needed. Returns the next row index.
     */
    private int addToggleWithReset(int row, int startX, int startY, int optionWidth, String labelKey, BooleanSupplier getter, Consumer<Boolean> setter, boolean resetValue) {
        int y = startY + this.rowOffset(row);
        class_4185 toggle = this.createToggleButton(startX, y, optionWidth, labelKey, getter, setter);
        this.method_37063(toggle);
        this.method_37063(class_4185.method_46430(class_2561.method_43471("punchy.config.reset.option"), (button) -> {
            setter.accept(resetValue);
            toggle.method_25355(this.toggleLabel(labelKey, resetValue));
        }).method_46433(startX + optionWidth + RESET_GAP, y).method_46437(RESET_WIDTH, ROW_HEIGHT).method_46431());
        return row + 1;
    }

    private class_4185 createToggleButton(int x, int y, int width, String labelKey, BooleanSupplier getter, Consumer<Boolean> setter) {
        // The label is built from the current value. Each click reads the value again, writes the
        // opposite and relabels the button with it, so the label follows the snapshot even after a
        // reset.
        return class_4185.method_46430(this.toggleLabel(labelKey, getter.getAsBoolean()), (btn) -> {
            boolean next = !getter.getAsBoolean();
            setter.accept(next);
            btn.method_25355(this.toggleLabel(labelKey, next));
        }).method_46433(x, y).method_46437(width, ROW_HEIGHT).method_46431();
    }

    private class_2561 toggleLabel(String labelKey, boolean value) {
        // Produces text in the form "label: on/off", with each part taken from its translation
        // key.
        return class_2561.method_43471(labelKey).method_10852(class_2561.method_43470(": ")).method_10852(class_2561.method_43471(value ? "punchy.toggle.on" : "punchy.toggle.off"));
    }

    private void saveAndClose() {
        PunchyConfig.applyAndSave(this.data);
        // The speed is read back from PunchyConfig after applying, so the animation uses the
        // stored value and not the slider's draft.
        PunchyAnimationManager.setAnimationSpeed(PunchyConfig.getAnimationSpeed());
        if (this.field_22787 != null) {
            this.field_22787.method_1507(this.parent);
        }
    }

    private void resetAll() {
        PunchyConfig.Data defaults = new PunchyConfig.Data();
        this.data.renderArmorArmsFP = defaults.renderArmorArmsFP;
        this.data.bettercombatCompat = defaults.bettercombatCompat;
        this.data.animationSpeed = defaults.animationSpeed;
        this.data.enableMod = defaults.enableMod;
        this.data.enableTuning = defaults.enableTuning;
        // This field is reset even though no tab on this screen shows it.
        this.data.disableResourcePackModelParts = defaults.disableResourcePackModelParts;
        this.data.disableArmPhysics = defaults.disableArmPhysics;
        this.data.disableNativeItemPhysics = defaults.disableNativeItemPhysics;
        this.data.disableBoatMinecartRaftModels = defaults.disableBoatMinecartRaftModels;
        this.data.disablePistonModels = defaults.disablePistonModels;
        this.data.disableChestModels = defaults.disableChestModels;
        this.data.disableEnchantingTableModels = defaults.disableEnchantingTableModels;
        this.data.disableBoatFirstPersonAnimations = defaults.disableBoatFirstPersonAnimations;
        this.data.disableEnhancedFireArmEffects = defaults.disableEnhancedFireArmEffects;
        // Copies the default list, so later edits to the blacklist do not change the defaults
        // object.
        this.data.itemBlacklist = new ArrayList<>(defaults.itemBlacklist);
        // Resetting also applies the default speed to the running animation right away, matching
        // what the slider would do.
        PunchyAnimationManager.setAnimationSpeed(this.data.animationSpeed);
    }

    @Override
    public void method_25419() {
        // Closing the screen this way also saves, so every way out of the screen writes the
        // snapshot back.
        saveAndClose();
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        // Fills the whole screen before the widgets are drawn over it.
        graphics.method_25294(0, 0, this.field_22789, this.field_22790, -1442840576);
        super.method_25394(graphics, mouseX, mouseY, delta);
        if (this.blacklistHelpLines != null && !this.blacklistHelpLines.isEmpty()) {
            float helpScale = 0.75F;
            int lineHeight = (int)Math.ceil(9.0F * helpScale);
            // The text is drawn at helpScale, so its positions are divided by it.
            graphics.method_51448().method_22903();
            graphics.method_51448().method_22905(helpScale, helpScale, 1.0F);
            for (int i = 0; i < this.blacklistHelpLines.size(); i++) {
                class_5481 line = this.blacklistHelpLines.get(i);
                int textX = this.blacklistHelpX;
                int textY = this.blacklistHelpY + i * lineHeight;
                // For example, helpX 335 becomes round(335 / 0.75) = 447 in scaled space, which
                // maps back to about 335 on screen.
                graphics.method_51430(this.field_22793, line, Math.round(textX / helpScale), Math.round(textY / helpScale), -1, false);
            }
            graphics.method_51448().method_22909();
        }
        if (this.tab == Tab.BLACKLIST && this.blacklistViewportHeight > 0 && !this.blacklistEntryButtons.isEmpty()) {
            // For example, 8 entries give 8 * 26 - 6 = 202 pixels of content against a 124-pixel
            // viewport, so maxScroll = 78 and the bar is drawn.
            int totalHeight = this.blacklistEntryButtons.size() * this.blacklistEntryHeight - ROW_SPACING;
            int maxScroll = Math.max(0, totalHeight - this.blacklistViewportHeight);
            if (maxScroll > 0) {
                int barWidth = 4;
                // The bar sits at the right edge of the content column, inside the space kept free
                // by blacklistScrollbarReserve.
                int barX = this.blacklistHelpX + this.blacklistHelpWidth - barWidth;
                int barTop = this.blacklistListStartY;
                int barBottom = this.blacklistListStartY + this.blacklistViewportHeight;
                graphics.method_25294(barX, barTop, barX + barWidth, barBottom, -1442840576);
                int trackHeight = Math.max(1, barBottom - barTop);
                // The thumb grows with the visible share of the list: round(124 * 124 / 202) = 76
                // pixels, but never less than 8.
                int thumbHeight = Math.max(8, Math.round((float)trackHeight * ((float)this.blacklistViewportHeight / (float)totalHeight)));
                int thumbMax = trackHeight - thumbHeight;
                // For example, with a track of 124 and a thumb of 76, thumbMax = 48. At offset 39
                // of 78 the thumb sits round(48 * 0.5) = 24 pixels down.
                int thumbOffset = maxScroll == 0 ? 0 : Math.round((float)thumbMax * ((float)this.blacklistScrollOffset / (float)maxScroll));
                int thumbTop = barTop + thumbOffset;
                int thumbBottom = Math.min(barBottom, thumbTop + thumbHeight);
                graphics.method_25294(barX, thumbTop, barX + barWidth, thumbBottom, -1);
            }
        }
        // The divider is drawn last so it stays on top of the other drawing.
        graphics.method_25301(this.dividerX, this.dividerTop, this.dividerBottom, -1);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollDelta) {
        // The blacklist gets the scroll event first. Any other case goes to the default handling.
        if (this.handleBlacklistScroll(mouseX, mouseY, scrollDelta)) return true;
        return super.method_25401(mouseX, mouseY, scrollDelta);
    }

    /**
     * Returns true only when the pointer is over the blacklist viewport on the blacklist tab and
     * the list is longer than the viewport. In every other case it returns false so other handlers
     * receive the event.
     */
    private boolean handleBlacklistScroll(double mouseX, double mouseY, double scrollDelta) {
        if (this.tab != Tab.BLACKLIST) {
            return false;
        }
        if (this.blacklistEntryButtons.isEmpty()) {
            return false;
        }
        int viewTop = this.blacklistListStartY;
        int viewBottom = this.blacklistListStartY + this.blacklistViewportHeight;
        if (mouseX < this.blacklistHelpX || mouseX > this.blacklistHelpX + this.blacklistHelpWidth) {
            return false;
        }
        if (mouseY < viewTop || mouseY > viewBottom) {
            return false;
        }
        int totalHeight = this.blacklistEntryButtons.size() * this.blacklistEntryHeight - ROW_SPACING;
        int maxScroll = Math.max(0, totalHeight - this.blacklistViewportHeight);
        if (maxScroll <= 0) {
            return false;
        }
        // One scroll step moves one row of 26 pixels. A positive delta lowers the offset, moving
        // the list back toward its top.
        int deltaPixels = (int)Math.round(scrollDelta * this.blacklistEntryHeight);
        this.blacklistScrollOffset = clamp(this.blacklistScrollOffset - deltaPixels, 0, maxScroll);
        this.updateBlacklistScroll();
        return true;
    }

    /**
     * Places each pair of buttons at its unscrolled position minus the offset. It also shows and
     * enables only rows that touch the viewport, so rows scrolled out of view cannot be clicked.
     */
    private void updateBlacklistScroll() {
        int viewTop = this.blacklistListStartY;
        int viewBottom = this.blacklistListStartY + this.blacklistViewportHeight;
        for (int i = 0; i < this.blacklistEntryButtons.size(); i++) {
            int y = this.blacklistListStartY + i * this.blacklistEntryHeight - this.blacklistScrollOffset;
            class_4185 label = this.blacklistEntryButtons.get(i);
            class_4185 remove = this.blacklistRemoveButtons.get(i);
            label.method_46419(y);
            remove.method_46419(y);
            // A row that only partly overlaps the viewport still counts as visible. For example,
            // with viewTop 100 and offset 13, row 0 sits at y 87 and is shown because 87 + 20 >
            // 100.
            boolean visible = y + ROW_HEIGHT > viewTop && y < viewBottom;
            label.field_22764 = visible;
            remove.field_22764 = visible;
            label.field_22763 = visible;
            remove.field_22763 = visible;
        }
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Wraps words greedily so each line stays within maxChars where it can. A single word longer
     * than maxChars is placed on its own line without being broken. Empty or blank text gives an
     * empty list, which the render method skips.
     */
    private static List<class_5481> splitHelpText(String text, int maxChars) {
        List<class_5481> lines = new ArrayList<>();
        if (text == null || text.isBlank()) {
            return lines;
        }
        String[] words = text.split("\\s+");
        StringBuilder line = new StringBuilder();
        for (String word : words) {
            if (line.length() == 0) {
                line.append(word);
            } else if (line.length() + 1 + word.length() > maxChars) {
                lines.add(class_5481.method_30747(line.toString(), class_2583.field_24360));
                line.setLength(0);
                line.append(word);
            } else {
                line.append(' ').append(word);
            }
        }
        if (line.length() > 0) {
            lines.add(class_5481.method_30747(line.toString(), class_2583.field_24360));
        }
        return lines;
    }

    /**
     * Maps a 0 to 1 slider value linearly onto speeds from 0.5 to 7.0 and writes each change into
     * the snapshot and the running animation.
     */
    private static final class AnimationSpeedSlider extends class_357 {
        private final PunchyConfig.Data data;

        private AnimationSpeedSlider(int x, int y, int width, int height, PunchyConfig.Data data) {
            super(x, y, width, height, class_2561.method_43473(), toSliderValue(data.animationSpeed));
            this.data = data;
            // Sets the text label right away, because the label passed to the super constructor is
            // replaced with one showing the speed.
            this.method_25346();
        }

        @Override
        protected void method_25346() {
            float speed = sliderToSpeed(this.field_22753);
            // The label shows the unrounded speed to one decimal place, with the root locale so
            // the decimal mark does not depend on the system language.
            String formatted = String.format(Locale.ROOT, "%.1f", speed);
            this.method_25355(class_2561.method_43471("punchy.config.option.animation_speed").method_10852(class_2561.method_43470(": ")).method_10852(class_2561.method_43470(formatted)));
        }

        @Override
        protected void method_25344() {
            float speed = sliderToSpeed(this.field_22753);
            // The stored speed is rounded to one decimal. For example, slider 0.5 gives 0.5 + 6.5
            // * 0.5 = 3.75, which is stored as 3.8.
            speed = Math.round(speed * 10.0F) / 10.0F;
            this.data.animationSpeed = speed;
            PunchyAnimationManager.setAnimationSpeed(speed);
        }

        private void setSpeed(float speed) {
            // Only the position and label change here. The caller writes the snapshot and applies
            // the speed to the animation itself.
            this.field_22753 = toSliderValue(speed);
            this.method_25346();
        }

        private static double toSliderValue(float speed) {
            float min = 0.5F;
            float max = 7.0F;
            // For example, the reset speed 5.5 gives (5.5 - 0.5) / 6.5, about 0.769. This
            // direction does not clamp, while sliderToSpeed clamps to the range.
            return (speed - min) / (max - min);
        }

        private static float sliderToSpeed(double sliderValue) {
            float min = 0.5F;
            float max = 7.0F;
            // The value is clamped to 0 to 1 first, so the result always falls between 0.5 and
            // 7.0.
            float clamped = (float)Math.min(1.0, Math.max(0.0, sliderValue));
            return min + (max - min) * clamped;
        }
    }
}
