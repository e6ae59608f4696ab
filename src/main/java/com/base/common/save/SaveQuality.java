/*
 * Plain holder for one save option: its name, short-side pixel count and output size; resolution()
 * formats the size, e.g. "1080x1920".
 */
package com.base.common.save;

/**
 * 保存质量
 *
 */
public final class SaveQuality {

	/**
	 * 质量名称
	 */
	public String name;

	/**
	 * 短边像素数
	 */
	public int size;

	/**
	 * 保存后的宽高
	 */
	public int width;
	public int height;

	public SaveQuality(String name, int size, int width, int height) {
		this.name = name;
		this.size = size;
		this.width = width;
		this.height = height;
	}

	/**
	 * 分辨率文字
	 */
	public String resolution() {
		return width + "x" + height;
	}
}
