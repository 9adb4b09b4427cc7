/*
 * Shows the augment offer sent by the server as up to three animated cards, plus a scrollable list
 * of owned augments, and sends the player's pick or reroll request back. All drawing and
 * hit-testing read the current SyncAugmentStatePacket, which comes from the constructor and is
 * replaced by updateState. A card click or number key goes through choose, which starts a short
 * confirm delay; the tick handler then sends the selection. A reroll click sends its request at
 * once. From either action until the next updateState, waitingForServer blocks input and draws a
 * waiting overlay. Several timestamps are shared between tick, render and input to drive the
 * reveal sounds, the card entrance, the hover easing and the description scrolling.
 */
package dev.lanbero.client.augment;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.lanbero.network.AugmentNetwork;
import dev.lanbero.network.packet.SyncAugmentStatePacket;
import dev.lanbero.system.augment.Augment;
import dev.lanbero.system.augment.AugmentRarity;

import java.util.Arrays;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

import org.lwjgl.glfw.GLFW;

public final class AugmentScreen extends Screen {

    /**
     * Picks which content render draws; every openTab value handled in the constructor and in
     * updateState leads to SELECT.
     */
    private enum Tab {
        SELECT,
        OWNED
    }

    /**
     * Colors are ARGB ints, so the leading byte is alpha; BACKGROUND's D9 leaves the world faintly
     * visible behind the screen.
     */
    private static final int BACKGROUND = 0xD9081018;
    private static final int PANEL = 0xFF14252C;
    private static final int CARD = 0xFF071719;

    private static final int TEXT = 0xFFF3EBD5;
    private static final int MUTED = 0xFFB9B7B0;

    /**
     * Replaced as a whole by updateState; nothing here changes its contents.
     */
    private SyncAugmentStatePacket state;
    private Tab tab = Tab.SELECT;
    /**
     * Vertical scroll of the owned list in pixels, clamped by the scroll handler and reset to 0 on
     * a tab switch or state update.
     */
    private int scrollOffset;

    /**
     * Set by choose or by a reroll click and cleared only by updateState, so any packet from the
     * server ends the wait.
     */
    private boolean waitingForServer;
    /**
     * Id whose description is being auto-scrolled, with the time its hover began, so switching to
     * another id restarts the scroll.
     */
    private ResourceLocation hoveredDescription;
    private long descriptionHoverStarted;
    private long appearedAt = Util.m_137550_();

    /**
     * Per-slot start times for the entrance animation; the length 3 matches the most cards ever
     * shown.
     */
    private final long[] cardAppeared = {appearedAt, appearedAt, appearedAt};
    /**
     * Eased hover level per card, from 0 (idle) to 1 (fully hovered).
     */
    private final float[] hoverAmounts = new float[3];
    private long lastFrame = Util.m_137550_();
    /**
     * Fraction of the remaining hover gap to close this frame, derived from frame time in render.
     */
    private float frameStep;
    /**
     * One-based slot of the pending pick, with 0 meaning none; this matches the numbers shown on
     * the cards and the keys 1 to 3.
     */
    private int selectedChoice;
    private long selectedAt;
    /**
     * Guards the delayed send so tick sends a pick at most once per wait; a reroll sets it in
     * advance so no pick follows.
     */
    private boolean selectionSent;
    private long revealStarted = Util.m_137550_();
    /**
     * Count of reveal sounds already played for the current offer.
     */
    private int revealBeat;
    private boolean rerollPending;

    /**
     * Uses the rarity of the first choice for the whole offer, falling back to SILVER when the
     * list is empty or the id is unknown to the catalog.
     */
    private AugmentRarity offerRarity() {
        return state.choices().stream().findFirst().flatMap(AugmentClientCatalog::get)
                .map(Augment::rarity).orElse(AugmentRarity.SILVER);
    }

