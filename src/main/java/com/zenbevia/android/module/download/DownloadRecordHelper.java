package com.zenbevia.android.module.download;

/** DownloadHelper2's record keeping (addDownloadRecord, deleteRecord) under the name the download screens use. */
public final class DownloadRecordHelper extends DownloadHelper2 {
    private DownloadRecordHelper() {
    }
}
