/*
 * Keeps activity progress in whole centipoints: 100 units make one point. The leftover below one
 * point is stored as a fraction under REMAINDER in AugmentPlayerData. add folds any value left
 * under the older tenths key into that remainder, splits remainder plus new units into completed
 * points and a new remainder, and reports completed points through recordScore.
 */
package dev.lanbero.system.augment;

import dev.lanbero.config.AugmentConfig;

import net.minecraft.resources.ResourceLocation;

/** Integer activity-point accounting without drifting fractional remainders. */
public final class ActivityPoints {
    public static final int UNITS_PER_POINT = 100;
    public static final ResourceLocation REMAINDER = new ResourceLocation("lanbero:activity_point_remainder");
    private static final ResourceLocation OLD_TENTHS = new ResourceLocation("lanbero:activity_point_tenths");

    private ActivityPoints() {
    }

    public static int cents(double points) {
        if (!Double.isFinite(points) || points <= 0.0) return 0;
        // Rounds to the nearest centipoint; non-finite or non-positive input gives 0. The tiny
        // epsilon covers products such as 1.005 times 100, which evaluates to 100.49999999999999
        // and would otherwise floor to 100 instead of 101.
        return (int) Math.min(Integer.MAX_VALUE, Math.floor(points * UNITS_PER_POINT + 0.5 + 1.0e-8));
    }

    /** Returns { completed points, current remainder in centipoints }. */
    public static long[] split(double stored, int added) {
        // The stored fraction is clamped to 0..0.99, and non-finite values become 0, so the
        // remainder alone never completes a point. For example, stored 0.37 plus added 250 gives a
        // total of 287 and returns {2, 87}.
        double fraction = Double.isFinite(stored) ? Math.max(0.0, Math.min(0.99, stored)) : 0.0;
        long total = Math.round(fraction * UNITS_PER_POINT) + Math.max(0L, added);
        return new long[] { total / UNITS_PER_POINT, total % UNITS_PER_POINT };
    }

    /** Adds centipoint progress, migrating old tenths and then recording every whole point. */
    public static boolean add(AugmentPlayerData data, int cents) {
        // Returns false without touching data when cents is not positive or KILL_REWARDS is off.
        if (cents <= 0 || !AugmentConfig.KILL_REWARDS.get()) return false;
        double old = data.getFraction(OLD_TENTHS);
        double remainder = data.getFraction(REMAINDER);
        // The old tenths value is added once and then zeroed, so it migrates on the first add that
        // finds it.
        if (old > 0.0) {
            remainder += old;
            data.setFraction(OLD_TENTHS, 0.0);
        }
        long[] parts = split(remainder, cents);
        data.setFraction(REMAINDER, parts[1] / (double) UNITS_PER_POINT);
        // The new remainder is saved either way. The result is true only when at least one whole
        // point completed and recordScore returned true.
        return parts[0] > 0 && data.recordScore((int) parts[0]);
    }
}
