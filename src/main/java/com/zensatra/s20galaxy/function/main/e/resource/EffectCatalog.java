/*
 * Holds hard-coded descriptors for bundled effect and beauty zips in public static lists that
 * other code reads directly. initEffects and initBeauty each build a fresh list, so effectItems
 * and beautyItems stay null until their init method runs. EffectExtractor.extractAssets iterates
 * both lists, so both init methods must be called before it. Each item stores an asset path built
 * from its id, a level that the extractor checks for being non-negative, and a resName that
 * becomes the destination name. stickerItems starts as an empty list, and nothing in this class
 * adds to it.
 */
package com.zensatra.s20galaxy.function.main.e.resource;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory static catalog of the bundled effect and beauty resources.
 */
public final class EffectCatalog {

    /**
     * Null until initEffects runs; reading it earlier, as extractAssets does, throws a
     * NullPointerException.
     */
    public static List<EffectItem> effectItems;
    public static List<BeautyItem> beautyItems;
    /**
     * Unlike the other two lists, this one is created at class load, so it is empty rather than
     * null.
     */
    public static List<CatalogItem> stickerItems = new ArrayList<>();

    /**
     * Assigns a new list instead of appending, so calling this twice leaves the same 14 entries
     * rather than duplicating them.
     */
    public static void initEffects() {
        // Hard-coded catalog.
        effectItems = new ArrayList<>();
        // Argument order is id, level, resName, category: this entry reads the asset
        // "effects/res/blur.zip" and checks for an extracted item named "blur".
        effectItems.add(new EffectItem("blur", 3, "blur", "blur"));
        effectItems.add(new EffectItem("10012_2", 0, "10012_2", "rainbow"));
        effectItems.add(new EffectItem("50109_2", 3, "50109_2", "weisuo / xieyan"));
        effectItems.add(new EffectItem("170009_2", 2, "170009_2", "slim face"));
        effectItems.add(new EffectItem("170010_1", 2, "170010_1", "mirrorface"));
        // Category is free text and may repeat, as "mojing" does for several ids; id and resName
        // are what keep entries apart.
        effectItems.add(new EffectItem("50109_11", 3, "50109_11", "mojing"));
        effectItems.add(new EffectItem("50109_3", 3, "50109_3", "mojing"));
        effectItems.add(new EffectItem("50109_8", 3, "50109_8", "mojing"));
        effectItems.add(new EffectItem("50109_9", 3, "50109_9", "mojing"));
        effectItems.add(new EffectItem("50109_5", 3, "50109_5", "mojing"));
        effectItems.add(new EffectItem("50109_4", 3, "50109_4", "mojing"));
        effectItems.add(new EffectItem("900317_1_tiger", 3, "900317_1_tiger", "tiger"));
        effectItems.add(new EffectItem("50109_6", 3, "50109_6", "mojing"));
        effectItems.add(new EffectItem("50109_10", 3, "50109_10", "mojing"));
        effectItems.add(new EffectItem("20088_1_b", 3, "20088_1_b", "animal_catfoot_b"));
    }

