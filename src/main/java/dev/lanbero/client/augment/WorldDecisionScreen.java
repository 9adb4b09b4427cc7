/*
 * Shows a blocking yes/no prompt about the world, opened by WorldDecisionClient. Both buttons stay
 * disabled for 450 clock units after the screen appears and while a choice awaits the server.
 * choose sends the answer once, and retry re-enables input. Rendering slides a panel into place
 * with a gold reveal sweep, wraps the title, and swaps the warning for a saving message while
 * waiting.
 */
package dev.lanbero.client.augment;

import dev.lanbero.network.WorldDecisionNetwork;
import dev.lanbero.system.augment.AugmentRarity;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

public final class WorldDecisionScreen extends Screen {
    /**
     * Creation time on Util's clock. The button delay, slide-in and reveal all measure elapsed
     * time from it.
     */
    private long appearedAt = Util.m_137550_();
    private Button yes, no;
    private boolean waiting, sounded;

    public WorldDecisionScreen() {
        super(Component.m_237115_("screen.lanbero.world.question"));
    }

    @Override protected void m_7856_() {
        // The panel is at most 300 wide with 12-pixel margins and is centred. The buttons split w
        // - 44 with an 8-pixel gap, so w = 300 gives two 128-wide buttons at x + 18 and x + 154.
        // render repeats this layout math, so change both together.
        int w = Math.min(300, this.f_96543_ - 24), x = (this.f_96543_ - w) / 2, y = (this.f_96544_ - 154) / 2;
        this.yes = this.m_142416_(Button.m_253074_(Component.m_237115_("gui.yes"), b -> choose(true))
                .m_252987_(x + 18, y + 113, (w - 44) / 2, 20).m_253136_());
        this.no = this.m_142416_(Button.m_253074_(Component.m_237115_("gui.no"), b -> choose(false))
                .m_252987_(x + 26 + (w - 44) / 2, y + 113, (w - 44) / 2, 20).m_253136_());
        this.m_7522_(null);
        updateButtons();
    }

    private void updateButtons() {
        // yes is null before the first init; both buttons are assigned there together, so checking
        // one is enough.
        if (yes != null) yes.f_93623_ = no.f_93623_ = !waiting && Util.m_137550_() - appearedAt >= 450;
    }

    private void choose(boolean allow) {
        // Repeats the button rule so a second click cannot send again until retry clears waiting.
        if (waiting || Util.m_137550_() - appearedAt < 450) return;
        waiting = true;
        updateButtons();
        WorldDecisionNetwork.choose(allow);
    }

    public void retry() { waiting = false; updateButtons(); }

    @Override public void m_86600_() {
        // Re-checked every tick so the buttons unlock once the delay passes, without needing any
        // input. The sound plays on the first tick only.
        updateButtons();
        if (!sounded) { AugmentPresentation.sound(this.f_96541_, AugmentRarity.GOLD, 0); sounded = true; }
    }

    @Override public boolean m_6913_() { return false; }

    @Override public boolean m_7043_() { return true; }

    @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xb0101115);
        int w = Math.min(300, this.f_96543_ - 24), x = (this.f_96543_ - w) / 2, y = (this.f_96544_ - 154) / 2;
        // t goes from 0 to 1 over 450 units, and dy = 14(1-t)² eases the panel up into place. For
        // example, t = 0.5 gives dy = 4.
        float t = Mth.m_14036_((Util.m_137550_() - appearedAt) / 450.0F, 0, 1);
        int dy = Math.round(14 * (1 - t) * (1 - t));
        // The offset is restored before super draws the buttons, so only the panel slides.
        g.m_280168_().m_85836_(); g.m_280168_().m_252880_(0, dy, 0);
        g.m_280509_(x + 3, y + 4, x + w + 3, y + 158, 0x80000000);
        g.m_280509_(x, y, x + w, y + 154, 0xff111216);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + 153, 0xff55565b);
        g.m_280509_(x + 2, y + 2, x + w - 2, y + 4, 0xffd8d3c4); g.m_280509_(x + 2, y + 2, x + 4, y + 151, 0xffd8d3c4);
        g.m_280509_(x + w - 4, y + 4, x + w - 2, y + 152, 0xff33343a); g.m_280509_(x + 5, y + 5, x + w - 5, y + 149, 0xff25262d);
        g.m_280509_(x + 16, y + 26, x + w / 2 - 10, y + 27, 0xff9a8350); g.m_280509_(x + w / 2 + 11, y + 26, x + w - 16, y + 27, 0xff9a8350);
        AugmentPresentation.ornament(g, x + w / 2, y + 26, 0xffffd559, 6); AugmentPresentation.reveal(g, AugmentRarity.GOLD, Util.m_137550_() - appearedAt, x, y, w, 154, 0xffffd559);
        int ty = y + 51;
        // The title wraps to w - 32 and is drawn centred, 11 pixels per line from y + 51.
        for (FormattedCharSequence line : this.f_96547_.m_92923_(this.f_96539_, w - 32)) { g.m_280364_(this.f_96547_, line, this.f_96543_ / 2, ty, 0xfff3ebd5); ty += 11; }
        Component warning = Component.m_237115_(waiting ? "screen.lanbero.world.saving" : "screen.lanbero.world.irreversible");
        ty = y + 82;
        for (FormattedCharSequence line : this.f_96547_.m_92923_(warning, w - 32)) { g.m_280364_(this.f_96547_, line, this.f_96543_ / 2, ty, 0xffe8bd69); ty += 11; }
        g.m_280168_().m_85849_(); super.m_88315_(g, mouseX, mouseY, partialTick);
    }
}
