/*
 * Receives an upload's finish or failure text and its progress value.
 */
package com.bellero.lcrm.tool;

public interface UploadCallback {
	void onFinish(String result);

	void onFaild(String result);

	void onProgress(float progress);
}
