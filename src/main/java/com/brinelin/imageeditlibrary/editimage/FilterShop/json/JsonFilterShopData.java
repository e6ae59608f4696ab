/*
 * Serializable top-level record of the filter shop: an address string, the local directory for
 * filter groups, and the list of group entries.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop.json;

import java.io.Serializable;
import java.util.ArrayList;

public class JsonFilterShopData implements Serializable{

	private static final long serialVersionUID = 1495352766361242662L;
	
	public String address;
	public String directory; // 滤镜组本地存放目录
	
	public ArrayList<JsonFilterGroupData> filterData;
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("JsonFilterShopData[ ")
				.append(" address: ")
				.append(address)
				.append(" directory: ")
				.append(directory);
		
		// A null list is skipped rather than printed, so the output only shows filterData when the
		// list is present.
		if(filterData!=null){
			sb.append(" filterData: ").append(filterData.toString());
		}
		sb.append(" ])");
		return sb.toString();
	}
}
