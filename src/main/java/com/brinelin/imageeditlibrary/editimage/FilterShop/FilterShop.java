/*
 * Turns a filter group name into file paths for that group's filter images and thumbnails, using
 * name arrays held in FilterNameTable. The private lookupFilterNames maps a group name to its
 * filter name array, and getFilterPaths and buildFilterPaths both rely on it. buildThumbPaths
 * repeats the same matching against the thumbnail arrays. The class holds no mutable state, so its
 * static methods can be called in any order.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

import com.base.common.util.StringDecoder;

import java.io.File;
import java.util.ArrayList;

/**
 * 滤镜加载工具类
 *
 */
public final class FilterShop {

	/**
	 * 滤镜二级目录
	 */
	public static enum FilterGroupLocalDirectory {

		/**
		 * Each constant's name is the group string that callers pass in. It is also used as the
		 * subdirectory name under "filter/", so renaming a constant changes both the lookup and
		 * the paths that are built.
		 */
		outside_r, blackwhite, life,

		portrait_b, portrait_m,

		foodie_a, seaside_a, stilllife_c, architecture_m, outside_v, season
	}

	/**
	 * Decoded once, when the class is first loaded. getFilterPaths joins it directly to the group
	 * name with no separator between them.
	 */
	public static final String filterBaseDir = StringDecoder.decode("g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNz+V2XqVdT2DDS9qhNJtx9ikIJ+pfQxqCb7Z+0G5dtgs=");

	/**
	 * 功能: 加载所有的滤镜图片
	 * 
	 * @param filterGroupInfo 滤镜组件信息类
	 * @return 滤镜的所有图片地址
	 */
	public static ArrayList<String> getFilterPaths(FilterItem filterGroupInfo) {

		// The null check covers only the item itself. A null or unknown localDirectory gets
		// through and ends in the null return below.
		if (filterGroupInfo == null) {
			throw new RuntimeException("filterGroupInfo = null !");
		}

		// 滤镜组二级目录
		String groupName = filterGroupInfo.localDirectory;
		// 滤镜图片名称列表
		String[] filterGroup = lookupFilterNames(groupName);

		if (filterGroup == null) {
			// An unknown group gives null here rather than an exception, unlike buildFilterPaths
			// and buildThumbPaths. Callers must check for null.
			return null;
		}

		ArrayList<String> paths = new ArrayList<String>();

		for (String filterImageName : filterGroup) {

			// 滤镜图片地址
			String filterImagePath = filterBaseDir + groupName + File.separator + filterImageName;

			if (filterImagePath != null) {
				paths.add(filterImagePath);
			}
		}

		return paths;
	}

	/**
	 * 功能: 创建滤镜图片目录
	 * 
	 * @param baseDir 根目录
	 * @param filterGroupLocalDirectory 滤镜组目录
	 * @return 滤镜组目录
	 */
	public static String buildFilterDirPath(String baseDir, String filterGroupLocalDirectory) {

		if (filterGroupLocalDirectory == null) {
			throw new RuntimeException("filterGroupLocalDirectory = null !");
		}

		// String concatenation turns a null baseDir into the text "null" instead of throwing. With
		// separator '/', baseDir "/x" and group "life", the result is "/x/filter/life".
		return baseDir + File.separator + "filter/" + filterGroupLocalDirectory;
	}

	/**
	 * 功能: 创建滤镜图片地址
	 * 
	 * @param baseDir 根目录
	 * @param filterGroupLocalDirectory 滤镜组目录
	 * @return 滤镜图片地址列表
	 */
	public static String[] buildFilterPaths(String baseDir, String filterGroupLocalDirectory) {

		// An unrecognized group, including null, gives a null array, which the next check turns
		// into an exception.
		String[] filterGroup = lookupFilterNames(filterGroupLocalDirectory);

		if (filterGroup == null) {
			throw new RuntimeException("filterGroup = null");
		}

		String filterGroupLocalPath = "filter/" + filterGroupLocalDirectory;

		// The output keeps the length and order of the name table, so index i in the result lines
		// up with index i in the table.
		String[] filterImagePaths = new String[filterGroup.length];

		for (int i = 0; i < filterImagePaths.length; i++) {
			// With separator '/', baseDir "/x", group "life" and name "a.png", element i is
			// "/x/filter/life/a.png".
			filterImagePaths[i] = baseDir + File.separator + filterGroupLocalPath + File.separator + filterGroup[i];
		}

		return filterImagePaths;
	}

