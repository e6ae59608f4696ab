package resourceserver;

import org.junit.runner.notification.RunListener;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * The device's side of the app's resource server, for every test run and the start (surefire
 * loads it as a run listener, before any test): unless -Dresource.server=URL names a server that
 * already runs, it starts {@link ResourceServer} on 127.0.0.1 serving -Dresources=DIR (a DIR that
 * does not exist is made and filled with {@link ResourcePacks#writeSamples}) or else a new empty
 * folder that the tests fill. Then it points StringDecoder's settings at the server, and leaves
 * the address in resource.server and the folder in resource.server.root.
 */
public class ResourceHost extends RunListener {

    /** The encrypted base addresses in the app, and the folder of the server that each stands for. */
    static final String[][] ADDRESSES = {
            // ResourceUrls.BASE_URL: ArtFilters.zip, HaloFilters.zip, ShapeFrame.zip, ShapeTexture.zip, ...
            {"g4nvYhFcqIhm8fRYcIYKUYnkepYo/83tjkI77x/xrso0ewuq4xGlp6OHiAJl4guz", "resource/"},
            // FilterShop.filterBaseDir: <group>/<LUT image>
            {"g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNz+V2XqVdT2DDS9qhNJtx9ikIJ+pfQxqCb7Z+0G5dtgs=", "filter/"},
            // StickerTypeAdapter's base address
            {"Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayUt45SYNaROqKifuV0MDnt2", "sticker/"},
    };

    private static ResourceServer server;

    static {
        // The static block runs setUp when surefire loads the listener, so the properties are set
        // before the first test. An IOException turns into UncheckedIOException, which fails class
        // loading.
        try {
            setUp();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static synchronized void setUp() throws IOException {
        String url = System.getProperty("resource.server");
        // An empty resource.server counts as unset, so a server is started here.
        if (url == null || url.isEmpty()) {
            File root;
            String dir = System.getProperty("resources");
            if (dir != null && !dir.isEmpty()) {
                root = new File(dir);
                // An existing folder is served as it stands, even when empty. Only a missing
                // folder gets the sample packs.
                if (!root.exists()) {
                    ResourcePacks.writeSamples(root);
                }
            } else {
                root = Files.createTempDirectory("resources").toFile();
                // deleteOnExit removes a folder only when it is empty, so files the tests leave
                // behind keep it on disk.
                root.deleteOnExit();
            }
            server = ResourceServer.start(root, 0);
            // The address is read back from the server, not built from the port argument 0.
            url = server.url();
            System.setProperty("resource.server", url);
            System.setProperty("resource.server.root", server.root().getPath());
        }
        if (!url.endsWith("/")) {
            url += "/";
        }
        for (String[] address : ADDRESSES) {
            String key = "string_decoder." + address[0];
            // A key already set, for example with -D, keeps its value over the server's folder.
            if (System.getProperty(key) == null) {
                System.setProperty(key, url + address[1]);
            }
        }
    }

    /** The folder that the server serves (only when this run started it). */
    public static File root() {
        // With no resource.server.root set, getProperty gives null and new File(null) throws
        // NullPointerException.
        return new File(System.getProperty("resource.server.root"));
    }
}
