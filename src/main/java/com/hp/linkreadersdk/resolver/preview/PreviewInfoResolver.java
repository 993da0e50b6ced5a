/*
 * Turns an HTTP response into a PreviewInfo, taking the MIME type from MimeTypeResolver and the
 * request URL as the final URL. HTML bodies are parsed with jsoup and their head is searched for a
 * title and an og:image. Any other type yields a preview whose title is the URL and whose image is
 * null.
 */
package com.hp.linkreadersdk.resolver.preview;

import com.hp.linkreadersdk.api.LinkHttpResponse;
import com.hp.linkreadersdk.resolver.mime.MimeTypeHelper;
import com.hp.linkreadersdk.resolver.mime.MimeTypeResolver;

import java.io.IOException;
import java.net.URISyntaxException;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@Singleton
public class PreviewInfoResolver {

	public static final String DEFAULT_ENCODING = "UTF-8";
	HTMLCharsetParser htmlCharsetParser;
	MimeTypeResolver mimeTypeResolver;

	@Inject
	public PreviewInfoResolver(HTMLCharsetParser htmlCharsetParser, MimeTypeResolver mimeTypeResolver){
		this.htmlCharsetParser = htmlCharsetParser;
		this.mimeTypeResolver = mimeTypeResolver;
	}

	public PreviewInfo resolvePreviewInfo(LinkHttpResponse response) throws IOException, URISyntaxException, IllegalArgumentException {
		MimeTypeResponse mimeTypeResponse = resolveCachedMimeType(response);
		String url = mimeTypeResponse.lastUrl;
		if(MimeTypeHelper.isHtml(mimeTypeResponse.mimeType)) {
			return createPreviewInfoFromResponse(url, mimeTypeResponse.mimeType, response);
		} else {
			return new PreviewInfo(null, url, mimeTypeResponse.mimeType, url);
		}
	}

	private PreviewInfo createPreviewInfoFromResponse(String url, String mimeType, LinkHttpResponse response) throws IOException {
		// Used as is when the response has no body, giving a document with no tags to extract.
		Document bodilessHtml = new Document("");
		if(response.getBody() != null){
			Jsoup.connect(url).get().body().toString();
			// The URL is the base URI jsoup uses to resolve relative links in the parsed document.
			bodilessHtml = Jsoup.parse(getBodilessHtml(response), url);
		}

		return fetchInfoFromUrl(url, bodilessHtml, mimeType);
	}

	private String getBodilessHtml(LinkHttpResponse response) {
		return response.getBody();
	}

	private MimeTypeResponse resolveCachedMimeType(final LinkHttpResponse response) throws IOException, URISyntaxException{
		String mimeType = mimeTypeResolver.resolveMimeType(response);
		return new MimeTypeResponse(mimeType, response.getRequestUrl());
	}

	private PreviewInfo fetchInfoFromUrl(String url, Document document, String mimeType) {
		String previewImage = null;
		String previewTitle = null;

		Element elementDocument = document.head();
		if(elementDocument != null) {
			// Title precedence is og:title, then DC.title, then the title element text, then the
			// URL; a matching meta tag wins even with no content attribute, since jsoup's attr
			// returns an empty string rather than null.
			Elements metasOG = elementDocument.select("meta[property=og:title]");
			if (metasOG != null && metasOG.first() != null) {
				previewTitle = metasOG.first().attr("content");
			}
			if (previewTitle == null) {
				Elements metasDC = elementDocument.select("meta[name=DC.title]");
				if (metasDC != null && metasDC.first() != null) {
					previewTitle = metasDC.first().attr("content");
				}
			}
			if (previewTitle == null) {
				Element element = elementDocument.getElementsByTag("title").first();
				if (element != null) {
					previewTitle = element.text();
				}
			}
			if (previewTitle == null) {
				previewTitle = url;
			}

			// The image comes only from og:image; with no such tag it stays null.
			metasOG = elementDocument.select("meta[property=og:image]");
			if (metasOG != null && metasOG.first() != null) {
				previewImage = metasOG.first().attr("content");
			}
		}

		return new PreviewInfo(previewImage, previewTitle, mimeType, url);
	}

	/**
	 * Pairs the resolved MIME type with the URL the response was requested from.
	 */
	private class MimeTypeResponse {

		private MimeTypeResponse(String mimeType, String lastUrl){
			this.mimeType = mimeType;
			this.lastUrl = lastUrl;
		}

		private String mimeType;
		private String lastUrl;
	}

}