	/**
	 * 功能: 加载滤镜缩略图
	 * 
	 * @param baseDir 根目录
	 * @param filterGroupLocalDirectory 滤镜组目录
	 * @return 滤镜缩略图地址列表
	 */
	public static String[] buildThumbPaths(String baseDir, String filterGroupLocalDirectory) {

		String[] filterGroupThumb = null;

		// The matching mirrors lookupFilterNames, but it selects the thumbnail arrays. A new group
		// has to be added to both chains.
		if (FilterGroupLocalDirectory.foodie_a.toString().equals(filterGroupLocalDirectory)) {
			filterGroupThumb = FilterNameTable.foodieThumbs;
		} else if (FilterGroupLocalDirectory.portrait_b.toString().equals(filterGroupLocalDirectory)) {
			filterGroupThumb = FilterNameTable.portraitBThumbs;
		} else if (FilterGroupLocalDirectory.seaside_a.toString().equals(filterGroupLocalDirectory)) {
			filterGroupThumb = FilterNameTable.seasideThumbs;
		} else if (FilterGroupLocalDirectory.stilllife_c.toString().equals(filterGroupLocalDirectory)) {
			filterGroupThumb = FilterNameTable.stillLifeThumbs;
		} else if (FilterGroupLocalDirectory.architecture_m.toString().equals(filterGroupLocalDirectory)) {
			filterGroupThumb = FilterNameTable.architectureThumbs;
		} else if (FilterGroupLocalDirectory.outside_v.toString().equals(filterGroupLocalDirectory)) {
			filterGroupThumb = FilterNameTable.outsideVThumbs;
		} else if (FilterGroupLocalDirectory.season.toString().equals(filterGroupLocalDirectory)) {
			filterGroupThumb = FilterNameTable.seasonThumbs;
		} else if (FilterGroupLocalDirectory.portrait_m.toString().equals(filterGroupLocalDirectory)) {
			filterGroupThumb = FilterNameTable.portraitMThumbs;
		} else if (FilterGroupLocalDirectory.outside_r.toString().equals(filterGroupLocalDirectory)) {
			filterGroupThumb = FilterNameTable.outsideRThumbs;
		} else if (FilterGroupLocalDirectory.blackwhite.toString().equals(filterGroupLocalDirectory)) {
			filterGroupThumb = FilterNameTable.blackWhiteThumbs;
		} else if (FilterGroupLocalDirectory.life.toString().equals(filterGroupLocalDirectory)) {
			filterGroupThumb = FilterNameTable.lifeThumbs;
		}

		if (filterGroupThumb == null) {
			// Any string other than the eleven constant names throws here, and so does null.
			throw new RuntimeException("filterGroupThumb = null");
		}

		String filterGroupLocalPath = "filter/" + filterGroupLocalDirectory;

		String[] filterImagePaths = new String[filterGroupThumb.length];
		for (int i = 0; i < filterImagePaths.length; i++) {
			// Thumbnail paths share the directory of the filter images in buildFilterPaths and
			// differ only in the file names taken from the thumbnail table.
			filterImagePaths[i] = baseDir + File.separator + filterGroupLocalPath + File.separator + filterGroupThumb[i];
		}

		return filterImagePaths;
	}

	/**
	 * Matching uses equals against each enum's toString. That is its exact, case-sensitive name,
	 * because the enum does not override toString. Calling equals with null returns false, so null
	 * input falls through every branch.
	 */
	private static String[] lookupFilterNames(String groupName) {
		String[] filterGroup = null;
		if (FilterGroupLocalDirectory.foodie_a.toString().equals(groupName)) {
			filterGroup = FilterNameTable.foodieFilters;
		} else if (FilterGroupLocalDirectory.portrait_b.toString().equals(groupName)) {
			filterGroup = FilterNameTable.portraitBFilters;
		} else if (FilterGroupLocalDirectory.seaside_a.toString().equals(groupName)) {
			filterGroup = FilterNameTable.seasideFilters;
		} else if (FilterGroupLocalDirectory.stilllife_c.toString().equals(groupName)) {
			filterGroup = FilterNameTable.stillLifeFilters;
		} else if (FilterGroupLocalDirectory.architecture_m.toString().equals(groupName)) {
			filterGroup = FilterNameTable.architectureFilters;
		} else if (FilterGroupLocalDirectory.outside_v.toString().equals(groupName)) {
			filterGroup = FilterNameTable.outsideVFilters;
		} else if (FilterGroupLocalDirectory.season.toString().equals(groupName)) {
			filterGroup = FilterNameTable.seasonFilters;
		} else if (FilterGroupLocalDirectory.portrait_m.toString().equals(groupName)) {
			filterGroup = FilterNameTable.portraitMFilters;
		} else if (FilterGroupLocalDirectory.outside_r.toString().equals(groupName)) {
			filterGroup = FilterNameTable.outsideRFilters;
		} else if (FilterGroupLocalDirectory.blackwhite.toString().equals(groupName)) {
			filterGroup = FilterNameTable.blackWhiteFilters;
		} else if (FilterGroupLocalDirectory.life.toString().equals(groupName)) {
			filterGroup = FilterNameTable.lifeFilters;
		}
		// The table's own array is returned, not a copy, so callers that write into it change it
		// for every later lookup.
		return filterGroup;
	}
}
