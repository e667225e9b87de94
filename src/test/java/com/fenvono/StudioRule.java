package com.fenvono;

import com.fenvono.stubs.StudioServer;

import dalvik.system.CloseGuard;

import org.junit.rules.ExternalResource;

/** Runs the studio's stand-in server for a test, with the game pointed at it. */
public class StudioRule extends ExternalResource {
    public StudioServer server;

    @Override
    protected void before() throws Throwable {
        // Tests leave their activities, and so the game's database, open: no warnings for that.
        CloseGuard.setEnabled(false);
        server = new StudioServer();
        System.setProperty("api.server", server.url());
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("api.server");
    }
}
