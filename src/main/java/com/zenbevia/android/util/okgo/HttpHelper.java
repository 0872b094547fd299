package com.zenbevia.android.util.okgo;

/** OkDownloader under the name the feed adapter uses; HttpHelper.DownloadCallback is OkDownloader.DownloadCallback. */
public final class HttpHelper extends OkDownloader {
    private HttpHelper() {
    }
}
