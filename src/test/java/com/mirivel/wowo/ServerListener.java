package com.mirivel.wowo;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Surefire starts this before the first test class, before Robolectric puts Conscrypt first among
 * the JVM's security providers: it starts the stand-in API server of stubs/server.
 */
public class ServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        server.ApiServer.start();
    }
}
