// Host console (not part of the Spigot API): loads the plug-in jar named by args[0] and runs console lines from
// standard input, in the current directory; "stop" or the end of input disables the plug-in and exits.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;

public final class HostConsole {
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: java -jar host.jar <plugin.jar>");
            System.exit(2);
        }
        URLClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, HostConsole.class.getClassLoader());
        Thread.currentThread().setContextClassLoader(loader);
        Host host = Host.start(new File(System.getProperty("user.dir")), loader, true);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !host.stopped && (line = in.readLine()) != null; ) host.exec(line);
        host.stop();
        System.exit(0);
    }
}
