/*
 * Reads an effect archive in two passes over separate streams. parse groups each entry name under
 * its top-level folder, and extract writes out only names found in that parsed map, which acts as
 * the allow-list. Each call needs its own fresh InputStream of the same zip, because a
 * ZipInputStream cannot rewind. Neither method closes the stream it is given.
 */
package com.zensatra.s20galaxy.function.main.effect.data.zip.parser;

import com.zensatra.s20galaxy.function.main.effect.util.io.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads an effect zip, whose entries lie in one folder per effect, and writes its entries out.
 */
public final class EffectZip {

    /**
     * Reads the whole zip and groups its entries by their top-level folder (the effect's resName).
     */
    public static Map<String, ArrayList<EffectEntry>> parse(InputStream in) throws IOException {
        Map<String, ArrayList<EffectEntry>> entries = new HashMap<>();
        ZipInputStream zis = new ZipInputStream(in);
        ZipEntry entry;
        while ((entry = zis.getNextEntry()) != null) {
            String name = entry.getName();
            int index = name.indexOf('/');
            // A name with no slash forms its own group: glow/mask.png and glow/ both go under
            // glow, while readme.txt goes under readme.txt.
            String resName = index < 0 ? name : name.substring(0, index);
            ArrayList<EffectEntry> list = entries.get(resName);
            if (list == null) {
                list = new ArrayList<>();
                entries.put(resName, list);
            }
            list.add(new EffectEntry(name));
        }
        return entries;
    }

    /**
     * Writes the parsed entries of the zip under destDir.
     */
    public static void extract(InputStream in, File destDir, Map<String, ArrayList<EffectEntry>> entries) throws IOException {
        // Flattens all groups into one set of names, so each entry is looked up in constant time
        // and duplicate names collapse.
        Set<String> names = new HashSet<>();
        for (ArrayList<EffectEntry> list : entries.values()) {
            for (EffectEntry effectEntry : list) {
                names.add(effectEntry.name);
            }
        }
        byte[] buffer = new byte[8192];
        ZipInputStream zis = new ZipInputStream(in);
        ZipEntry entry;
        while ((entry = zis.getNextEntry()) != null) {
            File file = new File(destDir, entry.getName());
            // only the parsed entries, and only inside destDir
            if (!names.contains(entry.getName())
                    || !file.getCanonicalPath().startsWith(destDir.getCanonicalPath() + File.separator)) {
                continue;
            }
            if (entry.isDirectory()) {
                file.mkdirs();
                continue;
            }
            // Parent folders are created because a file entry can come before, or without, its
            // folder entry.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                int len;
                // On ZipInputStream, read returns -1 at the end of the current entry, not of the
                // whole archive, so each file gets only its own bytes.
                while ((len = zis.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                IoUtils.close(out);
            }
        }
    }

    public static final class EffectEntry {
        public String name;

        public EffectEntry(String name) {
            this.name = name;
        }
    }
}
