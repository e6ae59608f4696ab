/*
 * Holds, for eleven filter groups, six LUT image file names and six matching thumbnail names per
 * group. Index i of a Filters array pairs with index i of its Thumbs array, whose names add
 * "_thumb" before ".png".
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

/**
 * 滤镜组的 LUT 图片和缩略图文件名表
 */
public final class FilterNameTable {

	// 户外 R
	public static final String[] outsideRFilters = {"outside_r_01.png", "outside_r_02.png", "outside_r_03.png", "outside_r_04.png", "outside_r_05.png", "outside_r_06.png"};
	/**
	 * Thumbnails for the six outside_r LUTs, in the same order as outsideRFilters.
	 */
	public static final String[] outsideRThumbs = {"outside_r_01_thumb.png", "outside_r_02_thumb.png", "outside_r_03_thumb.png", "outside_r_04_thumb.png", "outside_r_05_thumb.png", "outside_r_06_thumb.png"};

	// 黑白
	public static final String[] blackWhiteFilters = {"blackwhite_01.png", "blackwhite_02.png", "blackwhite_03.png", "blackwhite_04.png", "blackwhite_05.png", "blackwhite_06.png"};
	/**
	 * Index 2 here is blackwhite_03_thumb.png, matching blackwhite_03.png in blackWhiteFilters.
	 */
	public static final String[] blackWhiteThumbs = {"blackwhite_01_thumb.png", "blackwhite_02_thumb.png", "blackwhite_03_thumb.png", "blackwhite_04_thumb.png", "blackwhite_05_thumb.png", "blackwhite_06_thumb.png"};

	// 生活
	public static final String[] lifeFilters = {"life_01.png", "life_02.png", "life_03.png", "life_04.png", "life_05.png", "life_06.png"};
	/**
	 * The life files carry no letter after the group prefix, unlike most groups below.
	 */
	public static final String[] lifeThumbs = {"life_01_thumb.png", "life_02_thumb.png", "life_03_thumb.png", "life_04_thumb.png", "life_05_thumb.png", "life_06_thumb.png"};

	// 人像 B
	public static final String[] portraitBFilters = {"portrait_b_01.png", "portrait_b_02.png", "portrait_b_03.png", "portrait_b_04.png", "portrait_b_05.png", "portrait_b_06.png"};
	/**
	 * Portrait B uses the portrait_b prefix; the next pair uses portrait_m, so the two portrait
	 * groups never share a file name.
	 */
	public static final String[] portraitBThumbs = {"portrait_b_01_thumb.png", "portrait_b_02_thumb.png", "portrait_b_03_thumb.png", "portrait_b_04_thumb.png", "portrait_b_05_thumb.png", "portrait_b_06_thumb.png"};

	// 人像 M
	public static final String[] portraitMFilters = {"portrait_m_01.png", "portrait_m_02.png", "portrait_m_03.png", "portrait_m_04.png", "portrait_m_05.png", "portrait_m_06.png"};
	/**
	 * Thumbnails for portraitMFilters, index for index.
	 */
	public static final String[] portraitMThumbs = {"portrait_m_01_thumb.png", "portrait_m_02_thumb.png", "portrait_m_03_thumb.png", "portrait_m_04_thumb.png", "portrait_m_05_thumb.png", "portrait_m_06_thumb.png"};

	// 美食
	public static final String[] foodieFilters = {"foodie_a_01.png", "foodie_a_02.png", "foodie_a_03.png", "foodie_a_04.png", "foodie_a_05.png", "foodie_a_06.png"};
	/**
	 * The file prefix is foodie_a even though the array names carry no letter. Foodie comes before
	 * seaside here, while FilterShopConfig lists seaside first.
	 */
	public static final String[] foodieThumbs = {"foodie_a_01_thumb.png", "foodie_a_02_thumb.png", "foodie_a_03_thumb.png", "foodie_a_04_thumb.png", "foodie_a_05_thumb.png", "foodie_a_06_thumb.png"};

	// 海边
	public static final String[] seasideFilters = {"seaside_a_01.png", "seaside_a_02.png", "seaside_a_03.png", "seaside_a_04.png", "seaside_a_05.png", "seaside_a_06.png"};
	/**
	 * The file prefix is seaside_a.
	 */
	public static final String[] seasideThumbs = {"seaside_a_01_thumb.png", "seaside_a_02_thumb.png", "seaside_a_03_thumb.png", "seaside_a_04_thumb.png", "seaside_a_05_thumb.png", "seaside_a_06_thumb.png"};

	// 静物
	public static final String[] stillLifeFilters = {"stilllife_c_01.png", "stilllife_c_02.png", "stilllife_c_03.png", "stilllife_c_04.png", "stilllife_c_05.png", "stilllife_c_06.png"};
	/**
	 * The file prefix is stilllife_c, without the underscore the array name's wording might
	 * suggest.
	 */
	public static final String[] stillLifeThumbs = {"stilllife_c_01_thumb.png", "stilllife_c_02_thumb.png", "stilllife_c_03_thumb.png", "stilllife_c_04_thumb.png", "stilllife_c_05_thumb.png", "stilllife_c_06_thumb.png"};

	// 建筑
	public static final String[] architectureFilters = {"architecture_m_01.png", "architecture_m_02.png", "architecture_m_03.png", "architecture_m_04.png", "architecture_m_05.png", "architecture_m_06.png"};
	/**
	 * The file prefix is architecture_m.
	 */
	public static final String[] architectureThumbs = {"architecture_m_01_thumb.png", "architecture_m_02_thumb.png", "architecture_m_03_thumb.png", "architecture_m_04_thumb.png", "architecture_m_05_thumb.png", "architecture_m_06_thumb.png"};

	// 户外 V
	public static final String[] outsideVFilters = {"outside_v_01.png", "outside_v_02.png", "outside_v_03.png", "outside_v_04.png", "outside_v_05.png", "outside_v_06.png"};
	/**
	 * The second outdoor group uses outside_v, distinct from outside_r above.
	 */
	public static final String[] outsideVThumbs = {"outside_v_01_thumb.png", "outside_v_02_thumb.png", "outside_v_03_thumb.png", "outside_v_04_thumb.png", "outside_v_05_thumb.png", "outside_v_06_thumb.png"};

	// 季节
	public static final String[] seasonFilters = {"season_01.png", "season_02.png", "season_03.png", "season_04.png", "season_05.png", "season_06.png"};
	/**
	 * The last group; like life, its files have no letter after the prefix.
	 */
	public static final String[] seasonThumbs = {"season_01_thumb.png", "season_02_thumb.png", "season_03_thumb.png", "season_04_thumb.png", "season_05_thumb.png", "season_06_thumb.png"};
}