    @Override public void m_86600_() {
        // One reveal sound per beat; rarer offers get more beats.
        if (f_96541_ != null && tab == Tab.SELECT && !state.choices().isEmpty()) {
            // Example: a DIAMOND offer gets beats 0, 1 and 2, each played once its time slot of
            // 180 ms per beat is reached, so at 0, 180 and 360 ms after the reveal starts.
            int beats = offerRarity() == AugmentRarity.DIAMOND ? 3 : offerRarity() == AugmentRarity.GOLD ? 2 : 1;
            if (revealBeat < beats && Util.m_137550_() - revealStarted >= revealBeat * 180L) {
                // The post-increment passes the current beat number and then moves on, so each
                // beat sounds once; choose sets the count to 3 to silence any beats left.
                AugmentPresentation.sound(f_96541_, offerRarity(), revealBeat++);
            }
        }
        // The rest needs a live connection; without one a pending pick stays unsent and is retried
        // on each tick.
        if (f_96541_ == null || f_96541_.m_91403_() == null) return;
        // The chosen card is sent once the short confirm delay has passed.
        if (waitingForServer && !rerollPending && !selectionSent && Util.m_137550_() - selectedAt >= 120L) {
            // The offer revision goes with the one-based slot, so the request names the exact
            // offer the player saw.
            selectionSent = true; AugmentNetwork.select(selectedChoice, state.offerRevision());
        }
    }

    /**
     * Ease-out drop for card entrance: t runs from 0 to 1 over the rarity's duration, delayed by
     * 55 ms per slot, and the card sits amplitude×(1−t)² pixels below its resting row of 59.
     * Example: DIAMOND at t=0.5 gives 22×0.25=5.5, which rounds to 6, so y=65. Before a slot's
     * delay has passed, the numerator is negative and clamps to 0, which keeps the full offset.
     */
    private int cardY(int index) {
        float t = Mth.m_14036_((float) (Util.m_137550_() - cardAppeared[index] - index * 55L)
                / AugmentPresentation.duration(offerRarity()), 0f, 1f);
        return 59 + Math.round((offerRarity() == AugmentRarity.DIAMOND ? 22 : 12) * (1f - t) * (1f - t));
    }

    private void switchTab(Tab target) {
        // Clicking the active tab does nothing, so there is no sound and no restarted animation.
        if (tab == target) return;
        tab = target;
        scrollOffset = 0;
        // Restarts the entrance and clears hover easing, so the newly shown tab animates in from
        // rest.
        appearedAt = Util.m_137550_();
        Arrays.fill(cardAppeared, appearedAt);
        Arrays.fill(hoverAmounts, 0f);
        clickSound();
    }

