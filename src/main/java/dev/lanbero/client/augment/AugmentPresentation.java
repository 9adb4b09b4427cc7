/*
 * Supplies the sound cues and hand-drawn shapes that augment screens share, mostly keyed by
 * AugmentRarity. Every sound goes through cue, which plays a non-positional UI sound at a given
 * pitch and volume. Shapes are built from filled rectangles plus one gradient on GuiGraphics.
 * frame layers cut, ornament and glow rectangles into a rarity card, and reveal overlays a timed
 * sweep whose length comes from duration.
 */
package dev.lanbero.client.augment;

import dev.lanbero.system.augment.AugmentRarity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

/** Shared sounds and drawing helpers for augment screens. */
final class AugmentPresentation {
    private AugmentPresentation() {}

    /**
     * Reveal length per rarity, in the same clock units as the age passed to reveal.
     */
    static int duration(AugmentRarity rarity) {
        return switch (rarity) { case SILVER -> 260; case GOLD -> 480; case DIAMOND -> 760; };
    }

    /**
     * On beat 0, gold and diamond use their own sound; silver and all later beats share one sound.
     * Pitch runs 0.85, 1.12, then 1.5 for beat 2 and above, and volume drops from 0.4 to 0.32
     * after beat 0.
     */
    static void sound(Minecraft minecraft, AugmentRarity rarity, int beat) {
        SoundEvent event = switch (rarity) {
            case SILVER -> SoundEvents.f_144243_;
            case GOLD -> beat == 0 ? SoundEvents.f_11887_ : SoundEvents.f_144243_;
            case DIAMOND -> beat == 0 ? SoundEvents.f_11736_ : SoundEvents.f_144243_;
        };
        cue(minecraft, event, beat == 0 ? 0.85F : beat == 1 ? 1.12F : 1.5F, beat == 0 ? 0.4F : 0.32F);
    }

    /**
     * Silver, gold and diamond play one, two and three sounds respectively, all started in the
     * same call so they layer.
     */
    static void confirm(Minecraft minecraft, AugmentRarity rarity) {
        switch (rarity) {
            case SILVER -> cue(minecraft, SoundEvents.f_11871_, 1.15F, 0.45F);
            case GOLD -> { cue(minecraft, SoundEvents.f_12275_, 1.15F, 0.32F); cue(minecraft, SoundEvents.f_144243_, 1.25F, 0.35F); }
            case DIAMOND -> { cue(minecraft, SoundEvents.f_12275_, 0.9F, 0.45F); cue(minecraft, SoundEvents.f_12513_, 1.2F, 0.22F); cue(minecraft, SoundEvents.f_144243_, 1.5F, 0.4F); }
        }
    }

    static void rerollSound(Minecraft minecraft) {
        cue(minecraft, SoundEvents.f_12490_.m_203334_(), 1.35F, 0.35F);
    }

