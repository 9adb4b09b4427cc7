// Stand-in for Forge's RegistryObject: a deferred entry, present once the registries are filled.
package net.minecraftforge.registries;

import java.util.Objects;

public final class RegistryObject<T> {
    T value;

    RegistryObject() {}

    public T get() { return Objects.requireNonNull(value, "Registry Object not present"); }
}
