// Stand-in for Minecraft's Util: the monotonic clock.
package net.minecraft;

public class Util {
    /** Host: added to the clock, so tests can move time forward. */
    public static long timeOffsetMillis;
    public static long m_137550_() { return System.nanoTime() / 1_000_000L + timeOffsetMillis; }
}
