/*
 * Acts as a Picasso downloader that loads like OkHttpDownloader. After each successful load it
 * posts a DownloadedSizeEvent with the response's content length and the requested URI on the
 * injected Otto bus, so subscribers can tally downloaded bytes per URL.
 */
package com.hp.linkreadersdk.utils;

import android.content.Context;
import android.net.Uri;

import com.squareup.otto.Bus;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.OkHttpDownloader;

import java.io.IOException;

public class OkDownloaderSizeMessenger extends OkHttpDownloader {
    private Bus bus;

    public OkDownloaderSizeMessenger(Context context, Bus bus) {
        super(context);
        this.bus = bus;
    }

    @Override
    public Downloader.Response load(Uri uri, int networkPolicy) throws IOException {
        Downloader.Response response = super.load(uri, networkPolicy);
        // Posted only after super.load returns, so a load that throws posts nothing. The long
        // length is narrowed to int.
        bus.post(new DownloadedSizeEvent((int) response.getContentLength(), uri.toString()));
        return response;
    }

    public static class DownloadedSizeEvent {
        private int byteCount;
        private String url;

        public DownloadedSizeEvent(int byteCount, String url) {
            this.byteCount = byteCount;
            this.url = url;
        }

        public int getByteCount() {
            return byteCount;
        }

        public void setByteCount(int byteCount) {
            this.byteCount = byteCount;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
