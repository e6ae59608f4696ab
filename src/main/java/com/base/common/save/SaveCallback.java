package com.base.common.save;

/**
 * 保存文件回调接口
 *
 */
public interface SaveCallback {
	/**
	 * 保存
	 *
	 * @param result
	 *            保存结果
	 * @param askBeforeSave
	 *            是否每次都让用户选择
	 */
	void onSave(SaveResult result, boolean askBeforeSave);

	/**
	 * 取消保存
	 */
	void onCancel();
}
