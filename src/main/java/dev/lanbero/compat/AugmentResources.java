/*
 * Holds named per-player numeric resources, each read and written through an Adapter, and wraps
 * reads and writes so that a failing adapter yields NaN or a no-op plus one warning per id.
 * initialize registers an Epic Fight stamina adapter only when that mod is loaded, binding its
 * methods by reflection. Callers check available, then use get and change. register refuses a
 * second adapter for an id, so a repeated initialize is caught and only warned about.
 */
package dev.lanbero.compat;

import com.mojang.logging.LogUtils;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

public final class AugmentResources {
    private static final Map<ResourceLocation, Adapter> ADAPTERS = new HashMap<>();
    private static final Logger LOG = LogUtils.getLogger();
    /**
     * warn logs only the first failure per id, so an adapter that keeps failing writes a single
     * line.
     */
    private static final Set<ResourceLocation> WARNED = new HashSet<>();

    public interface Adapter { double get(ServerPlayer p); void set(ServerPlayer p, double v); }
    public static void register(ResourceLocation id, Adapter a) {
        if (ADAPTERS.putIfAbsent(id, Objects.requireNonNull(a)) != null) throw new IllegalArgumentException("Duplicate resource " + id);
    }
    public static boolean available(ResourceLocation id) { return ADAPTERS.containsKey(id); }
    public static double get(ResourceLocation id, ServerPlayer p) {
        // NaN covers both an unknown id and an adapter that threw.
        Adapter a = ADAPTERS.get(id); if (a == null) return Double.NaN; try { return a.get(p); } catch (RuntimeException e) { warn(id, e); return Double.NaN; }
    }
    public static void change(ResourceLocation id, ServerPlayer p, String op, double value) {
        // Unknown ids and NaN or infinite amounts are ignored without a warning.
        Adapter a = ADAPTERS.get(id); if (a == null || !Double.isFinite(value)) return;
        try { double current = a.get(p); if (!Double.isFinite(current)) return;
            // Any op other than set or multiply adds. Example: current 40 with multiply 1.5 gives
            // 60, while add -50 gives -10, which is clamped to 0 on the next line.
            double result = op.equals("set") ? value : op.equals("multiply") ? current * value : current + value;
            a.set(p, Math.max(0D, Math.min(1_000_000D, result)));
        } catch (RuntimeException e) { warn(id, e); }
    }
    private static void warn(ResourceLocation id, Exception e) { if (WARNED.add(id)) LOG.warn("Augment resource {} unavailable: {}", id, e.toString()); }

    /**
     * Registers the Epic Fight stamina adapter through reflection. Missing
     * classes or methods leave the adapter unregistered instead of crashing.
     */
    public static void initialize() {
        if (!ModList.get().isLoaded("epicfight")) return;
        ResourceLocation id = new ResourceLocation("epicfight:stamina");
        try {
            Class<?> playerPatchClass = Class.forName("yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch");
            MethodHandles.Lookup lookup = MethodHandles.publicLookup();
            // A missing class or method throws ReflectiveOperationException or LinkageError, which
            // is caught below and leaves the id unregistered.
            MethodHandle patch = lookup.findStatic(Class.forName("yesman.epicfight.world.capabilities.EpicFightCapabilities"), "getEntityPatch", MethodType.methodType(Class.forName("yesman.epicfight.world.capabilities.entitypatch.EntityPatch"), Entity.class, Class.class));
            MethodHandle get = lookup.findVirtual(playerPatchClass, "getStamina", MethodType.methodType(float.class));
            MethodHandle max = lookup.findVirtual(playerPatchClass, "getMaxStamina", MethodType.methodType(float.class));
            MethodHandle set = lookup.findVirtual(playerPatchClass, "setStamina", MethodType.methodType(void.class, float.class));
            register(id, new Adapter() {
                private Object patch(ServerPlayer player) throws Throwable { return patch.invoke(player, playerPatchClass); }
                @Override public double get(ServerPlayer player) { try { Object value = patch(player); return value == null ? Double.NaN : ((Number) get.invoke(value)).doubleValue(); } catch (Throwable t) { throw new IllegalStateException(t); } }
                // Stamina is clamped again to the patch's maximum, so a result of 60 with a
                // maximum of 15 stores 15. A negative or non-finite maximum skips the write. A
                // missing patch makes get return NaN, which change treats as a no-op.
                @Override public void set(ServerPlayer player, double value) { try { Object object = patch(player); if (object == null) return; double maximum = ((Number) max.invoke(object)).doubleValue(); if (Double.isFinite(maximum) && maximum >= 0D) set.invoke(object, (float) Math.max(0D, Math.min(maximum, value))); } catch (Throwable t) { throw new IllegalStateException(t); } }
            });
            LOG.info("Registered Epic Fight stamina bridge");
        } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
            // LinkageError is not an Exception, so it is wrapped to fit warn's parameter.
            warn(id, e instanceof Exception ex ? ex : new IllegalStateException(e));
        }
    }
}
