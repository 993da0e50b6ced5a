// Stand-in for Picasso 2.5.2's OkHttpDownloader, which the build's Picasso (2.71828) no longer has.
// The link reader SDK subclasses it (OkDownloaderSizeMessenger) through the 2.5.2 form
// `Downloader.Response load(Uri, int)`; here that form fetches with Picasso's own OkHttp3Downloader,
// and Picasso 2.71828's `load(Request)` goes through it, so a subclass still sees every download.
package com.squareup.picasso;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class OkHttpDownloader implements com.squareup.picasso.Downloader {
    private final OkHttp3Downloader delegate;

    public OkHttpDownloader(Context context) {
        delegate = new OkHttp3Downloader(context);
    }

    @Override
    public okhttp3.Response load(okhttp3.Request request) throws IOException {
        return load(Uri.parse(request.url().toString()), 0).response;
    }

    /** The 2.5.2 form of a download. */
    public Downloader.Response load(Uri uri, int networkPolicy) throws IOException {
        // networkPolicy is ignored and a response with any status code is returned, whereas
        // Picasso 2.5.2 turned the policy into a cache control and threw ResponseException for
        // codes of 300 and above.
        okhttp3.Response response = delegate.load(new okhttp3.Request.Builder().url(uri.toString()).build());
        return new Downloader.Response(response);
    }

    @Override
    public void shutdown() {
        delegate.shutdown();
    }

    /** Picasso 2.5.2's Downloader, as far as subclasses of this downloader name it. */
    public interface Downloader {
        /** A downloaded response: its stream and length. */
        class Response {
            final okhttp3.Response response;

            Response(okhttp3.Response response) {
                this.response = response;
            }

            public InputStream getInputStream() {
                return response.body() != null ? response.body().byteStream() : null;
            }

            public long getContentLength() {
                return response.body() != null ? response.body().contentLength() : -1;
            }

            public boolean isCached() {
                return response.cacheResponse() != null;
            }
        }
    }
}
