package com.lanrilia.magic_cube;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanrilia.magic_cube.tools.NetworkRequestInterface;
import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import stub.ApiServer;

/**
 * The host's part under Robolectric, for the start and the tests: the manifest's provider, media
 * info for the player, and the server stand-in that the app is pointed at.
 */
public final class Host {

    public static ApiServer up() throws Exception {
        // Picasso.get() takes its context from this provider, so the authority must match the
        // manifest's.
        Robolectric.setupContentProvider(PicassoProvider.class, BuildConfig.APPLICATION_ID + ".com.squareup.picasso");
        // Every media source reports a length of 60000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ApiServer server = ApiServer.start();
        // This is set before any request, because requests read baseUrl when they are sent.
        NetworkRequestInterface.baseUrl = server.url();
        return server;
    }

    /**
     * Runs the main looper until the condition holds, as replies come back from other threads. The
     * clock moves on with it, for the delays of background loopers such as Picasso's.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // There are at most 500 rounds, giving 5 s of looper clock and about 5 s of real sleep.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            // The real sleep lets request threads finish and post their replies before the next
            // round.
            Thread.sleep(10);
        }
        throw new AssertionError("still waiting after 5 s");
    }
}
