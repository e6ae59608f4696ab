package com.brinelin.imageeditlibrary.editimage.FilterShop;

/**
 * 滤镜商店的一个滤镜组
 */
public class FilterItem {

	public String filterId; // 滤镜组 Id
	public String localDirectory; // 滤镜组本地存放目录
	public String groupClass; // 分类
	public String name; // 滤镜组名称
	public String size; // 安装包的大小
	public boolean downloaded; // 已经下载
	public boolean downloading; // 正在下载
}
