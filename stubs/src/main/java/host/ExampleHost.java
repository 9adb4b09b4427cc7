// Stand-in for the game client: runs the integrated world 20 ticks a second and reads Dev's console lines.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Usage: ExampleHost [folder (default run)] [--mods epicfight,treechop]. Lines: /command, key N, click X Y, scroll D, shot FILE.png, quit. */
public final class ExampleHost {
    public static void main(String[] args) throws Exception {
        Path folder = Path.of(args.length > 0 && !args[0].startsWith("--") ? args[0] : "run");
        String[] mods = {};
        for (int i = 0; i + 1 < args.length; i++) if (args[i].equals("--mods")) mods = args[i + 1].split(",");
        Boot boot = Boot.start(folder, mods);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (Exception ignored) {}
            lines.add("quit");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            long next = System.nanoTime() + 50_000_000L;
            boot.tick(1);
            for (String line; (line = lines.poll()) != null; ) {
                String[] word = line.trim().split("\\s+");
                if (line.startsWith("/")) boot.command(line.trim());
                else if (word[0].equals("key")) boot.client.keyPress(Integer.parseInt(word[1]));
                else if (word[0].equals("click")) boot.client.click(Double.parseDouble(word[1]), Double.parseDouble(word[2]));
                else if (word[0].equals("scroll")) boot.client.scroll(Double.parseDouble(word[1]));
                else if (word[0].equals("shot")) boot.client.writeScreenshot(Path.of(word[1]));
                else if (word[0].equals("quit")) { boot.stop(); System.exit(0); }
            }
            TimeUnit.NANOSECONDS.sleep(Math.max(0, next - System.nanoTime()));
        }
    }
}
