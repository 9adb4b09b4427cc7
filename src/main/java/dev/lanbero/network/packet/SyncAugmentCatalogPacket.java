/*
 * A server-to-client packet carrying the whole augment catalogue as one JSON array string.
 * current() builds one object per registered augment. Each object holds the id, rarity name,
 * weight, max stacks, icon item key, serialized name and description components, and an active
 * flag. On the client the string is handed unchanged to AugmentClientCatalog.receive.
 */
package dev.lanbero.network.packet;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import dev.lanbero.client.augment.AugmentClientCatalog;
import dev.lanbero.system.augment.Augment;
import dev.lanbero.system.augment.AugmentRegistry;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

/** Server-authored augment catalogue, serialized as JSON. */
public record SyncAugmentCatalogPacket(String json) {
    public static SyncAugmentCatalogPacket current() {
        JsonArray array = new JsonArray();
        for (Augment a : AugmentRegistry.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", a.id().toString());
            o.addProperty("rarity", a.rarity().name());
            o.addProperty("weight", a.selectionWeight());
            o.addProperty("max", a.maxStacks());
            // Only the item registry key is sent for the icon, not the stack itself.
            o.addProperty("icon", ForgeRegistries.ITEMS.getKey(a.icon().m_41720_()).toString());
            o.addProperty("name", Component.Serializer.m_130703_(a.name()));
            o.addProperty("description", Component.Serializer.m_130703_(a.description()));
            // Every registered augment is sent; active records whether AugmentRegistry.isAvailable
            // held for it when the catalogue was built.
            o.addProperty("active", AugmentRegistry.isAvailable(a.id()));
            array.add(o);
        }
        return new SyncAugmentCatalogPacket(array.toString());
    }

    /**
     * encode and decode use the same 262,144 limit, so changing it on one side alone would make
     * the two sides disagree.
     */
    public static void encode(SyncAugmentCatalogPacket packet, FriendlyByteBuf buffer) { buffer.m_130072_(packet.json, 262_144); }
    public static SyncAugmentCatalogPacket decode(FriendlyByteBuf buffer) { return new SyncAugmentCatalogPacket(buffer.m_130136_(262_144)); }
    public static void handle(SyncAugmentCatalogPacket packet, Supplier<NetworkEvent.Context> context) {
        // DistExecutor runs receive only on the client distribution. The packet is marked handled
        // either way.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> AugmentClientCatalog.receive(packet.json));
        context.get().setPacketHandled(true);
    }
}
