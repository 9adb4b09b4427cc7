// Stand-in for Minecraft's Screen: a GUI page with a title, widgets and the game's input callbacks.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

public abstract class Screen {
    public int f_96543_, f_96544_;
    protected Font f_96547_;
    protected Minecraft f_96541_;
    protected final Component f_96539_;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) { f_96539_ = title; }

    /** Host: called when the screen is shown, at the GUI size. */
    public void init(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft; f_96547_ = minecraft.font; f_96543_ = width; f_96544_ = height;
        widgets.clear();
        m_7856_();
    }

    protected void m_7856_() {}
    public void m_86600_() {}

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : widgets) if (widget.visible) widget.render(graphics, f_96547_);
    }

    /** A left click on an active, visible button presses it with the UI click sound. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Clicks reach only buttons and set no focus, unlike the game.
        for (AbstractWidget widget : widgets) {
            if (button == 0 && widget instanceof Button b && b.f_93623_ && b.visible && b.isMouseOver(mouseX, mouseY)) {
                f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
                b.press();
                return true;
            }
        }
        return false;
    }

    /**
     * Only Escape (256) is handled; the game also uses Tab and the focused widget.
     */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode != 256 || !m_6913_()) return false;
        m_7379_();
        return true;
    }

    /**
     * Always false; the game's screen passes scrolls to the widget under the mouse.
     */
    public boolean m_6050_(double mouseX, double mouseY, double delta) { return false; }
    public boolean m_6913_() { return true; }
    public boolean m_7043_() { return true; }
    public void m_7379_() { f_96541_.m_91152_(null); }
    public void m_280273_(GuiGraphics graphics) { graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xA0101010); }
    protected <T extends AbstractWidget> T m_142416_(T widget) { widgets.add(widget); return widget; }
    public void m_7522_(AbstractWidget widget) { focused = widget; }

    // Host mechanics.
}
