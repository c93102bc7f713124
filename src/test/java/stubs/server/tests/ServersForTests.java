package stubs.server.tests;

import java.io.IOException;
import java.util.Properties;

import stubs.server.LocalServers;

/**
 * For the tests run against the local servers: starts them once per class loader on a free port,
 * points the app's settings at them for a test class, and puts the settings back afterwards so
 * tests elsewhere in the same JVM keep theirs. The app reads some settings only once, when a class
 * is first used, so these tests need a class loader of their own: their @Config names this
 * package as instrumented, which gives them a Robolectric sandbox apart from the other tests.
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
