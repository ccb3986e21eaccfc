package com.lorrono.lovelockscreen.lock.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorrono.lovelockscreen.items.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import appservice.AppListServer;

/** The promoted apps list, fetched over SOAP from the app-list service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GetAppsTaskTest {
    @Test
    public void callbackGetsTheServiceApps() throws Exception {
        // The server accepts only the key passed to it, so this must match the skey the client
        // sends.
        List<App> apps = fetchFromServiceWithKey("YOUR_SERVICE_KEY");
        assertEquals(2, apps.size());
        assertEquals("Heart & Lock", apps.get(1).app_name);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.heartlock", apps.get(1).app_url);
        assertEquals("https://example.com/icons/heart.png", apps.get(1).image_url);
    }

    @Test
    public void refusedKeyGivesAnEmptyList() throws Exception {
        // With any other key the server answers error_code 1 and an empty list_apps.
        assertTrue(fetchFromServiceWithKey("another key").isEmpty());
    }

    private List<App> fetchFromServiceWithKey(String key) throws Exception {
        int port;
        // Port 0 lets the OS pick a free port, and the socket is closed so the server can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String data = new File(getClass().getResource("/apps.json").toURI()).getPath();
        AppListServer.main(new String[] {String.valueOf(port), key, data});
        // The server answers on every path, so /ws/server is only what the client posts to.
        System.setProperty("lovelockscreen.appsEndpoint", "http://127.0.0.1:" + port + "/ws/server");
        // A list of results, so the test can tell how many times the callback ran.
        final List<List<App>> loaded = new ArrayList<>();
        new GetAppsTask(new GetAppsTask.LoadAppCallBack() {
            @Override
            public void onAppLoaded(List<App> ls) {
                loaded.add(ls);
            }
        }).execute().get();
        // get() only waits for the background work, and idling the main looper runs what was
        // posted there, such as the callback.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one callback per fetch.
        assertEquals(1, loaded.size());
        return loaded.get(0);
    }
}
