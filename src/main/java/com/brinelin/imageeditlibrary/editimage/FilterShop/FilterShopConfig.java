/*
 * Builds the store's data in memory. It walks FilterShop.FilterGroupLocalDirectory values in
 * declaration order and takes the name, size and class at the same index. Each step creates one
 * JsonFilterGroupData and one FilterItem, whose id and local directory are both the enum
 * constant's string. itemCount ends equal to the number of enum values, and bannerCount stays 0
 * here.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

import com.brinelin.imageeditlibrary.editimage.FilterShop.json.JsonFilterGroupData;

import java.util.ArrayList;

/**
 * 滤镜商店的数据: 11 个滤镜组，顺序同 FilterShop.FilterGroupLocalDirectory
 */
public class FilterShopConfig {

	// 分类
	private static final String[] groupClasses = {"OUTSIDE", "B&W", "LIFE", "PORTRAIT", "PORTRAIT", "SEASIDE", "FOODIE", "STILL LIFE", "ARCHITECTURE", "OUTSIDE", "SEASON"};
	// 滤镜组名称
	private static final String[] groupNames = {"Retro", "Classic", "Festive", "Blonde", "Mellow", "Seaside", "Foodie", "Chromatic", "Minimalism", "Vibrant", "Season"};
	// 安装包的大小
	private static final String[] groupSizes = {"1.2M", "0.9M", "1.1M", "1.0M", "1.0M", "1.3M", "1.2M", "1.1M", "0.9M", "1.2M", "1.3M"};

	public ArrayList<JsonFilterGroupData> filterDataList = new ArrayList<JsonFilterGroupData>(); // 滤镜的 json 源数据
	public ArrayList<FilterItem> filterItems = new ArrayList<FilterItem>(); // 滤镜组
	public int bannerCount = 0; // 大图条目数
	public int itemCount; // 条目数

	public FilterShopConfig() {
		FilterShop.FilterGroupLocalDirectory[] directories = FilterShop.FilterGroupLocalDirectory.values();
		// The three arrays hold eleven entries each; an enum with more values would index past
		// them and throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < directories.length; i++) {
			JsonFilterGroupData data = new JsonFilterGroupData();
			data.filterGroupName = groupNames[i];
			data.filterGroupLocalDirectory = directories[i].toString();
			data.size = groupSizes[i];
			filterDataList.add(data);

			FilterItem item = new FilterItem();
			item.filterId = data.filterGroupLocalDirectory;
			item.localDirectory = data.filterGroupLocalDirectory;
			item.groupClass = groupClasses[i];
			item.name = data.filterGroupName;
			item.size = data.size;
			filterItems.add(item);
		}
		itemCount = filterItems.size();
	}
}
