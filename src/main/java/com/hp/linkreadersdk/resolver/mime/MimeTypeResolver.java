/*
 * Works out a URL's MIME type through a chain of four resolvers, tried in order until one returns
 * a non-empty result: file-extension lookup, name guessing, the Android content resolver, and
 * finally the content-type header of a LinkHttpCalls.head response. Results are memoized per URL
 * in a small Guava LoadingCache whose loader runs the chain. Separate overloads read the
 * content-type header of an existing LinkHttpResponse and classify it as HTML or JSON,
 * substituting "text/html" when the header is missing.
 */
package com.hp.linkreadersdk.resolver.mime;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.hp.linkreadersdk.api.LinkHttpCalls;
import com.hp.linkreadersdk.api.LinkHttpResponse;
import com.hp.linkreadersdk.utils.Log;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MimeTypeResolver {
    public static final String DEFAULT_MIME_TYPE = "text/html";
    public static final String HEADER_KEY = "content-type";

    /**
     * The cache holds at most 10 URLs, and Guava evicts older entries once it is full.
     */
    private static final int CACHE_SIZE = 10;
    private MimeTypeResolverChain mimeTypeResolverChain;

    private final LoadingCache<String, String> cache;
    Context context;

    @Inject
    public MimeTypeResolver(Context context) {
        // Links are wired cheapest first, so the network call in the header resolver runs only
        // when all three local lookups give null or empty.
        mimeTypeResolverChain = new UrlExtensionMimeTypeResolver();
        MimeTypeResolverChain nameMimeTypeResolver = new ContentTypeFromNameMimeTypeResolver();
        MimeTypeResolverChain contentResolver = new ContentResolverMimeTypeResolver();
        MimeTypeResolverChain contentHeaderResolver = new ContentHeaderMimeTypeResolver();
        
        mimeTypeResolverChain.setNext(nameMimeTypeResolver);
        nameMimeTypeResolver.setNext(contentResolver);
        contentResolver.setNext(contentHeaderResolver);

        // The loader only runs on lookup, so assigning context after this still comes before any
        // use by the content-resolver link.
        cache = createCache();

        this.context = context;
    }

    public String resolveMimeType(LinkHttpResponse response) {
        return getContentTypeFromHeader(response);
    }

    public String resolveMimeType(LinkHttpResponse response, String defaultMimeType) {
        String contentType = getContentTypeFromHeader(response);
        // Falls back to the default if the response has no content-type header and getHeaderField returns null.
        return TextUtils.isEmpty(contentType) ? defaultMimeType : contentType;
    }

    /**
     * A miss runs the chain once and stores the result, empty included, so an empty answer keeps
     * yielding the default until that URL is evicted.
     */
    public String resolveMimeType(String url, String defaultMimeType) throws IOException, URISyntaxException {
        try {
            String mimeType = cache.get(url);
            if (TextUtils.isEmpty(mimeType)) {
                mimeType = defaultMimeType;
            }
            return mimeType;
        } catch (ExecutionException e) {
            // ExecutionException wraps a checked exception thrown by the loader, and the caller
            // just gets the default.
            return defaultMimeType;
        }
    }

    private String resolveMimeType(String url) throws IOException, URISyntaxException {
        return mimeTypeResolverChain.resolve(url);
    }

    private LoadingCache<String, String> createCache() {
        return CacheBuilder.newBuilder().maximumSize(CACHE_SIZE).build(
                new CacheLoader<String, String>() {
                    @Override
                    public String load(String url) throws Exception {
                        return resolveMimeType(url);
                    }
                });
    }

    public boolean isHtmlOrJsonMimeType(LinkHttpResponse response) {
        // HTML or JSON mimetype check:
        String contentType = resolveMimeType(response, MimeTypeResolver.DEFAULT_MIME_TYPE);
        // contentType cannot be null here because the default replaces a missing header; for
        // example, "Application/JSON; charset=utf-8" is lowercased and then passes the prefix
        // test.
        contentType = contentType.toLowerCase();

        return contentType.startsWith("application/json") || contentType.contains(MimeTypeResolver.DEFAULT_MIME_TYPE);
    }

    public boolean isHtmlMimeType(LinkHttpResponse response) {
        // HTML mimetype check:
        String contentType = resolveMimeType(response, MimeTypeResolver.DEFAULT_MIME_TYPE);
        contentType = contentType.toLowerCase();

        return contentType.contains(MimeTypeResolver.DEFAULT_MIME_TYPE);
    }

    public String getContentTypeFromHeader(LinkHttpResponse response) {
        return response.getHeaderField(HEADER_KEY);
    }

    private class UrlExtensionMimeTypeResolver extends MimeTypeResolverChain {
        @Override
        protected String resolveMimeType(String url) {
            String mimeType = "";
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            if (!TextUtils.isEmpty(extension)) {
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                // For ".../photo.JPG" the extension "JPG" is lowercased to "jpg" before lookup; an
                // unknown extension gives null, which resolve treats as empty.
                mimeType = mime.getMimeTypeFromExtension(extension.toLowerCase(Locale.ENGLISH));
            }

            return mimeType;
        }
    }

    private class ContentTypeFromNameMimeTypeResolver extends MimeTypeResolverChain {
        @Override
        protected String resolveMimeType(String url) {
            return URLConnection.guessContentTypeFromName(url);
        }
    }

    private class ContentResolverMimeTypeResolver extends MimeTypeResolverChain {
        @Override
        protected String resolveMimeType(String url) throws Exception {
            Uri uri = Uri.parse(url);
            // Returns null when no content provider handles the URI, so ordinary web URLs fall
            // through to the next link.
            return context.getContentResolver().getType(uri);
        }
    }

    private class ContentHeaderMimeTypeResolver extends MimeTypeResolverChain {
        private LinkHttpResponse response;

        @Override
        protected String resolveMimeType(String url) throws Exception {
            response = LinkHttpCalls.head(url, null);

            String mimeType = "";
            String headerField = getContentTypeFromHeader(response);
            if (!TextUtils.isEmpty(headerField)) {
                // Keeps only the part before the first ";", so "text/html; charset=UTF-8" yields
                // "text/html".
                String[] fields = headerField.split(";");
                if (fields != null && fields.length > 0) {
                    mimeType = fields[0].toLowerCase(Locale.ENGLISH);
                }
            }

            return mimeType;
        }
    }

    private abstract class MimeTypeResolverChain {
        protected MimeTypeResolverChain next;

        public void setNext(MimeTypeResolverChain next) {
            this.next = next;
        }

        /**
         * Catching Throwable means a failure in any link, network errors included, is logged and
         * treated like an empty result; the last link's answer is returned even if it is empty.
         */
        public String resolve(String url) {
            String mimeType = "";

            try {
                mimeType = resolveMimeType(url);
            } catch (Throwable e) {
                Log.w("LIVELINK_SDK", "resolving mime type", e);
            }

            if (TextUtils.isEmpty(mimeType) && next != null) {
                return next.resolve(url);
            } else {
                return mimeType;
            }
        }

        /**
         * Subclasses return null or empty to pass the URL on to the next link.
         */
        protected abstract String resolveMimeType(String url) throws Exception;
    }
}
