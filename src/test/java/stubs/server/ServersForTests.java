package stubs.server;

import java.io.IOException;
import java.util.Properties;

/**
 * For the tests run against the local servers: starts them once per JVM on a free port and points
 * the app's settings at them; restore() puts the settings back. Each test class has a JVM of its
 * own (pom.xml), so the app reads these settings when it first uses them.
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
