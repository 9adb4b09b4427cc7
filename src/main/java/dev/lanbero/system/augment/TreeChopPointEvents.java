/*
 * Hooks two TreeChop fell events when that mod is loaded and passes the felling player and the
 * tree's log positions to ActivityPointEvents. The before event goes to tree and the after event
 * goes to felled. The event classes and their accessor chain are found by reflection once, at
 * server start, so this code needs no compile-time link to TreeChop.
 */
package dev.lanbero.system.augment;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/** Bridges TreeChop fell events to activity points, resolving its event classes reflectively only when the mod is loaded. */
@Mod.EventBusSubscriber(modid = "lanbero") public final class TreeChopPointEvents {
	/**
	 * Set before the event types are registered, so a later server start in the same process adds
	 * no second listeners, even when only the first type registered.
	 */
	private static boolean registered; private static final Logger LOG = LogUtils.getLogger();
	@SubscribeEvent public static void starting(ServerAboutToStartEvent event) {
		if (registered || !ModList.get().isLoaded("treechop")) return;
		// The before type is registered first, so an exception while resolving it means the after
		// type is never tried.
		try { registered = true; register("ht.treechop.api.ChopEvent$BeforeFellEvent", false); register("ht.treechop.api.ChopEvent$AfterFellEvent", true); }
		catch (ReflectiveOperationException | LinkageError error) { LOG.warn("TreeChop point bridge unavailable; normal block breaks still award points", error); }
	}

	private static void register(String name, boolean after) throws ReflectiveOperationException {
		Class<? extends Event> type = Class.forName(name).asSubclass(Event.class);
		// Each accessor is resolved once here, so a missing method fails at startup rather than on
		// every event.
		Method player = type.getMethod("getPlayer"), data = type.getMethod("getFellData");
		Method treeMethod = data.getReturnType().getMethod("getTree");
		Method logsMethod = treeMethod.getReturnType().getMethod("getLogBlocksOrEmpty");
		// LOWEST priority with receiveCanceled false means the handler runs after all other
		// listeners and skips events that one of them cancelled.
		MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, type, event -> {
			try {
				// A player value that is not a ServerPlayer, or a log result that is not a
				// Collection, ends handling silently.
				Object playerValue = player.invoke(event); if (!(playerValue instanceof ServerPlayer owner)) return;
				Object fell = data.invoke(event), tree = treeMethod.invoke(fell), logs = logsMethod.invoke(tree);
				if (!(logs instanceof Collection<?> collection)) return;
				// Elements that are not BlockPos are dropped, so the point methods receive only
				// positions.
				var positions = new ArrayList<BlockPos>(); for (var pos : collection) if (pos instanceof BlockPos block) positions.add(block);
				if (after) ActivityPointEvents.felled(owner, positions); else ActivityPointEvents.tree(owner, positions);
			} catch (ReflectiveOperationException | RuntimeException error) { LOG.warn("TreeChop point event failed", error); }
		});
	}
}
