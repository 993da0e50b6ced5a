/*
 * Classifies scanned payload strings into content kinds, each carrying a display label, a string
 * resource and a drawable resource. fromUri lowercases the input and asks each constant's
 * uriHasType in declaration order, returning the first match or UNKNOWN, so moving a constant
 * changes results; fromString instead matches the constant name. The LPP resolver domains stored
 * in LinkReaderPreferences decide whether a web link counts as a payoff. removeBOMFromURI strips a
 * leading byte order mark that would otherwise defeat the prefix tests, and canExecuteOffline
 * consults a fixed subset of types.
 */
package com.hp.linkreadersdk.resolver;

import android.content.Context;
import android.util.Patterns;

import com.hp.linkreadersdk.R;
import com.hp.linkreadersdk.utils.LinkReaderPreferences;

import java.util.List;
import java.util.Locale;

public enum QRCodeKnownTypes {

    /**
     * Matches web-like prefixes but yields to LINK_PAYOFF, so a link containing a configured
     * resolver domain is classified as a payoff rather than a plain URL even though URL is tested
     * first.
     */
    URL("Web URL", R.string.history_web_url, R.drawable.url_icon_selector) {
        @Override
        public boolean uriHasType(final String uri, Context context) {
            return (uri.startsWith("http") || uri.startsWith("https") || uri.startsWith("urlto:")) && !LINK_PAYOFF.uriHasType(uri, context);
        }
    },
    /**
     * Uses the same test as URL, and URL is declared earlier, so fromUri returns URL for these
     * inputs; this constant is reached through fromString or direct reference.
     */
    URL_OFFLINE("Offline Web URL", R.string.history_offline_web_url, R.drawable.url_offline_icon_selector) {
        @Override
        public boolean uriHasType(final String uri, Context context) {
            return (uri.startsWith("http") || uri.startsWith("https") || uri.startsWith("urlto:")) && !LINK_PAYOFF.uriHasType(uri, context);
        }
    },
    LINK_PAYOFF("Coins", R.string.coins, R.drawable.coin_icon_selector) {
        @Override
        public boolean uriHasType(final String uri, Context context) {
            // Without a context the preference list can't be read, so the link is not a payoff and
            // URL claims any http input.
            if (context == null) {
                return false;
            }
            List<String> lppResolverDomains = LinkReaderPreferences.getLppResolverDomains(context);
            // A substring test over the whole string rather than a host comparison, so a domain
            // appearing in a path or query also matches; with no stored domains the loop never
            // runs and the result is false.
            for (String domain : lppResolverDomains) {
                if (uri.contains(domain)) {
                    return true;
                }
            }
            return false;
        }
    },
    /**
     * Same test as LINK_PAYOFF, which precedes it, so fromUri never stops here.
     */
    LINK_PAYOFF_OFFLINE("Offline Scan", R.string.offline_scan, R.drawable.url_offline_icon_selector) {
        @Override
        public boolean uriHasType(final String uri, Context context) {
            if (context == null) {
                return false;
            }
            List<String> lppResolverDomains = LinkReaderPreferences.getLppResolverDomains(context);
            for (String domain : lppResolverDomains) {
                if (uri.contains(domain)) {
                    return true;
                }
            }
            return false;
        }
    },
    /**
     * This and the following link kinds always return false, so fromUri never produces them; they
     * come from fromString or direct reference.
     */
    LINK_URL("Web URL", R.string.history_web_url, R.drawable.url_icon_selector) {
        @Override
        public boolean uriHasType(final String uri, Context context) {
            return false;
        }
    },
    LINK_RICH("Rich Mobile Experience", R.string.rich_mobile_experience, R.drawable.coin_icon_selector) {
        @Override
        public boolean uriHasType(final String uri, Context context) {
            return false;
        }
    },
    LINK_SQR("Secured Label", R.string.history_sqr, R.drawable.url_icon_selector) {
        @Override
        public boolean uriHasType(final String uri, Context context) {
            return false;
        }
    },
    LINK_HTML("Link Html", R.string.history_html, R.drawable.url_icon_selector) {
        @Override
        public boolean uriHasType(final String uri, Context context) {
            return false;
        }
    },
    LINK_CUSTOMDATA("Link Custom", R.string.history_custom_data, R.drawable.coin_icon_selector) {
        @Override
        public boolean uriHasType(final String uri, Context context) {
            return false;
        }
    },
    EMAIL_ADDRESS("Email", R.string.history_email, R.drawable.email_icon_selector) {
        @Override
        public boolean uriHasType(final String uri, Context context) {
            // Accepts a mailto: scheme or a bare address; Patterns.EMAIL_ADDRESS must match the
            // entire string, so text surrounding an address fails.
            return
                    uri.toLowerCase(Locale.ENGLISH).startsWith("mailto:")
                            || Patterns.EMAIL_ADDRESS.matcher(uri).matches();
        }
    },
    EMAIL_MESSAGE("Email", R.string.history_email, R.drawable.email_icon_selector) {
        @Override
        public boolean uriHasType(final String uri, Context context) {
            return uri.toLowerCase(Locale.ENGLISH).startsWith("matmsg:");
        }
    },
    TELEPHONE("Telephone", R.string.history_telephone, R.drawable.phone_icon_selector) {
        @Override
        public boolean uriHasType(final String uri, Context context) {
            return uri.startsWith("tel:");
        }
    },
    CONTACT("Contact", R.string.history_contact, R.drawable.contact_icon_selector) {
        @Override
        public boolean uriHasType(final String uri, Context context) {
            // The uppercase alternative matters only for direct calls, since fromUri passes
            // lowercased input; the same holds for SMSTO: below.
            return uri.startsWith("begin:vcard") || uri.startsWith("BEGIN:VCARD");
        }
    },
    SMS("SMS", R.string.history_sms, R.drawable.sms_icon_selector) {
        @Override
        public boolean uriHasType(final String uri, Context context) {
            return uri.startsWith("smsto:") || uri.startsWith("SMSTO:");
        }
    },
    MMS("MMS", R.string.history_mms, R.drawable.app_icon) {
        @Override
        public boolean uriHasType(final String uri, Context context) {
            return uri.startsWith("mmsto:");
        }
    },
    GEO("Geo / Location", R.string.history_geo, R.drawable.app_icon) {
        @Override
        public boolean uriHasType(final String uri, Context context) {
            return uri.startsWith("geo:");
        }
    },
    WIFI("Wi-Fi", R.string.history_wifi, R.drawable.app_icon) {
        @Override
        public boolean uriHasType(final String uri, Context context) {
            return uri.startsWith("wifi:");
        }
    },
    ANDROID_MARKET("Android Market", R.string.history_android_market, R.drawable.app_icon) {
        @Override
        public boolean uriHasType(final String uri, Context context) {
            return uri.startsWith("market://");
        }
    },
    EVENT("Event", R.string.history_event, R.drawable.calendar_icon_selector) {
        @Override
        public boolean uriHasType(final String uri, Context context) {
            // Searches anywhere in the text rather than at the start; a vCard that embeds
            // begin:vevent is still CONTACT, because CONTACT is tested earlier.
            return uri.toLowerCase(Locale.ENGLISH).contains("begin:event")
                    || uri.toLowerCase(Locale.ENGLISH).contains("begin:vevent")
                    || uri.toLowerCase(Locale.ENGLISH).contains("begin:vcalendar");
        }
    },
    YOUTUBE("YouTube", R.string.history_youtube, R.drawable.app_icon) {
        @Override
        public boolean uriHasType(final String uri, Context context) {
            return uri.startsWith("youtube://");
        }
    },
    /**
     * Never matches, so fromUri reaches UNKNOWN only through its final fallback return.
     */
    UNKNOWN("Unknown", R.string.history_unknown, R.drawable.app_icon) {
        @Override
        public boolean uriHasType(final String uri, Context context) {
            return false;
        }
    };


