package stubs.server;

import java.io.IOException;
import java.util.Properties;

/**
 * For the tests run against the local servers: starts them once per class loader on a free port,
 * points the app's settings at them for a test class, and puts the settings back afterwards so
 * tests elsewhere in the same JVM keep theirs. The app reads some settings only once, when a class
 * is first used, so these tests run in a sandbox of their own (see their @Config).
 */
public final class ServersForTests {

    private static LocalServers servers;
    private static Properties saved;

    public static synchronized LocalServers pointAppHere() throws IOException {
        if (servers == null) {
            servers = LocalServers.start(0);
        }
        saved = (Properties) System.getProperties().clone();
        servers.pointAppHere();
        return servers;
    }

    public static synchronized void restore() {
        if (saved != null) {
            System.setProperties(saved);
            saved = null;
        }
    }
}
