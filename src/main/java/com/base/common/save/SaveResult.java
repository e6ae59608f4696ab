package com.base.common.save;

/**
 * 保存结果
 *
 */
public final class SaveResult {

	/**
	 * 格式
	 */
	public String format;

	/**
	 * 质量
	 */
	public SaveQuality quality;

}
