// Stand-in for Forge's RegisterKeyMappingsEvent: posted on each mod bus on the client to collect key mappings.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> mappings = new ArrayList<>();

    public void register(KeyMapping mapping) { mappings.add(mapping); }

    /** Host: the mappings registered, in order. */
    public List<KeyMapping> getMappings() { return mappings; }
}
