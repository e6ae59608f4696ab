package resourceserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.IntBinaryOperator;
import java.util.function.IntUnaryOperator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Test data for the resource server: overlay packs (zips of small PNGs) and LUT images, made with
 * the JDK alone so that they can be made before the app's host starts.
 */
public final class ResourcePacks {

    /** The LUT groups: folder name, and the field of FilterNameTable that names its LUT files. */
    public static final String[][] LUT_GROUPS = {
            {"outside_r", "outsideRFilters"},
            {"blackwhite", "blackWhiteFilters"},
            {"life", "lifeFilters"},
            {"portrait_b", "portraitBFilters"},
            {"portrait_m", "portraitMFilters"},
            {"foodie_a", "foodieFilters"},
            {"seaside_a", "seasideFilters"},
            {"stilllife_c", "stillLifeFilters"},
            {"architecture_m", "architectureFilters"},
            {"outside_v", "outsideVFilters"},
            {"season", "seasonFilters"},
    };

    /** Colour maps for sample LUTs, on 0xRRGGBB. */
    public static final IntUnaryOperator[] SAMPLE_MAPS = {
            rgb -> rgb(r(rgb) * 1.15 + 12, g(rgb) * 1.02, b(rgb) * 0.85),           // warm
            rgb -> rgb(r(rgb) * 0.85, g(rgb) * 1.02, b(rgb) * 1.15 + 12),           // cool
            rgb -> {                                                                  // sepia
                double r = r(rgb), g = g(rgb), b = b(rgb);
                // These weights add up to more than 1 in each row, so bright input clamps. White
                // gives red 0.393·255 + 0.769·255 + 0.189·255 ≈ 344.5, which becomes 255.
                return rgb(0.393 * r + 0.769 * g + 0.189 * b, 0.349 * r + 0.686 * g + 0.168 * b, 0.272 * r + 0.534 * g + 0.131 * b);
            },
            ResourcePacks::swapRedBlue,                                               // red and blue swapped
            rgb -> {                                                                  // grey
                // These weights add up to 1, so white stays 255 and black stays 0.
                double y = 0.299 * r(rgb) + 0.587 * g(rgb) + 0.114 * b(rgb);
                return rgb(y, y, y);
            },
            rgb -> rgb(contrast(r(rgb)), contrast(g(rgb)), contrast(b(rgb))),         // contrast
    };

    private ResourcePacks() {
    }

    /** Fills root with sample packs: resource/ArtFilters.zip, resource/HaloFilters.zip, filter/GROUP/LUT and filter/GROUP.zip. */
    public static void writeSamples(File root) throws IOException {
        File resource = new File(root, "resource");
        resource.mkdirs();
        writeOverlayPack(new File(resource, "ArtFilters.zip"), "art", 12, false);
        writeOverlayPack(new File(resource, "HaloFilters.zip"), "halo", 12, true);
        for (String[] group : LUT_GROUPS) {
            String name = group[0];
            // A missing class or field gives an empty list. The group then gets an empty folder
            // and a zip with no entries.
            String[] files = lutFiles(group);
            File dir = new File(root, "filter/" + name);
            dir.mkdirs();
            Map<String, byte[]> entries = new LinkedHashMap<>();
            for (int i = 0; i < files.length; i++) {
                // There are 6 maps, used in turn, so the seventh file (i = 6) gets the warm map
                // again.
                byte[] lut = lutPng(16, SAMPLE_MAPS[i % SAMPLE_MAPS.length]);
                Files.write(new File(dir, files[i]).toPath(), lut);
                entries.put(files[i], lut);
            }
            zip(new File(root, "filter/" + name + ".zip"), entries);
        }
    }

    /** The LUT file names of a group of {@link #LUT_GROUPS}, as the app's FilterNameTable has them. */
    public static String[] lutFiles(String[] group) {
        try {
            // The field is read by reflection with get(null), so it must be public and static and
            // hold a String[].
            return (String[]) Class.forName("com.brinelin.imageeditlibrary.editimage.FilterShop.FilterNameTable")
                    .getField(group[1]).get(null);
        } catch (ReflectiveOperationException e) {
            return new String[0];
        }
    }

