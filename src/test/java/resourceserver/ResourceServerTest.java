package resourceserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.base.common.util.StringDecoder;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.zip.ZipFile;

public class ResourceServerTest {

    @Test
    public void servesTheFilesOfItsFolderAndNothingElse() throws Exception {
        File dir = new File(ResourceHost.root(), "resource");
        dir.mkdirs();
        byte[] content = {1, 2, 3, 4};
        Files.write(new File(dir, "served.bin").toPath(), content);

        // the app's base address reaches the server through StringDecoder's setting
        String base = StringDecoder.decode(ResourceHost.ADDRESSES[0][0]);
        assertTrue(base, base.startsWith("http://127.0.0.1:"));
        HttpURLConnection ok = (HttpURLConnection) new URL(base + "served.bin").openConnection();
        assertEquals(200, ok.getResponseCode());
        try (InputStream in = ok.getInputStream()) {
            assertArrayEquals(content, in.readAllBytes());
        }
        assertEquals(404, ((HttpURLConnection) new URL(base + "missing.bin").openConnection()).getResponseCode());
        assertEquals(404, ((HttpURLConnection) new URL(base + "..%2F..%2Fetc%2Fpasswd").openConnection()).getResponseCode());
    }

    @Test
    public void samplePacksHoldTheOverlaysAndEachGroupsLuts() throws Exception {
        File root = Files.createTempDirectory("samples").toFile();
        ResourcePacks.writeSamples(root);
        try (ZipFile art = new ZipFile(new File(root, "resource/ArtFilters.zip"))) {
            assertEquals(12, art.size());
        }
        try (ZipFile halo = new ZipFile(new File(root, "resource/HaloFilters.zip"))) {
            assertEquals(12, halo.size());
        }
        for (String[] group : ResourcePacks.LUT_GROUPS) {
            for (String name : ResourcePacks.lutFiles(group)) {
                assertTrue(new File(root, "filter/" + group[0] + "/" + name).isFile());
            }
        }
    }
}