    /**
     * forUI takes pitch before volume, matching this method's parameter order.
     */
    private static void cue(Minecraft minecraft, SoundEvent event, float pitch, float volume) {
        minecraft.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(event, pitch, volume));
    }

    /** Draws a circular refresh icon from two arcs with arrowheads. */
    static void refreshIcon(GuiGraphics g, int cx, int cy, int color) {
        // Each half plots 25 points on a radius-5 circle, from 25° to 145° and then from 205° to
        // 325°. This leaves two 60° gaps where the arrowheads sit.
        for (int half = 0; half < 2; half++) {
            for (int step = 0; step < 25; step++) {
                double angle = Math.toRadians(half * 180 + 25 + step * 5);
                int x = cx + (int) Math.round(Math.cos(angle) * 5), y = cy + (int) Math.round(Math.sin(angle) * 5);
                g.m_280509_(x, y, x + 1, y + 1, color);
            }
        }
        // Each arrowhead is four stepped rows whose width shrinks 4, 3, 2, 1 as i grows. The left
        // arrowhead sits below the centre and the right one above it.
        for (int i = 0; i < 4; i++) {
            g.m_280509_(cx - 5, cy + 1 + i, cx - 1 - i, cy + 2 + i, color);
            g.m_280509_(cx + 2 + i, cy - 4 + i, cx + 6, cy - 3 + i, color);
        }
    }

    /**
     * Fills a rectangle with 45° cut corners: a middle band plus corner rows, each row one pixel
     * less inset toward the middle.
     */
    private static void cut(GuiGraphics g, int x, int y, int w, int h, int corner, int color) {
        // Caps corner at half the shorter side. For example, w = 20, h = 10 and corner = 12 become
        // corner 5, so the middle band is empty and the top and bottom rows meet without
        // overlapping.
        corner = Math.min(corner, Math.min(w, h) / 2);
        g.m_280509_(x, y + corner, x + w, y + h - corner, color);
        for (int row = 0; row < corner; row++) {
            int inset = corner - row;
            g.m_280509_(x + inset, y + row, x + w - inset, y + row + 1, color);
            g.m_280509_(x + inset, y + h - 1 - row, x + w - inset, y + h - row, color);
        }
    }

    /** Draws a small diamond-shaped ornament with a light highlight. */
    static void ornament(GuiGraphics g, int cx, int cy, int color, int size) {
        // Row dy spans 2*(size-|dy|)+1 pixels, giving a diamond 2*size+1 tall; size 3 yields rows
        // of 1, 3, 5, 7, 5, 3 and 1 pixels.
        for (int dy = -size; dy <= size; dy++) {
            int half = size - Math.abs(dy);
            g.m_280509_(cx - half, cy + dy, cx + half + 1, cy + dy + 1, color);
        }
        // A 2-pixel-wide highlight runs from the second row down to just above the centre.
        g.m_280509_(cx - 1, cy - size + 1, cx + 1, cy, 0x99ffffff);
    }

    /** Draws a rarity-colored layered frame with an outer glow and a hover shine. */
    static void frame(GuiGraphics g, AugmentRarity rarity, int x, int y, int w, int h, float hover) {
        int base = switch (rarity) { case SILVER -> 0xffb9dae0; case GOLD -> 0xffe4c58c; case DIAMOND -> 0xffd4b8f2; };
        // Only the RGB of base is kept; each glow layer supplies its own alpha.
        int glow = base & 0x00ffffff;
        // Glow layers run from outermost (7) to innermost, each grown one pixel per side, with
        // corner radius 10 + layer. Alpha is (8 - layer) * factor + hover * 7. For gold with no
        // hover, layer 7 gets alpha 1 and layer 1 gets 11; diamond uses a factor of 2.6 instead of
        // 1.6.
        for (int layer = 7; layer > 0; layer--) {
            cut(g, x - layer, y - layer, w + 2 * layer, h + 2 * layer, 10 + layer,
                    ((int) ((8 - layer) * (rarity == AugmentRarity.DIAMOND ? 2.6D : 1.6D) + hover * 7) << 24) | glow);
        }
        // Five nested cut shapes alternate dark and rarity colours. Each is painted over the last,
        // forming the bevelled border.
        cut(g, x, y, w, h, 9, 0xff34434a);
        cut(g, x + 1, y + 1, w - 2, h - 2, 8, base);
        cut(g, x + 3, y + 3, w - 6, h - 6, 7, 0xff716c79);
        cut(g, x + 5, y + 5, w - 10, h - 10, 6, base);
        cut(g, x + 6, y + 6, w - 12, h - 12, 6, 0xff08191d);
        g.m_280024_(x + 10, y + 10, x + w - 10, y + h - 10, 0xff112027, 0xff040e12);
        // Diamond cards get edge stripes whose colour changes at each third of the height.
        if (rarity == AugmentRarity.DIAMOND) {
            for (int row = 9; row < h - 9; row++) {
                int color = row < h / 3 ? 0xffadedf0 : row < 2 * h / 3 ? 0xffd8c4ff : 0xffeac7ed;
                g.m_280509_(x + 2, y + row, x + 3, y + row + 1, color);
                g.m_280509_(x + w - 3, y + row, x + w - 2, y + row + 1, color);
            }
        }
        // Two thin rules run toward the top ornament, leaving a 20-pixel gap around the centre.
        g.m_280509_(x + 17, y + 9, x + w / 2 - 10, y + 10, 0x805c9199);
        g.m_280509_(x + w / 2 + 10, y + 9, x + w - 17, y + 10, 0x805c9199);
        ornament(g, x + w / 2, y + 8, base, 3);
        ornament(g, x + w / 2, y + h - 8, base, 2);
        // Shine alpha is hover * 160, so hover 0.5 gives 80.
        if (hover > 0.01F) {
            int shine = ((int) (hover * 160) << 24) | 0xe7ffff;
            g.m_280509_(x + 11, y + 1, x + w - 11, y + 2, shine);
        }
    }

    /** Draws a dotted circle with ornaments at its top and bottom. */
    static void halo(GuiGraphics g, int cx, int cy, int radius, int color) {
        // 120 points spaced PI/60 radians (3°) apart close the circle.
        for (int i = 0; i < 120; i++) {
            double angle = i * Math.PI / 60.0;
            int px = cx + (int) Math.round(Math.cos(angle) * radius);
            int py = cy + (int) Math.round(Math.sin(angle) * radius);
            g.m_280509_(px, py, px + 1, py + 1, color);
        }
        ornament(g, cx, cy - radius, color, 3);
        ornament(g, cx, cy + radius, color, 2);
    }

    /**
     * Draws nothing once age reaches duration(rarity). Negative ages are clamped to progress 0.
     */
    static void reveal(GuiGraphics g, AugmentRarity rarity, long age, int x, int y, int w, int h, int color) {
        float progress = Math.min(1, Math.max(0, age / (float) duration(rarity)));
        if (progress >= 1) return;
        // A 3-pixel bar sweeps from y + 6 toward y + h - 6, clipped at the bottom. Its alpha fades
        // to 0 from 40 for silver or 95 otherwise.
        int sweep = y + 6 + (int) ((h - 12) * progress);
        int alpha = (int) ((1 - progress) * (rarity == AugmentRarity.SILVER ? 40 : 95));
        g.m_280509_(x + 6, sweep, x + w - 6, Math.min(y + h - 6, sweep + 3), (alpha << 24) | color & 0x00ffffff);
        if (rarity == AugmentRarity.SILVER) return;
        // Gold adds 6 sparkles and diamond 12, alternating between the left and right edges.
        // floorMod makes them drift upward and wrap as progress grows. Their alpha follows
        // sin(progress * PI), peaking at 180 halfway through.
        int count = rarity == AugmentRarity.DIAMOND ? 12 : 6;
        for (int i = 0; i < count; i++) {
            int px = i % 2 == 0 ? x + 9 : x + w - 10;
            // Math.max keeps the modulus at least 1 for very short cards.
            int py = y + 10 + Math.floorMod(i * 29 - (int) (progress * 45), Math.max(1, h - 20));
            int a = (int) (Math.sin(progress * Math.PI) * 180);
            g.m_280509_(px - 1, py - 2, px + 1, py + 3, (a << 24) | color & 0x00ffffff);
            // The extra horizontal bar turns each diamond sparkle into a cross.
            if (rarity == AugmentRarity.DIAMOND) g.m_280509_(px - 2, py - 1, px + 3, py + 1, (a << 24) | color & 0x00ffffff);
        }
    }
}
