package com.hp.linkreadersdk.resolver;

import android.content.Context;

import com.hp.linkreadersdk.utils.LinkReaderPreferences;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

/**
 * Checks if a link is from LPP or Stegasis
 */
public class DomainPayoffChecker {

	/**
	 * Check if domains are available to use, to ensure availability of configuration data
	 *
	 */
	public static boolean domainsAvailable(Context context) {

		List<String> lppResolverDomains = LinkReaderPreferences.getLppResolverDomains(context);
		List<String> mStegasisDomains = LinkReaderPreferences.getStegasisDomains(context);

		// Both lists must be non-empty; if either has no entries the domain checks below cannot
		// match anything of that kind.
		return (!lppResolverDomains.isEmpty()) && (!mStegasisDomains.isEmpty());
	}

	/**
	 * Checks if a url is in the LPP domain list
	 *
	 */
	public static boolean isFromLPP(final Context context, final String uriString)
			throws URISyntaxException, MalformedURLException {

		List<String> lppResolverDomains = LinkReaderPreferences.getLppResolverDomains(context);
		String domain = getDomainName(uriString);
		return lppResolverDomains.contains(domain);
	}

	/**
	 * Checks if a url is in the Stegasis domain list
	 *
	 */
	public static boolean isFromStegasis(final Context context, final String uriString)
			throws URISyntaxException, MalformedURLException {
		List<String> mStegasisDomains = LinkReaderPreferences.getStegasisDomains(context);
		String domain = getDomainName(uriString);
		// Same exact host match as isFromLPP; a URI with no host gives a null domain, which
		// matches only if the list holds null.
		return mStegasisDomains.contains(domain);
	}

	/**
	 * Parses a url using built in Java methods and returns the domain
	 */

	private static String getDomainName(final String uri) throws URISyntaxException {
		URI uriObject;
		// Throws URISyntaxException on malformed input, which both public checks pass to the
		// caller.
		uriObject = new URI(uri);
		String domain = uriObject.getHost();
		return domain != null && domain.startsWith("www.") ? domain.substring(4) : domain;
	}

}