    private void clickSound() {
        f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0f));
    }

    /**
     * Draws a 1-pixel dark border, the fill, then 2-pixel light strips on the top and left edges
     * and dark strips on the bottom and right; inset swaps the light and dark colors so the box
     * looks pressed instead of raised.
     */
    private static void bevel(GuiGraphics g, int x, int y, int w, int h, int fill, boolean inset) {
        g.m_280509_(x, y, x + w, y + h, 0xFF141310);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, fill);
        int light = inset ? 0xFF171612 : 0xFFDDD6C1;
        int dark = inset ? 0xFFAAA18F : 0xFF48433A;
        g.m_280509_(x + 1, y + 1, x + w - 1, y + 3, light);
        g.m_280509_(x + 1, y + 1, x + 3, y + h - 1, light);
        g.m_280509_(x + 2, y + h - 3, x + w - 1, y + h - 1, dark);
        g.m_280509_(x + w - 3, y + 2, x + w - 1, y + h - 1, dark);
    }

    /**
     * The initial tab comes from the packet's openTab; both handled cases give SELECT.
     */
    public AugmentScreen(SyncAugmentStatePacket state) {
        super(Component.m_237115_("screen.lanbero.augments.title"));
        this.state = state;
        switch (state.openTab()) {
            case AUGMENT -> tab = Tab.SELECT;


            case DEFAULT -> tab = Tab.SELECT;
        }
    }

    public void updateState(SyncAugmentStatePacket state) {
        // Animation restarts only when the offered ids change, so a packet that only changes
        // counters or owned items leaves the cards still.
        if (!this.state.choices().equals(state.choices())) {
            appearedAt = revealStarted = Util.m_137550_();
            for (int i = 0; i < 3; i++) {
                // Restarts only the slots whose id changed or that exist in just one list.
                // Example: old [a,b,c] to new [a,x,c] restarts slot 1 alone, while [a,b] to
                // [a,b,c] restarts only slot 2.
                if (i >= this.state.choices().size() || i >= state.choices().size() || !this.state.choices().get(i).equals(state.choices().get(i))) {
                    cardAppeared[i] = appearedAt;
                }
            }
            // Resetting the beat count replays the reveal sounds for the new offer.
            revealBeat = 0; Arrays.fill(hoverAmounts, 0f);
        }
        this.state = state;
        // DEFAULT keeps whatever tab the player is on; any other value forces the mapped tab.
        if (state.openTab() != SyncAugmentStatePacket.OpenTab.DEFAULT) {
            switch (state.openTab()) {
                case AUGMENT -> tab = Tab.SELECT;

                case DEFAULT -> tab = Tab.SELECT;
            }
        }
        // Every update ends a pending pick or reroll and clears its flags, whether or not the
        // server accepted it.
        waitingForServer = rerollPending = selectionSent = false;
        selectedChoice = 0; scrollOffset = 0;
    }

    @Override public boolean m_7043_() {

        return false;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        long now = Util.m_137550_();
        // Example: a 16 ms frame gives about 0.18, so each hover level closes 18% of its gap;
        // frames of 90 ms or longer snap it at once.
        frameStep = Math.min(1f, (now - lastFrame) / 90f);
        lastFrame = now;
        m_280273_(graphics);
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, BACKGROUND);
        graphics.m_280024_(0, 0, f_96543_, f_96544_, 0x600B1F2D, 0xE003090F);
        graphics.m_280509_(12, 24, this.f_96543_ - 12, 25, 0x506E9199);
        graphics.m_280614_(this.f_96547_, this.f_96539_, 12, 10, TEXT, true);
        // A kill goal of 0 picks the text without kill progress instead of showing a count out of
        // zero.
        Component progress = state.killGoal() == 0 ? Component.m_237110_("screen.lanbero.augments.choices_only", state.opportunities()) : Component.m_237110_("screen.lanbero.augments.progress", state.opportunities(), state.killProgress(), state.killGoal());
        // Right-aligned, with its last character 9 pixels from the screen edge.
        graphics.m_280614_(this.f_96547_, progress, this.f_96543_ - this.f_96547_.m_92852_(progress) - 9, 10, MUTED, false);

        renderTabs(graphics, mouseX, mouseY);
        if (tab == Tab.SELECT) {
            renderChoices(graphics, mouseX, mouseY);
        } else if (tab == Tab.OWNED) {
            renderOwned(graphics, mouseX, mouseY);
        }
        if (waitingForServer) {
            graphics.m_280168_().m_85836_();
            // The overlay is pushed forward in depth so it draws over cards and item icons; the
            // push and pop must stay paired.
            graphics.m_280168_().m_252880_(0f, 0f, 400f);
            graphics.m_280509_(0, 25, f_96543_, f_96544_, 0x50000000);
            // Cycles 0 to 3 every 180 ms, and dot i is lit while i < pulse. Example: 400 ms after
            // the click gives 2 lit dots.
            int pulse = (int) ((Util.m_137550_() - selectedAt) / 180L) % 4;
            graphics.m_280509_(f_96543_ / 2 - 70, f_96544_ / 2 - 14, f_96543_ / 2 + 70, f_96544_ / 2 + 14, 0xF010252D);
            outline(graphics, f_96543_ / 2 - 70, f_96544_ / 2 - 14, 140, 28, 0xFFB6B18A, 1);
            graphics.m_280653_(f_96547_, Component.m_237115_("screen.lanbero.augments.refreshing"), f_96543_ / 2, f_96544_ / 2 - 4, 0xFFFFFFFF);
            for (int i = 0; i < 3; i++) graphics.m_280509_(f_96543_ / 2 - 8 + i * 6, f_96544_ / 2 + 8, f_96543_ / 2 - 5 + i * 6, f_96544_ / 2 + 10, i < pulse ? 0xFFFFD875 : 0xFF746F61);
            graphics.m_280168_().m_85849_();
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private void renderTabs(GuiGraphics graphics, int mouseX, int mouseY) {
        // This geometry is repeated in the click handler and must stay the same there. Example: a
        // width of 200 gives tabWidth=min(132,90)=90 and left=(200−180)/2=10.
        int tabWidth = Math.min(132, (f_96543_ - 20) / 2);
        int left = (f_96543_ - tabWidth * 2) / 2;
        drawTab(graphics, Tab.SELECT, left, 27, tabWidth, mouseX, mouseY, Component.m_237115_("screen.lanbero.augments.select_tab"));
        drawTab(graphics, Tab.OWNED, left + tabWidth, 27, tabWidth, mouseX, mouseY, Component.m_237115_("screen.lanbero.augments.owned_tab"));
    }

    private void drawTab(GuiGraphics graphics, Tab target, int x, int y, int tabWidth, int mouseX, int mouseY, Component label) {
        boolean active = tab == target;
        boolean hovered = inside(mouseX, mouseY, x, y, tabWidth, 22);
        // Colors in order of priority: active, then hovered, then idle.
        int color = active ? 0xD0243D45 : hovered ? 0xB0273D43 : 0x60101E26;
        graphics.m_280509_(x + 2, y, x + tabWidth - 2, y + 22, color);
        if (active) graphics.m_280509_(x + 5, y + 18, x + tabWidth - 5, y + 20, 0xFFEACB77);
        graphics.m_280653_(f_96547_, label, x + tabWidth / 2, y + 7, active ? TEXT : MUTED);
    }

    private void renderChoices(GuiGraphics graphics, int mouseX, int mouseY) {
        List<ResourceLocation> choices = state.choices();
        if (choices.isEmpty()) {
            graphics.m_280653_(f_96547_, Component.m_237115_(state.opportunities() <= 0 ? "screen.lanbero.augments.no_opportunities" : "screen.lanbero.augments.no_choices"), f_96543_ / 2, f_96544_ / 2, MUTED);
            return;
        }

        // Layout must match the click handler. Example: a width of 427 gives gap=8,
        // contentWidth=391, cardWidth=(391−16)/3=125 and left=18.
        int gap = Mth.m_14045_(f_96543_ / 50, 8, 16);
        int contentWidth = Math.min(f_96543_ - 36, 630);
        int cardWidth = (contentWidth - gap * 2) / 3;
        int cardHeight = Math.min(f_96544_ - 104, 310);
        int left = (f_96543_ - contentWidth) / 2;
        int top = 59;
        ResourceLocation hoveredCard = null;
        // Hover is found before drawing so updateDescriptionHover sees this frame's card; it is
        // suppressed while waiting, and cards in separate columns never overlap.
        for (int i = 0; i < Math.min(3, choices.size()); i++) if (!waitingForServer && inside(mouseX, mouseY, left + i * (cardWidth + gap), cardY(i), cardWidth, cardHeight)) hoveredCard = choices.get(i);
        updateDescriptionHover(hoveredCard);

        for (int i = 0; i < 3; i++) {
            final int index = i;
            int x = left + i * (cardWidth + gap);
            if (i < choices.size()) {
                // An id the catalog cannot resolve draws no card, but its reroll button is still
                // drawn and clickable.
                AugmentClientCatalog.get(choices.get(i)).ifPresent(augment -> renderCard(graphics, augment, index, x, cardY(index), cardWidth, cardHeight, mouseX, mouseY));
                renderReroll(graphics, index, x, cardY(index) + cardHeight + 6, cardWidth, mouseX, mouseY);
            } else {
                // Slots past the offer size show a fixed placeholder at the resting row, with no
                // entrance animation.
                renderEmptyCard(graphics, x, top, cardWidth, cardHeight);
            }
        }
        graphics.m_280653_(f_96547_, Component.m_237115_("screen.lanbero.augments.hint"), f_96543_ / 2, f_96544_ - 11, MUTED);
    }

    private void renderEmptyCard(GuiGraphics g, int x, int y, int cardWidth, int cardHeight) {
        g.m_280509_(x + 4, y + 4, x + cardWidth - 4, y + cardHeight - 4, 0x80101E25);
        outline(g, x + 4, y + 4, cardWidth - 8, cardHeight - 8, 0xFF2A3B43, 1);
        g.m_280653_(f_96547_, Component.m_237115_("screen.lanbero.augments.empty_slot"), x + cardWidth / 2, y + cardHeight / 2, 0xFF747477);
    }

    private void renderCard(GuiGraphics graphics, Augment augment, int index, int x, int y, int cardWidth, int cardHeight, int mouseX, int mouseY) {
        boolean hovered = !waitingForServer && inside(mouseX, mouseY, x, y, cardWidth, cardHeight);
        // Exponential easing toward 1 when hovered and 0 otherwise, scaled by frameStep.
        hoverAmounts[index] += ((hovered ? 1f : 0f) - hoverAmounts[index]) * frameStep;
        float hover = hoverAmounts[index];
        int rarityColor = rarityColor(augment.rarity());

        AugmentPresentation.frame(graphics, augment.rarity(), x, y, cardWidth, cardHeight, hover);
        // Flash on the picked card, fading from alpha 90 to 0 over 300 ms. Example: at 150 ms it
        // is (1−0.5)×90=45; selectedChoice is one-based, which is why it is compared with index+1.
        if (waitingForServer && !rerollPending && selectedChoice == index + 1) graphics.m_280509_(x + 7, y + 7, x + cardWidth - 7, y + cardHeight - 7, withAlpha(0xFFFFE5A0, (int)(Math.max(0, 1f - (Util.m_137550_() - selectedAt) / 300f) * 90)));
        // Gets the same staggered elapsed time as cardY, so the reveal effect and the drop stay in
        // step.
        AugmentPresentation.reveal(graphics, augment.rarity(), Util.m_137550_() - cardAppeared[index] - index * 55L, x, y, cardWidth, cardHeight, rarityColor);
        // Cards shorter than 200 pixels use a smaller icon and tighter spacing.
        boolean compact = cardHeight < 200;
        int iconY = y + (compact ? 18 : 34);
        int iconSize = compact ? 24 : 40;
        int cx = x + cardWidth / 2;

        AugmentPresentation.halo(graphics, cx, iconY + iconSize / 2, iconSize / 2 + 7, withAlpha(rarityColor, 100));

        graphics.m_280168_().m_85836_();
        // Lifts the icon by up to 2 pixels with hover; the scale turns the 16-pixel item render
        // into iconSize pixels.
        graphics.m_280168_().m_252880_(cx - iconSize / 2f, iconY - Math.round(hover * 2), 0);
        graphics.m_280168_().m_85841_(iconSize / 16f, iconSize / 16f, 1);
        graphics.m_280480_(augment.icon(), 0, 0);
        graphics.m_280168_().m_85849_();

        graphics.m_280056_(f_96547_, Integer.toString(index + 1), x + 11, y + 11, withAlpha(rarityColor, 180), false);
        int nameY = iconY + iconSize + (compact ? 12 : 22);
        graphics.m_280168_().m_85836_();
        // Only ever shrinks the name to fit 24 pixels of padding, and the Math.max avoids dividing
        // by zero on an empty name. Example: cardWidth 125 and a name 130 wide give 101/130≈0.78.
        float nameScale = Math.min(1f, (cardWidth - 24f) / Math.max(1, f_96547_.m_92852_(augment.name())));
        graphics.m_280168_().m_252880_(cx, nameY, 0); graphics.m_280168_().m_85841_(nameScale, nameScale, 1);
        graphics.m_280653_(f_96547_, augment.name(), 0, 0, TEXT);
        graphics.m_280168_().m_85849_();

        Component rarity = Component.m_237115_(augment.rarity().translationKey());
        int badgeWidth = f_96547_.m_92852_(rarity) + 12;
        int badgeX = x + (cardWidth - badgeWidth) / 2;
        graphics.m_280509_(badgeX, nameY + 14, badgeX + badgeWidth, nameY + 26, withAlpha(rarityColor, 35));
        graphics.m_280653_(f_96547_, rarity, cx, nameY + 16, rarityColor);
        int dividerY = nameY + 35;
        graphics.m_280509_(x + 18, dividerY, cx - 5, dividerY + 1, withAlpha(rarityColor, 65));
        graphics.m_280509_(cx + 6, dividerY, x + cardWidth - 18, dividerY + 1, withAlpha(rarityColor, 65));
        AugmentPresentation.ornament(graphics, cx, dividerY, rarityColor, 2);

        Component setMembership = setMembership(augment.id());
        // The description area stops higher when set lines must fit below it.
        int descriptionBottom = setMembership == null ? y + cardHeight - 12 : y + cardHeight - 38;
        int textY = dividerY + 10;
        List<FormattedCharSequence> lines = f_96547_.m_92923_(augment.description(), cardWidth - 24);
        // Pixels of text that do not fit, at line height plus 2 per line. Example: with 9-pixel
        // lines, 8 lines take 88 pixels; a 70-pixel area leaves 18 to scroll.
        int overflow = Math.max(0, lines.size() * (f_96547_.f_92710_ + 2) - (descriptionBottom - textY));
        // Scrolls only while this card is hovered, after a 700 ms pause and at 18 pixels per
        // second, stopping once the last line shows.
        int offset = hovered ? descriptionOffset(Util.m_137550_() - descriptionHoverStarted, overflow, 18f, 700L) : 0;
        // Clips the scrolled text to the description box; the clip is popped after the loop.
        graphics.m_280588_(x + 11, textY, x + cardWidth - 11, descriptionBottom);
        textY -= offset;
        for (FormattedCharSequence line : lines) {
            graphics.m_280364_(f_96547_, line, x + cardWidth / 2, textY, MUTED);
            textY += f_96547_.f_92710_ + 2;
        }
        graphics.m_280618_();

        if (setMembership != null) {
            int setY = y + cardHeight - 29;
            for (FormattedCharSequence line : f_96547_.m_92923_(setMembership, cardWidth - 20)) {
                // Drops any set line that would end within 7 pixels of the card bottom.
                if (setY + f_96547_.f_92710_ > y + cardHeight - 7) break;
                graphics.m_280364_(f_96547_, line, x + cardWidth / 2, setY, 0xFFFFD875);
                setY += f_96547_.f_92710_ + 1;
            }
        }
    }

    /**
     * Bit i of the mask enables slot i, which is zero-based here. Example: a mask of 0b101 allows
     * rerolling slots 0 and 2.
     */
    private boolean canReroll(int index) { return (state.rerollMask() & 1 << index) != 0; }

    private void renderReroll(GuiGraphics g, int index, int x, int y, int w, int mx, int my) {
        // The button is at most 40 pixels wide and centered under its card, matching the click
        // handler.
        int bw = Math.min(40, w - 8); int bx = x + (w - bw) / 2;
        boolean enabled = canReroll(index) && !waitingForServer;
        boolean hover = enabled && inside(mx, my, bx, y, bw, 20);
        int accent = enabled ? 0xFFD9C18B : 0xFF536269;
        g.m_280509_(bx, y, bx + bw, y + 20, hover ? 0xFF394A43 : enabled ? 0xFF1C3035 : 0xFF101E25);
        outline(g, bx, y, bw, 20, accent, 1);
        AugmentPresentation.refreshIcon(g, bx + bw / 2, y + 10, accent);
        // The tooltip also shows over a disabled button so it can explain why, but it is hidden
        // while waiting.
        if (inside(mx, my, bx, y, bw, 20) && !waitingForServer) g.m_280557_(f_96547_, Component.m_237115_(enabled ? "screen.lanbero.augments.reroll" : "screen.lanbero.augments.reroll_unavailable"), mx, my);
    }

    private void renderOwned(GuiGraphics graphics, int mouseX, int mouseY) {
        List<SyncAugmentStatePacket.OwnedEntry> owned = state.owned();
        if (owned.isEmpty()) {
            updateDescriptionHover(null);
            graphics.m_280653_(f_96547_, Component.m_237115_("screen.lanbero.augments.no_owned"), f_96543_ / 2, f_96544_ / 2, MUTED);
            return;
        }
        int listWidth = Math.min(f_96543_ - 32, 570);
        int left = (f_96543_ - listWidth) / 2;
        int top = 70;
        int bottom = f_96544_ - 18;
        ResourceLocation hovered = null;
        // Rows are hover-tested only while the mouse is inside the clipped list, so rows scrolled
        // out of view cannot be hovered.
        if (inside(mouseX, mouseY, left, top, listWidth, bottom - top)) {
            for (int i = 0; i < owned.size(); i++) {
                // Rows are spaced 54 pixels apart for a height of 48, shifted up by the scroll;
                // the hover box covers only the description strip.
                int rowY = top + i * 54 - scrollOffset;
                if (inside(mouseX, mouseY, left + 108, rowY + 14, listWidth - 144, 24)) {
                    hovered = owned.get(i).id();
                    break;
                }
            }
        }
        updateDescriptionHover(hovered);
        graphics.m_280588_(left, top, left + listWidth, bottom);
        for (int i = 0; i < owned.size(); i++) {
            SyncAugmentStatePacket.OwnedEntry entry = owned.get(i);
            int y = top + i * 54 - scrollOffset;
            // Skips rows fully above or below the list area.
            if (y + 48 < top || y > bottom) continue;
            AugmentClientCatalog.get(entry.id()).ifPresent(augment -> renderOwnedRow(
                    graphics, augment, entry.stack(), left, y, listWidth, entry.id().equals(hoveredDescription)
            ));
        }
        graphics.m_280618_();
    }

    /**
     * Stack of the first owned entry with this id, or 0 when none matches.
     */
    private int ownedStack(ResourceLocation id) {
        return state.owned().stream()
                .filter(entry -> entry.id().equals(id))
                .mapToInt(SyncAugmentStatePacket.OwnedEntry::stack)
                .findFirst()
                .orElse(0);
    }

    private void renderOwnedRow(
            GuiGraphics graphics,
            Augment augment,
            int stack,
            int x,
            int y,
            int rowWidth,
            boolean descriptionHovered
    ) {
        int rarityColor = rarityColor(augment.rarity());
        graphics.m_280024_(x, y, x + rowWidth, y + 48, PANEL, 0xFF0A171F);
        outline(graphics, x, y, rowWidth, 48, 0xFF31454B, 1);
        // A 3-pixel strip on the left edge in the rarity color marks the row.
        graphics.m_280509_(x, y, x + 3, y + 48, rarityColor);
        graphics.m_280509_(x + 7, y + 8, x + 34, y + 39, 0xFF0A171E);
        graphics.m_280480_(augment.icon(), x + 12, y + 16);
        graphics.m_280614_(f_96547_, augment.name(), x + 39, y + 8, TEXT, false);
        graphics.m_280614_(f_96547_, Component.m_237115_(augment.rarity().translationKey()), x + 39, y + 22, rarityColor, false);
        Component membership = setMembership(augment.id());
        MutableComponent ownedDescription = augment.description().m_6881_();
        if (membership != null) ownedDescription.m_130946_("  •  ").m_7220_(membership);
        // The strip starts 112 pixels in and leaves room on the right for the stack count.
        renderOwnedDescription(graphics, ownedDescription, x + 112, y + 22, rowWidth - 150, descriptionHovered);
        graphics.m_280056_(f_96547_, "x" + stack, x + rowWidth - 28, y + 19, TEXT, false);
    }

    private void renderOwnedDescription(GuiGraphics graphics, Component description, int x, int y, int availableWidth, boolean hovered) {
        int textWidth = f_96547_.m_92852_(description);
        // Scrolls horizontally at 24 pixels per second after a 550 ms pause, up to the overflow.
        // Example: text 500 wide in 420 pixels can move up to 80; 2550 ms into a hover the offset
        // is 2000×24/1000=48.
        int offset = hovered
                ? descriptionOffset(Util.m_137550_() - descriptionHoverStarted, Math.max(0, textWidth - availableWidth), 24f, 550L)
                : 0;

        graphics.m_280588_(x, y - 2, x + availableWidth, y + f_96547_.f_92710_ + 2);
        graphics.m_280614_(f_96547_, description, x - offset, y, MUTED, false);
        graphics.m_280618_();
    }
    /**
     * Returns 0 during the pause, then grows linearly and is clamped to [0, maxOffset]; a negative
     * maxOffset counts as 0.
     */
    private static int descriptionOffset(long elapsed, int maxOffset, float pixelsPerSecond, long pause) {
        return (int) Math.min(Math.max(0, maxOffset), Math.max(0L, elapsed - pause) * pixelsPerSecond / 1000D);
    }

    private void updateDescriptionHover(ResourceLocation hovered) {
        // Clearing on no hover means that returning to the same item starts its scroll again from
        // the beginning.
        if (hovered == null) {
            hoveredDescription = null;
            return;
        }
        // The timer restarts only when the hovered id changes, so hovering the same item across
        // frames keeps it scrolling.
        if (!hovered.equals(hoveredDescription)) {
            hoveredDescription = hovered;
            descriptionHoverStarted = Util.m_137550_();
        }
    }
    private static Component setMembership(ResourceLocation augmentId) {
        return null;
    }

    /**
     * Draws the item at twice its size, inside its own push and pop so the scale does not leak.
     */
    private void renderLargeItem(GuiGraphics graphics, ItemStack stack, int x, int y) {
        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_252880_(x, y, 0f);
        pose.m_85841_(2f, 2f, 1f);
        graphics.m_280480_(stack, 0, 0);
        pose.m_85849_();
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the left button is handled, and all of it is ignored while waiting for the server.
        if (button == 0 && !waitingForServer) {
            int tabWidth = Math.min(132, (f_96543_ - 20) / 2);
            int leftTab = (f_96543_ - tabWidth * 2) / 2;
            if (inside(mouseX, mouseY, leftTab, 27, tabWidth, 22)) {
                switchTab(Tab.SELECT);
                return true;
            }
            if (inside(mouseX, mouseY, leftTab + tabWidth, 27, tabWidth, 22)) {
                switchTab(Tab.OWNED);
                return true;
            }
            if (tab == Tab.SELECT && !state.choices().isEmpty()) {
                // Must match the layout in renderChoices and renderReroll, or the clicks will miss
                // what is drawn.
                int gap = Mth.m_14045_(f_96543_ / 50, 8, 16);
                int contentWidth = Math.min(f_96543_ - 36, 630);
                int cardWidth = (contentWidth - gap * 2) / 3;
                int cardHeight = Math.min(f_96544_ - 104, 310);
                int left = (f_96543_ - contentWidth) / 2;
                for (int i = 0; i < 3 && i < state.choices().size(); i++) {
                    int x = left + i * (cardWidth + gap);
                    int bw = Math.min(40, cardWidth - 8);
                    // The reroll button is tested first, and a click on it is consumed even when
                    // rerolling is not allowed.
                    if (inside(mouseX, mouseY, x + (cardWidth - bw) / 2, cardY(i) + cardHeight + 6, bw, 20)) {
                        if (canReroll(i) && f_96541_.m_91403_() != null) {
                            // Marking the selection as sent and a reroll as pending keeps tick
                            // from sending a pick during this wait.
                            selectionSent = rerollPending = true;
                            waitingForServer = true; selectedAt = Util.m_137550_();
                            AugmentPresentation.rerollSound(f_96541_);
                            // The slot is sent one-based along with the offer revision.
                            AugmentNetwork.reroll(i + 1, state.offerRevision());
                        }
                        return true;
                    }
                    if (inside(mouseX, mouseY, x, cardY(i), cardWidth, cardHeight)) {
                        choose(i + 1);
                        return true;
                    }
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // U is handled before the waiting check, so it works even during a pending request.
        if (keyCode == GLFW.GLFW_KEY_U) {
            m_7379_();
            return true;
        }
        if (tab == Tab.SELECT && !waitingForServer) {
            // Returns choose's result directly, so an empty slot yields false without passing the
            // key to super.
            if (keyCode == GLFW.GLFW_KEY_1 || keyCode == GLFW.GLFW_KEY_KP_1) return choose(1);
            if (keyCode == GLFW.GLFW_KEY_2 || keyCode == GLFW.GLFW_KEY_KP_2) return choose(2);
            if (keyCode == GLFW.GLFW_KEY_3 || keyCode == GLFW.GLFW_KEY_KP_3) return choose(3);
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (tab == Tab.OWNED) {
            int rows = state.owned().size();
            int rowHeight = 54;
            // Example: 10 rows on a screen 300 tall give max=540−200=340; each wheel notch moves
            // 24 pixels.
            int max = Math.max(0, rows * rowHeight - (f_96544_ - 100));
            scrollOffset = Mth.m_14045_(scrollOffset - (int) (delta * 24), 0, max);
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    private boolean choose(int choice) {
        // Rejects a pick while another request is pending, or when the one-based choice is past
        // the offer size.
        if (waitingForServer || state.choices().size() < choice) return false;
        waitingForServer = true;
        selectedChoice = choice;
        selectedAt = Util.m_137550_();
        selectionSent = false;
        // Silences any reveal beats still left once the player has picked.
        revealBeat = 3;
        // Only plays the confirm sound; the pick itself is sent later by tick.
        AugmentPresentation.confirm(f_96541_, offerRarity());
        return true;
    }

    private static int rarityColor(AugmentRarity rarity) {
        return switch (rarity) {
            case SILVER -> 0xFFBFDFE5;
            case GOLD -> 0xFFEACB8D;
            case DIAMOND -> 0xFFD8BCFF;
        };
    }

    /**
     * Replaces the top byte with alpha, which should be 0 to 255. Example: withAlpha(0xFFBFDFE5,
     * 100) gives 0x64BFDFE5.
     */
    private static int withAlpha(int color, int alpha) {
        return alpha << 24 | color & 0xFFFFFF;
    }

    /**
     * Draws four strips inside the box, which overlap at the corners.
     */
    private static void outline(GuiGraphics graphics, int x, int y, int w, int h, int color, int thickness) {
        graphics.m_280509_(x, y, x + w, y + thickness, color);
        graphics.m_280509_(x, y + h - thickness, x + w, y + h, color);
        graphics.m_280509_(x, y, x + thickness, y + h, color);
        graphics.m_280509_(x + w - thickness, y, x + w, y + h, color);
    }

    /**
     * Half-open bounds. Example: x=10 and w=5 accept 10 up to but not including 15.
     */
    private static boolean inside(double mouseX, double mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }
}
