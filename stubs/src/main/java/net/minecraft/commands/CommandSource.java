// Stand-in for Minecraft's CommandSource: whatever receives a command's messages (a player, an entity, the console).
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    void m_213846_(Component message);
}