    /**
     * Human-readable name; labelInt is a string resource id and icon a drawable resource id.
     */
    public final String label;
    public final int icon;
    public final int labelInt;
    /**
     * Length of the single U+FEFF character that removeBOMFromURI drops.
     */
    private static final int URI_OFFSET = 1;

    /**
     * Argument order is label, string resource, drawable, which differs from the field declaration
     * order.
     */
    QRCodeKnownTypes(final String label, final int labelInt, final int iconint) {
        this.label = label;
        icon = iconint;
        this.labelInt = labelInt;
    }


    /**
     * Wrapper to retrieve the known type from a given string
     *
     */
    public static QRCodeKnownTypes fromString(String value) {
        // Compares against the constant name ignoring case, e.g. "link_rich" gives LINK_RICH; null
        // or unmatched text gives UNKNOWN.
        if (value != null) {
            for (QRCodeKnownTypes type : QRCodeKnownTypes.values()) {
                if (value.equalsIgnoreCase(type.toString())) {
                    return type;
                }
            }
        }
        return QRCodeKnownTypes.UNKNOWN;
    }

    /**
     * Method to extract a known type from a given URI
     *
     */
    public static QRCodeKnownTypes fromUri(String uri, Context context) {
        if (uri != null) {
            // Lowercasing once here lets every case-sensitive prefix test see lowercase text, e.g.
            // "TEL:555" becomes "tel:555" and matches TELEPHONE; a null uri skips the loop and
            // gives UNKNOWN.
            uri = uri.toLowerCase(Locale.US);
            // Declaration order is priority order: the first constant whose test passes wins.
            for (QRCodeKnownTypes type : QRCodeKnownTypes.values()) {
                if (type.uriHasType(uri, context)) {
                    return type;
                }
            }
        }
        return QRCodeKnownTypes.UNKNOWN;
    }

    /**
     * Contains which QRCodeKnownTypes can be executed when offline
     */
    private static QRCodeKnownTypes[] offlineTypes = {
            QRCodeKnownTypes.CONTACT,
            QRCodeKnownTypes.EVENT,
            QRCodeKnownTypes.SMS,
            QRCodeKnownTypes.MMS,
            QRCodeKnownTypes.TELEPHONE,
            QRCodeKnownTypes.WIFI
    };

    /**
     * Method to check if a type can be executed offline
     *
     * @param type The given type
     * @return True if the type can execute, false otherwise
     */
    public static boolean canExecuteOffline(final QRCodeKnownTypes type) {
        // Linear scan of the offline set; a null type never equals an entry and gives false, as do
        // web, email and payoff types.
        for (QRCodeKnownTypes t : offlineTypes) {
            if (t.equals(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each constant supplies its own test; fromUri passes lowercased text and possibly a null
     * context.
     */
    public abstract boolean uriHasType(final String uri, Context context);

    /**
     * Method to check if the string is a URI or BOM is removed
     *
     * @param uri The given URI
     * @return the URI without BOM, if exist
     */
    public static String removeBOMFromURI(String uri) {

        String noBOMString;
        // The empty check guards charAt(0), and a null uri throws NullPointerException from
        // isEmpty. Only one leading U+FEFF is removed, so a second one stays. fromUri does not
        // strip it, and a BOM ahead of tel: fails every prefix test, yielding UNKNOWN.
        if (uri.isEmpty() || uri.charAt(0) != '\uFEFF') {
            noBOMString = uri;
        } else {
            noBOMString = uri.substring(URI_OFFSET);
        }

        return noBOMString;
    }

}
