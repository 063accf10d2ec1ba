/*
 * Callback interface for file transfers: a file list refresh, per-file upload and download
 * progress as current and total size, and completion with an error code.
 */
package com.selvevo.VideoOffice;

import java.util.ArrayList;

public interface VideoOfficeFileListener
{
	void onFileListUpdated(ArrayList<String> arrFileList);
	void onFileUploading(String p_strFileName, long nCurSize, long nTotalSize);
	void onFileUploaded(String p_strFileName, int nErrorCode);
	void onFileDownloading(String p_strFileName, long nCurSize, long nTotalSize);
	void onFileDownloaded(String p_strFileName, int nErrorCode);
}