    /** A zip of count PNG overlays named PREFIX_NN.png: patterned textures, or halos (radial glows). */
    public static void writeOverlayPack(File zip, String prefix, int count, boolean halo) throws IOException {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        for (int i = 1; i <= count; i++) {
            // Hues step by i/count. With count 12, i = 3 gives hue 0.25, and i = 12 gives 1.0, the
            // same red as 0.
            final int hue = 0xFF000000 | java.awt.Color.HSBtoRGB(i / (float) count, 0.8f, 1f);
            final int n = i;
            IntBinaryOperator pixel = halo
                    ? (x, y) -> {
                        // Alpha is 255 at the centre (32, 32) and falls to 0 at 45 pixels out. At
                        // (32, 0), d ≈ 0.711 and alpha = 73.
                        double d = Math.hypot(x - 32, y - 32) / 45.0;
                        int alpha = (int) Math.max(0, Math.min(255, 255 * (1 - d)));
                        return (alpha << 24) | (hue & 0xFFFFFF);
                    }
                    : (x, y) -> ((x / (2 + n % 5) + y / (2 + n % 3)) % 2 == 0) ? hue : 0xFF202020;
            // Names have at least two digits, as art_01 to art_12. A count over 99 gives
            // three-digit names.
            entries.put(String.format("%s_%02d.png", prefix, i), png(64, 64, pixel));
        }
        zip(zip, entries);
    }

    /**
     * A LUT image of size n (n³ colours): a square of √n × √n tiles of n × n, blue choosing the tile
     * (row by row), red the column and green the row inside it; n must be a square (16: 64 × 64).
     */
    public static byte[] lutPng(int n, IntUnaryOperator map) throws IOException {
        // For an n that is not a square, the tiles overflow the image. With n = 10, k = 3 and size
        // = 30, but b = 9 needs y up to 39, so setRGB throws.
        int k = (int) Math.round(Math.sqrt(n));
        int size = n * k;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int b = 0; b < n; b++) {
            for (int g = 0; g < n; g++) {
                for (int r = 0; r < n; r++) {
                    // level spreads 0..n−1 over 0..255. With n = 16 the step is 17, so 15 gives
                    // 255.
                    int in = (level(r, n) << 16) | (level(g, n) << 8) | level(b, n);
                    // With n = 16, blue index 5 lands in tile column 1, tile row 1, with origin
                    // (16, 16). The mask drops alpha, since the image is TYPE_INT_RGB.
                    image.setRGB((b % k) * n + r, (b / k) * n + g, map.applyAsInt(in) & 0xFFFFFF);
                }
            }
        }
        return encode(image);
    }

    public static byte[] png(int width, int height, IntBinaryOperator argbAt) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, argbAt.applyAsInt(x, y));
            }
        }
        return encode(image);
    }

    public static void zip(File zip, Map<String, byte[]> entries) throws IOException {
        // A File with no parent folder gives null here, and mkdirs on it throws
        // NullPointerException.
        zip.getParentFile().mkdirs();
        // Entries go into the zip in the map's iteration order. Closing the stream writes the
        // zip's directory, so the try block must end before the file is read.
        try (OutputStream file = new FileOutputStream(zip); ZipOutputStream out = new ZipOutputStream(file)) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                out.putNextEntry(new ZipEntry(entry.getKey()));
                out.write(entry.getValue());
                out.closeEntry();
            }
        }
    }

    public static int swapRedBlue(int rgb) {
        // Green stays in place while red and blue change places: 0x112233 gives 0x332211.
        return (rgb & 0x00FF00) | ((rgb >> 16) & 0xFF) | ((rgb & 0xFF) << 16);
    }

    private static byte[] encode(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static int level(int i, int n) {
        // With n = 1 this computes 0/0 = NaN, and Math.round(NaN) gives 0.
        return Math.round(i * 255f / (n - 1));
    }

    private static double contrast(double v) {
        // Values are stretched by 1.4 around 128: 28 becomes −12 and clamps to 0, while 228
        // becomes 268 and clamps to 255.
        return 128 + (v - 128) * 1.4;
    }

    private static int r(int rgb) {
        return (rgb >> 16) & 0xFF;
    }

    private static int g(int rgb) {
        return (rgb >> 8) & 0xFF;
    }

    private static int b(int rgb) {
        return rgb & 0xFF;
    }

    private static int rgb(double r, double g, double b) {
        return (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    private static int clamp(double v) {
        // Values are rounded first, then held to 0..255, so −3.2 gives 0 and 255.6 gives 255.
        return (int) Math.max(0, Math.min(255, Math.round(v)));
    }
}
