/*
 * Builds the list of help entries for the selected printer model and the device locale. Each Item
 * constant carries an image, a label string, an analytics action and an arrow drawable, plus a
 * label and link that getItems rewrites on each call. Enum constants are single shared instances,
 * so those rewrites are global: every holder of an Item sees whatever the last getItems call set.
 * A support-forum entry is added only when the locale is an exact key of the locale map, and a
 * chat entry only for English locales.
 */
package com.hp.impulse.sprocket.model;

import android.content.Context;
import android.os.Build;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.util.Constants;
import com.hp.impulse.sprocket.util.GoogleAnalyticsUtil;
import com.hp.impulse.sprocket.util.LanguageUtils;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.StoreUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class HowToItem {
    /**
     * Maps a full locale to its forum link. Lookups use Locale.equals, so language, region and any
     * script must all match: en_US matches, but en_BE or plain en does not.
     */
    private static final HashMap<Locale, String> SUPPORT_FORUM_HASHMAP_LOCALE;

    static {
        // Filled through an anonymous HashMap subclass whose instance initializer runs all the
        // puts once, when the class is loaded.
        SUPPORT_FORUM_HASHMAP_LOCALE = new HashMap<Locale, String>() {
            {
                put(new Locale("en", "US"), "https://community-board.example/blogs/forums");
                put(new Locale("en", "GB"), "https://community-board.example/blogs/forums");
                put(new Locale("de", "DE"), "http://forum-a.example/");
                put(new Locale("es", "ES"), "http://forum-b.example/");
                put(new Locale("zh", "CN"), "https://community-board.example/blogs/forums");
                // The script-qualified zh-Hans-CN key is added only on API level N or later; on
                // older levels only zh_CN without a script can match.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    put((new Locale.Builder()).setLanguage("zh").setScript("Hans").setRegion("CN").build(), "https://community-board.example/blogs/forums");
                }
                put(new Locale("fr", "FR"), "http://forum-c.example/");
                put(new Locale("de", "AT"), "http://support-link.example/forum-de");
                put(new Locale("pt", "PT"), "http://forum-d.example/");
                put(new Locale("en", "CA"), "http://forum-a.example/");
                put(new Locale("fr", "CA"), "http://forum-a.example/");
                put(new Locale("en", "AU"), "https://community-board.example/blogs/forums");
                put(new Locale("en", "NZ"), "https://community-board.example/blogs/forums");
                put(new Locale("en", "SG"), "https://community-board.example/blogs/forums");
                put(new Locale("de", "LU"), "http://forum-a.example/");
                put(new Locale("en", "ZA"), "https://community-board.example/blogs/forums");
                put(new Locale("en", "MY"), "https://community-board.example/blogs/forums");
                put(new Locale("en", "PH"), "https://community-board.example/blogs/forums");
                put(new Locale("en", "IN"), "https://community-board.example/blogs/forums");
                put(new Locale("es", "CL"), "https://forum-b.example/");
                put(new Locale("es", "CO"), "https://forum-b.example/");
                put(new Locale("es", "MX"), "https://forum-b.example/");
                put(new Locale("es", "PE"), "https://forum-b.example/");
                put(new Locale("es", "AR"), "https://forum-b.example/");
                put(new Locale("en", "IE"), "https://community-board.example/blogs/forums");
                put(new Locale("en", "NG"), "https://community-board.example/blogs/forums");
                put(new Locale("ar", "JO"), "https://community-board.example/blogs/forums");
                put(new Locale("ar", "TN"), "https://community-board.example/blogs/forums");
                put(new Locale("fr", "CH"), "http://forum-c.example/");
                put(new Locale("fr", "CI" ), "http://forum-c.example/");
                put(new Locale("fr", "GF" ), "http://forum-c.example/");
                put(new Locale("fr", "PF"), "http://forum-c.example/");
                put(new Locale("fr", "TF"), "http://forum-c.example/");
                put(new Locale("fr", "GP"), "http://forum-c.example/");
                put(new Locale("fr", "MQ"), "http://forum-c.example/");
                put(new Locale("fr", "YT"), "http://forum-c.example/");
                put(new Locale("fr", "RE"), "http://forum-c.example/");
                put(new Locale("fr", "NC"), "http://forum-c.example/");
                put(new Locale("de", "CH"), "http://forum-a.example/");
            }
        };
    }


    /**
     * getItems decides which of these entries appear and in what order, not the declaration order
     * here.
     */
    public enum Item {
        RESET_SPROCKET_PRINTER(R.drawable.reset,
                R.string.reset_sprocket_printer, GoogleAnalyticsUtil.ActionName.RESET_PRINTER, R.drawable.ic_page_gray),
        SETUP_SPROCKET_PRINTER(R.drawable.setup,
                R.string.setup_sprocket_printer, GoogleAnalyticsUtil.ActionName.SETUP_PRINTER, R.drawable.ic_page_gray),
        WHAT_PAPER_SIZE(R.drawable.papersize,
                R.string.what_paper_size, GoogleAnalyticsUtil.ActionName.WHAT_PAPER_SIZE, R.drawable.ic_page_gray),
        PRINT_QUALITY(R.drawable.print_quality,
                R.string.print_quality_tips_tricks, GoogleAnalyticsUtil.ActionName.PRINT_QUALITY_TIPS_AND_TRICKS, R.drawable.ic_page_gray),
        REMOVING_REVEAL(R.drawable.reveal_using,
                R.string.removing_reveal, GoogleAnalyticsUtil.ActionName.REMOVING_REVEAL, R.drawable.ic_page_gray),
        VIEW_USER_GUIDE(R.drawable.user_guide,
                R.string.user_guide, GoogleAnalyticsUtil.ActionName.VIEW_USER_GUIDE, R.drawable.ic_exit_gray),
        JOIN_SUPPORT_FORUM(R.drawable.forum,
                R.string.support_forum, GoogleAnalyticsUtil.ActionName.JOIN_SUPPORT_FORUM, R.drawable.ic_page_gray),
        CHAT_WITH_SUPPORT(R.drawable.ic_virtual_agent_icon,
                R.string.chat_with_support, GoogleAnalyticsUtil.ActionName.CHAT_WITH_SUPPORT, R.drawable.ic_exit_gray),
        VISIT_SUPPORT_WEBSITE(R.drawable.website,
                R.string.support_website, GoogleAnalyticsUtil.ActionName.VISIT_SUPPORT_WEBSITE, R.drawable.ic_page_gray);

        /**
         * Analytics action tied to this entry, returned by getEventString.
         */
        private final GoogleAnalyticsUtil.ActionName eventString;
        private final int imageId;
        /**
         * Not final because getItems swaps the label of WHAT_PAPER_SIZE on each call, depending on
         * the device type.
         */
        private int labelId;
        private final int arrowId;
        /**
         * Null until set; getItems sets it only for VIEW_USER_GUIDE, VISIT_SUPPORT_WEBSITE,
         * JOIN_SUPPORT_FORUM and CHAT_WITH_SUPPORT.
         */
        private String actionLink;

        /**
         * labelId starts as the declared label and may later be replaced through setLabelId; the
         * other three values stay fixed.
         */
        Item(int inImageId,
             int inLabelId, GoogleAnalyticsUtil.ActionName inEventString, int inArrowId) {
            imageId = inImageId;
            labelId = inLabelId;
            arrowId = inArrowId;
            eventString = inEventString;
        }

        public GoogleAnalyticsUtil.ActionName getEventString() { return eventString; }

        /**
         * Changes the label of the shared constant, so every list holding this entry sees the new
         * label.
         */
        public void setLabelId(int inLabelId) {
            labelId = inLabelId;
        }
        public int getLabelId() {
            return labelId;
        }

        public int getImageId() {
            return imageId;
        }

        public int getArrowId() {
            return arrowId;
        }

        /**
         * Returns null when no call has set a link for this entry, for example under an unmatched
         * device type.
         */
        public String getActionLink() {
            return actionLink;
        }

        public void setActionLink(String actionLink) {
            this.actionLink = actionLink;
        }
    }


    /**
     * Returns a new array on each call, but the Item constants inside it are shared and changed in
     * place. Seven base entries always come first in a fixed order (PRINT_QUALITY before
     * WHAT_PAPER_SIZE, unlike the enum). The forum entry and then the chat entry may follow, so
     * the length is 7, 8 or 9.
     */
    public static Item[] getItems(Context mContext) {
        // The operating-system locale from the context's resources decides both the forum entry
        // and the chat entry below.
        Locale activeLanguageLocale = LanguageUtils.getOSCurrentLocale(mContext.getResources());
        Log.d("SPROCKET_LOG", "HowToItem:getItems:202 " + activeLanguageLocale.toString() + " : " + activeLanguageLocale.getDisplayLanguage() + " - " + activeLanguageLocale.getDisplayCountry());

        // The device type picks the paper-size label and the guide, website and chat links set
        // below.
        Constants.DeviceType selectedDeviceType = StoreUtil.getSelectedDeviceType(mContext);
        ArrayList<Item> items = new ArrayList<>();
        items.add(Item.RESET_SPROCKET_PRINTER);
        items.add(Item.SETUP_SPROCKET_PRINTER);
        items.add(Item.PRINT_QUALITY);
        items.add(Item.WHAT_PAPER_SIZE);
        items.add(Item.REMOVING_REVEAL);
        items.add(Item.VIEW_USER_GUIDE);
        items.add(Item.VISIT_SUPPORT_WEBSITE);

        // Each listed device type sets all three values. The default branch sets none, so the
        // paper-size label and the two links keep what an earlier call left, or the declared label
        // and null links if no call has set them. A null device type throws NullPointerException
        // here.
        switch (selectedDeviceType) {
            case SPROCKET :
                Item.WHAT_PAPER_SIZE.setLabelId(R.string.what_paper_size);
                Item.VIEW_USER_GUIDE.setActionLink(mContext.getResources().getString(R.string.user_guide_url));
                Item.VISIT_SUPPORT_WEBSITE.setActionLink(mContext.getResources().getString(R.string.support_website_url));
                break;
            case SPROCKET_2_IN_1 :
                Item.WHAT_PAPER_SIZE.setLabelId(R.string.what_paper_size);
                Item.VIEW_USER_GUIDE.setActionLink(mContext.getResources().getString(R.string.user_guide_2_in_1_url));
                Item.VISIT_SUPPORT_WEBSITE.setActionLink(mContext.getResources().getString(R.string.support_website_2_in_1_url));
                break;
            case SPROCKET_PLUS :
                Item.WHAT_PAPER_SIZE.setLabelId(R.string.what_paper_size);
                Item.VIEW_USER_GUIDE.setActionLink(mContext.getResources().getString(R.string.user_guide_plus_url));
                Item.VISIT_SUPPORT_WEBSITE.setActionLink(mContext.getResources().getString(R.string.support_website_plus_url));
                break;
            case SPROCKET_200 :
                Item.WHAT_PAPER_SIZE.setLabelId(R.string.what_paper_size);
                Item.VIEW_USER_GUIDE.setActionLink(mContext.getResources().getString(R.string.user_guide_200_url));
                Item.VISIT_SUPPORT_WEBSITE.setActionLink(mContext.getResources().getString(R.string.support_website_200_url));
                break;
            case SPROCKET_STUDIO :
                // Studio-type printers replace the paper-size label with the photo paper and
                // cartridge text. The other listed types set the plain label again, which is
                // needed because the label stays on the shared constant from the last call.
                Item.WHAT_PAPER_SIZE.setLabelId(R.string.luzon_photo_paper_and_cartridge_details);
                Item.VIEW_USER_GUIDE.setActionLink(mContext.getResources().getString(R.string.user_guide_studio_url));
                Item.VISIT_SUPPORT_WEBSITE.setActionLink(mContext.getResources().getString(R.string.support_website_studio_url));
                break;
            case SPROCKET_HP600 :
                Item.WHAT_PAPER_SIZE.setLabelId(R.string.luzon_photo_paper_and_cartridge_details);
                Item.VIEW_USER_GUIDE.setActionLink(mContext.getResources().getString(R.string.user_guide_studio_plus_url));
                Item.VISIT_SUPPORT_WEBSITE.setActionLink(mContext.getResources().getString(R.string.support_website_studio_plus_url));
                break;
            case SPROCKET_SELECT :
                Item.WHAT_PAPER_SIZE.setLabelId(R.string.what_paper_size);
                Item.VIEW_USER_GUIDE.setActionLink(mContext.getResources().getString(R.string.user_guide_select_url));
                Item.VISIT_SUPPORT_WEBSITE.setActionLink(mContext.getResources().getString(R.string.support_website_sprocket_select_url));
                break;
            case SPROCKET_400 :
                Item.WHAT_PAPER_SIZE.setLabelId(R.string.what_paper_size);
                Item.VIEW_USER_GUIDE.setActionLink(mContext.getResources().getString(R.string.user_guide_400_url));
                Item.VISIT_SUPPORT_WEBSITE.setActionLink(mContext.getResources().getString(R.string.support_website_400_url));
                break;
            default:

                break;
        }

        // Exact-key check: de_DE adds the forum entry with its mapped link, while de_BE adds
        // nothing.
        if (SUPPORT_FORUM_HASHMAP_LOCALE.containsKey(activeLanguageLocale)) {
            items.add(Item.JOIN_SUPPORT_FORUM);
            Item.JOIN_SUPPORT_FORUM.setActionLink(SUPPORT_FORUM_HASHMAP_LOCALE.get(activeLanguageLocale));
        }

        // Matches any English locale regardless of region. For example, en_BE gets the chat entry
        // even though it has no forum entry.
        if ("en".equals(activeLanguageLocale.getLanguage())) {
            items.add(Item.CHAT_WITH_SUPPORT);
            // Same device-type split as above, but it sets only the chat link. The default branch
            // leaves CHAT_WITH_SUPPORT's link unchanged, even though the entry is already in the
            // list.
            switch (selectedDeviceType) {
                case SPROCKET :
                    Item.CHAT_WITH_SUPPORT.setActionLink(mContext.getResources().getString(R.string.chat_with_support_url));
                    break;
                case SPROCKET_2_IN_1 :
                    Item.CHAT_WITH_SUPPORT.setActionLink(mContext.getResources().getString(R.string.chat_with_support_2_in_1_url));
                    break;
                case SPROCKET_PLUS :
                    Item.CHAT_WITH_SUPPORT.setActionLink(mContext.getResources().getString(R.string.chat_with_support_plus_url));
                    break;
                case SPROCKET_200 :
                    Item.CHAT_WITH_SUPPORT.setActionLink(mContext.getResources().getString(R.string.chat_with_support_200_url));
                    break;
                case SPROCKET_STUDIO :
                    Item.CHAT_WITH_SUPPORT.setActionLink(mContext.getResources().getString(R.string.chat_with_support_studio_url));
                    break;
                case SPROCKET_HP600 :
                    Item.CHAT_WITH_SUPPORT.setActionLink(mContext.getResources().getString(R.string.chat_with_support_studio_url));
                    break;
                case SPROCKET_SELECT :
                    Item.CHAT_WITH_SUPPORT.setActionLink(mContext.getResources().getString(R.string.chat_with_support_select_url));
                    break;
                case SPROCKET_400 :
                    Item.CHAT_WITH_SUPPORT.setActionLink(mContext.getResources().getString(R.string.chat_with_support_select_url));
                    break;
                default:

                    break;
            }
        }

        // Copies the list, in insertion order, into a new array of the same size.
        return items.toArray(new Item[items.size()]);
    }
}