    /**
     * Asset-bundled beauty effects, one per eyes/face combination.
     */
    public static void initBeauty() {
        // Replaced on each call, like effectItems, so the list always holds exactly the entries
        // added below.
        beautyItems = new ArrayList<>();
        // Level -1 makes extractAssets skip this entry, so no "beauty/res/none.zip" asset is ever
        // opened.
        beautyItems.add(new BeautyItem("none", -1, "none", "passthrough"));
        // The entries below cover every pairing of eyes 0 to 5 with face 0 to 5, which gives 36
        // entries, or 37 together with "none".
        beautyItems.add(new BeautyItem("eyes0face0", 3, "eyes0face0", "bigeyes"));
        beautyItems.add(new BeautyItem("eyes0face1", 3, "eyes0face1", "bigeyes"));
        beautyItems.add(new BeautyItem("eyes0face2", 3, "eyes0face2", "bigeyes"));
        beautyItems.add(new BeautyItem("eyes0face3", 3, "eyes0face3", "bigeyes"));
        beautyItems.add(new BeautyItem("eyes0face4", 3, "eyes0face4", "bigeyes"));
        beautyItems.add(new BeautyItem("eyes0face5", 3, "eyes0face5", "bigeyes"));
        beautyItems.add(new BeautyItem("eyes1face0", 3, "eyes1face0", "bigeyes"));
        beautyItems.add(new BeautyItem("eyes1face1", 3, "eyes1face1", "bigeyes"));
        beautyItems.add(new BeautyItem("eyes1face2", 3, "eyes1face2", "bigeyes"));
        beautyItems.add(new BeautyItem("eyes1face3", 3, "eyes1face3", "bigeyes"));
        beautyItems.add(new BeautyItem("eyes1face4", 3, "eyes1face4", "bigeyes"));
        beautyItems.add(new BeautyItem("eyes1face5", 3, "eyes1face5", "bigeyes"));
        beautyItems.add(new BeautyItem("eyes2face0", 3, "eyes2face0", "bigeyes"));
        beautyItems.add(new BeautyItem("eyes2face1", 3, "eyes2face1", "bigeyes"));
        beautyItems.add(new BeautyItem("eyes2face2", 3, "eyes2face2", "bigeyes"));
        beautyItems.add(new BeautyItem("eyes2face3", 3, "eyes2face3", "bigeyes"));
        beautyItems.add(new BeautyItem("eyes2face4", 3, "eyes2face4", "bigeyes"));
        beautyItems.add(new BeautyItem("eyes2face5", 3, "eyes2face5", "bigeyes"));
        beautyItems.add(new BeautyItem("eyes3face0", 3, "eyes3face0", "bigeyes"));
        beautyItems.add(new BeautyItem("eyes3face1", 3, "eyes3face1", "bigeyes"));
        beautyItems.add(new BeautyItem("eyes3face2", 3, "eyes3face2", "bigeyes"));
        beautyItems.add(new BeautyItem("eyes3face3", 3, "eyes3face3", "bigeyes"));
        beautyItems.add(new BeautyItem("eyes3face4", 3, "eyes3face4", "bigeyes"));
        beautyItems.add(new BeautyItem("eyes3face5", 3, "eyes3face5", "bigeyes"));
        beautyItems.add(new BeautyItem("eyes4face0", 3, "eyes4face0", "bigeyes"));
        beautyItems.add(new BeautyItem("eyes4face1", 3, "eyes4face1", "bigeyes"));
        beautyItems.add(new BeautyItem("eyes4face2", 3, "eyes4face2", "bigeyes"));
        beautyItems.add(new BeautyItem("eyes4face3", 3, "eyes4face3", "bigeyes"));
        beautyItems.add(new BeautyItem("eyes4face4", 3, "eyes4face4", "bigeyes"));
        beautyItems.add(new BeautyItem("eyes4face5", 3, "eyes4face5", "bigeyes"));
        beautyItems.add(new BeautyItem("eyes5face0", 3, "eyes5face0", "bigeyes"));
        beautyItems.add(new BeautyItem("eyes5face1", 3, "eyes5face1", "bigeyes"));
        beautyItems.add(new BeautyItem("eyes5face2", 3, "eyes5face2", "bigeyes"));
        beautyItems.add(new BeautyItem("eyes5face3", 3, "eyes5face3", "bigeyes"));
        beautyItems.add(new BeautyItem("eyes5face4", 3, "eyes5face4", "bigeyes"));
        beautyItems.add(new BeautyItem("eyes5face5", 3, "eyes5face5", "bigeyes"));
    }

    /**
     * Describes one bundled effect zip, with its asset path derived from the id at construction.
     */
    public static final class EffectItem {
        public String category;
        public String zipPath;
        public String resName;
        public int level;
        public String id;

        public EffectItem(String id, int level, String resName, String category) {
            this.id = id;
            // For example, id "10012_2" gives "effects/res/10012_2.zip", a path relative to the
            // app assets that is later passed to AssetManager.open.
            this.zipPath = "effects/res/" + id + ".zip";
            this.level = level;
            this.resName = resName;
            this.category = category;
        }
    }

    /**
     * Has the same shape as EffectItem, but its asset path is built under "beauty/res/" instead.
     */
    public static final class BeautyItem {
        public String category;
        public String zipPath;
        public String resName;
        public int level;
        public String id;

        public BeautyItem(String id, int level, String resName, String category) {
            this.id = id;
            // For example, id "eyes2face3" gives "beauty/res/eyes2face3.zip".
            this.zipPath = "beauty/res/" + id + ".zip";
            this.level = level;
            this.resName = resName;
            this.category = category;
        }
    }

    /**
     * Unlike the other two item types, this one takes its zip path from the caller instead of
     * deriving it from the id.
     */
    public static final class CatalogItem {
        public String category;
        public String zipPath;
        public String id;
        public String resName;
        public int level;

        public CatalogItem(String id, String zipPath, String resName, String category) {
            this.id = id;
            this.zipPath = zipPath;
            // Level is fixed at 3, because the constructor has no level parameter.
            this.level = 3;
            this.resName = resName;
            this.category = category;
        }
    }
}
