/*
 * Plain serializable holder for one filter group entry in the filter download shop: its name,
 * local directory, filter count and package size.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop.json;

import java.io.Serializable;

/** 
* 描述:滤镜下载商店一行数据
*/
public class JsonFilterGroupData implements Serializable
{

	private static final long serialVersionUID = -5450501002093908824L;
	
	public String filterGroupName; // 滤镜组名称
	public String filterGroupLocalDirectory; // 滤镜组本地存放目录
	public int totalAmount; // 滤镜组滤镜的数量
	public String size;		//安装包的大小　　 
	
	@Override
	public String toString() {
		// Builds a one-line dump of all four fields for logging; null strings print as the text
		// null.
		return "JsonFilterGroupData[ "
				+ " filterGroupName:" + filterGroupName
				+ " filterGroupLocalDirectory:" + filterGroupLocalDirectory
				+ " totalAmount:" + totalAmount
				+ " size:" + size
				+ " ]";
	}
}
