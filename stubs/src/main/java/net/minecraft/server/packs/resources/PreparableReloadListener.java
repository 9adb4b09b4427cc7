// Stand-in for Minecraft's PreparableReloadListener: a listener run when datapacks (re)load.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
}
