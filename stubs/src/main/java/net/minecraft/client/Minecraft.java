// Stand-in for Minecraft's client: the integrated client's screen, world, player, connection, sounds, task queue and input.
package net.minecraft.client;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import javax.imageio.ImageIO;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    public static final int WIDTH = 480, HEIGHT = 270;
    private static Minecraft instance;
    public Screen f_91080_;
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public final Font font = new Font();
    private ClientPacketListener connection;
    private final SoundManager sounds = new SoundManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private List<KeyMapping> keyMappings = List.of();
    private double mouseX, mouseY;

    /** Host: the new client becomes the instance. */
    public Minecraft() { instance = this; }

    public static Minecraft m_91087_() { return instance; }
    public Object m_91265_() { return null; }
    public ClientPacketListener m_91403_() { return connection; }
    public SoundManager m_91106_() { return sounds; }
    public void execute(Runnable task) { tasks.add(task); }

    public void m_91152_(Screen screen) {
        // Unlike the game, the old screen is not told it is removed, and a null screen with no
        // world stays null rather than becoming the title screen; the printed line is this stub's
        // own.
        f_91080_ = screen;
        System.out.println("screen: " + (screen == null ? "none" : screen.getClass().getSimpleName()));
        if (screen != null) screen.init(this, WIDTH, HEIGHT);
    }

    // Host mechanics below.
    public void setKeyMappings(List<KeyMapping> mappings) { keyMappings = List.copyOf(mappings); }

    /** Joins a world: the connection to the server-side player, a client level and a local player. */
    public void connect(ClientPacketListener connection) {
        this.connection = connection; f_91073_ = new ClientLevel(); f_91074_ = new LocalPlayer();
    }

    public void tick() {
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        // Only the open screen is ticked between the two events; the game also ticks its world,
        // player and other systems here.
        if (f_91080_ != null) f_91080_.m_86600_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    public void keyPress(int glfwKey) {
        if (f_91080_ != null) { f_91080_.m_7933_(glfwKey, 0, 0); return; }
        for (KeyMapping mapping : keyMappings) if (mapping.getKey() == glfwKey) mapping.click();
    }

    public void click(double x, double y) {
        mouseX = x; mouseY = y;
        if (f_91080_ != null) f_91080_.m_6375_(x, y, 0);
    }

    public void scroll(double delta) { if (f_91080_ != null) f_91080_.m_6050_(mouseX, mouseY, delta); }

    /** Draws the open screen at the last mouse position; the picture and its text are finished. */
    public GuiGraphics render() {
        GuiGraphics graphics = new GuiGraphics(WIDTH, HEIGHT);
        if (f_91080_ != null) f_91080_.m_88315_(graphics, (int) mouseX, (int) mouseY, 0);
        graphics.image();
        return graphics;
    }

    /** The text the open screen shows now, in drawing order. */
    public List<String> screenText() { return render().texts; }

    public void writeScreenshot(Path file) throws IOException { ImageIO.write(render().image(), "png", file.toFile()); }

    public void disconnect() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        if (f_91080_ != null) m_91152_(null);
        f_91073_ = null; f_91074_ = null; connection = null;
    }
}
