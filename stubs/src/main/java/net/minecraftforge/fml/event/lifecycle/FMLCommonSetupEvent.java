// Stand-in for Forge's FMLCommonSetupEvent: posted on each mod bus after loading; queued work runs after the post.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable work) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        this.work.add(() -> { work.run(); future.complete(null); });
        return future;
    }

    /** Host: runs the queued work in order. */
    public void runEnqueuedWork() { work.forEach(Runnable::run); }
}
