/*
 * Tests the effect unpacker against real files in the app's cache and effect folders: that the
 * app's start unpacks its bundled placeholder zips into the local effect folder, that extractFile
 * unpacks a zip into the online effect folder, that a truncated zip leaves no folder behind, that
 * an entry climbing out of the online folder is not written, and that deleteRecursive removes a
 * whole tree. The start unpacks on a thread of its own, so its test polls for the last file before
 * checking.
 */
package com.zensatra.s20galaxy.function.main.e.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EffectExtractorTest {

    @Test
    public void startUnpacksThePlaceholderZips() throws Exception {
        // Getting the application makes sure the app's start has run, so its unpacking has begun
        // before the wait below.
        RuntimeEnvironment.getApplication();
        awaitStart();
        assertEquals("blur placeholder\n", read(new File(EffectPaths.getLocalEffectDir(), "blur/placeholder.txt")));
        // the catalog's other assets are missing: they are skipped
        String[] names = new File(EffectPaths.getLocalEffectDir()).list();
        // File.list gives no fixed order, so the names are sorted before the comparison.
        Arrays.sort(names);
        assertArrayEquals(new String[]{"blur", "eyes0face0"}, names);
    }

    @Test
    public void extractFileUnpacksIntoTheOnlineFolder() throws Exception {
        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "900001.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The entries sit under a folder named like the zip, and the test expects the file at
            // that same path inside the online folder.
            out.putNextEntry(new ZipEntry("900001/"));
            out.putNextEntry(new ZipEntry("900001/a.txt"));
            out.write("a".getBytes(StandardCharsets.UTF_8));
        }
        EffectExtractor.extractFile(zip.getPath());
        assertEquals("a", read(new File(EffectPaths.getOnlineEffectDir(), "900001/a.txt")));
    }

    @Test
    public void corruptZipLeavesNothing() throws Exception {
        // A fixed seed makes the bytes the same on every run, and random bytes hardly compress, so
        // this entry fills most of the zip.
        byte[] data = new byte[4096];
        new Random(1).nextBytes(data);
        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "900002.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("900002/a.txt"));
            out.write("a".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("900002/b.bin"));
            out.write(data);
        }
        byte[] bytes = Files.readAllBytes(zip.toPath());
        // Keeping half the bytes cuts into the large entry and drops the zip's central directory,
        // while the small first entry stays readable.
        Files.write(zip.toPath(), Arrays.copyOf(bytes, bytes.length / 2));
        EffectExtractor.extractFile(zip.getPath());
        // Not even the readable first entry may be kept: the whole folder must be absent.
        assertFalse(new File(EffectPaths.getOnlineEffectDir(), "900002").exists());
    }

    @Test
    public void entryOutsideTheOnlineFolderIsNotWritten() throws Exception {
        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "900003.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("900003/"));
            out.putNextEntry(new ZipEntry("900003/../../900003.txt"));
            out.write("a".getBytes(StandardCharsets.UTF_8));
        }
        EffectExtractor.extractFile(zip.getPath());
        assertFalse(new File(new File(EffectPaths.getOnlineEffectDir()).getParentFile(), "900003.txt").exists());
    }

    @Test
    public void deleteRecursiveRemovesATree() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tree");
        new File(dir, "a/b").mkdirs();
        Files.write(new File(dir, "a/b/c.txt").toPath(), new byte[]{1});
        Files.write(new File(dir, "d.txt").toPath(), new byte[]{2});
        EffectExtractor.deleteRecursive(dir.getPath());
        assertFalse(dir.exists());
    }

    /** The start unpacks on its own thread; the beauty zip is the last one it finds. */
    private static void awaitStart() throws Exception {
        File last = new File(EffectPaths.getLocalEffectDir(), "eyes0face0/placeholder.txt");
        // Waits at most 10 seconds, polling every 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!"eyes0face0 placeholder\n".equals(read(last)) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Asserting once more after the loop turns a timeout into a clear failure.
        assertEquals("eyes0face0 placeholder\n", read(last));
    }

    private static String read(File file) throws Exception {
        // A missing file reads as null, so the poll loop can compare it without catching an
        // exception.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
    }
}
