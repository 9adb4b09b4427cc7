// Stand-in for Minecraft's GuiGraphics: draws the GUI into an ARGB picture with Java2D.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class GuiGraphics {
    private static final java.awt.Font TEXT_FONT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10);
    private final BufferedImage image;
    private final Graphics2D g;
    private final PoseStack pose = new PoseStack();
    private Runnable tooltip;
    private final java.util.Deque<java.util.Optional<java.awt.Shape>> clips = new java.util.ArrayDeque<>();
    /** Host: the text drawn so far that is not clipped away, in drawing order. */
    public final java.util.List<String> texts = new java.util.ArrayList<>();

    public GuiGraphics(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.setFont(TEXT_FONT);
    }

    /** Host: the finished picture (a pending tooltip is drawn last, over everything). */
    public BufferedImage image() {
        if (tooltip != null) { g.setClip(null); tooltip.run(); tooltip = null; }
        return image;
    }

    public PoseStack m_280168_() { return pose; }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) { fill(x1, y1, x2, y2, new Color(color, true)); }

    public void m_280024_(int x1, int y1, int x2, int y2, int top, int bottom) {
        fill(x1, y1, x2, y2, new GradientPaint(0, y1, new Color(top, true), 0, y2, new Color(bottom, true)));
    }

    private void fill(int x1, int y1, int x2, int y2, Paint paint) {
        g.setTransform(pose.transform());
        g.setPaint(paint);
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) { return text(text, x, y, color, shadow); }
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) { return text(text.getString(), x, y, color, shadow); }
    public void m_280653_(Font font, Component text, int centerX, int y, int color) { centered(font, text.getString(), centerX, y, color); }
    public void m_280364_(Font font, FormattedCharSequence text, int centerX, int y, int color) { centered(font, text.text(), centerX, y, color); }

    private void centered(Font font, String text, int centerX, int y, int color) { text(text, centerX - font.width(text) / 2, y, color, true); }

    private int text(String text, int x, int y, int color, boolean shadow) {
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        g.setTransform(pose.transform());
        if (g.hitClip(x, y, 6 * text.length(), 9)) texts.add(text);
        if (shadow) {
            g.setColor(new Color(color & 0xFF000000 | (color & 0xFCFCFC) >> 2, true));
            g.drawString(text, x + 1, y + 8);
        }
        g.setColor(new Color(color, true));
        g.drawString(text, x, y + 7);
        return x + 6 * text.length() + (shadow ? 1 : 0);
    }

    /** An item as a 16x16 square in a colour from its id, labelled with the first letters of the id's path. */
    public void m_280480_(ItemStack stack, int x, int y) {
        if (stack.m_41619_()) return;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        String path = id == null ? "?" : id.m_135815_();
        m_280509_(x, y, x + 16, y + 16, 0xFF1A1A1A);
        m_280509_(x + 1, y + 1, x + 15, y + 15, 0xFF404040 | (id == null ? 0 : id.hashCode() & 0x7F7F7F));
        text(path.substring(0, Math.min(2, path.length())), x + 2, y + 4, 0xFFFFFFFF, true);
    }

    /** A box with the text next to the mouse, kept on the picture and drawn last. */
    public void m_280557_(Font font, Component text, int x, int y) {
        String s = text.getString();
        int w = font.width(s), tx = x + 12 + w + 4 > image.getWidth() ? Math.max(4, x - 16 - w) : x + 12;
        int ty = Math.max(4, Math.min(y - 12, image.getHeight() - 13));
        tooltip = () -> {
            m_280509_(tx - 3, ty - 3, tx + w + 3, ty + 12, 0xF0100010);
            m_280509_(tx - 3, ty - 3, tx + w + 3, ty - 2, 0x505000FF); m_280509_(tx - 3, ty + 11, tx + w + 3, ty + 12, 0x505000FF);
            text(s, tx, ty, 0xFFFFFFFF, true);
        };
    }

    /** Clips drawing to the rectangle, in GUI coordinates, within the clip already set; the one before is kept on a stack. */
    public void m_280588_(int x1, int y1, int x2, int y2) {
        g.setTransform(new AffineTransform());
        clips.push(java.util.Optional.ofNullable(g.getClip()));
        g.clipRect(x1, y1, x2 - x1, y2 - y1);
    }

    /** Restores the clip that was set before the last m_280588_ (none at the bottom of the stack). */
    public void m_280618_() {
        g.setTransform(new AffineTransform());
        g.setClip(clips.isEmpty() ? null : clips.pop().orElse(null));
    }
}
