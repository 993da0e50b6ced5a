package com.hp.impulse.sprocket.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.cyvotia.standin.CloudServer;
import com.urbanairship.UAirship;
import com.urbanairship.iam.InAppMessage;
import com.urbanairship.iam.TextInfo;
import com.urbanairship.iam.banner.BannerDisplayContent;
import com.urbanairship.json.JsonMap;
import com.urbanairship.json.JsonValue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 13 from the gallery's nav drawer as a returning user: app settings, legal and privacy, how-to and help, buy
 * paper, the survey row, the review prompt, and the admin menu's password prompt. Web pages load from the page
 * addresses of the app's settings (string resources), which name this machine (localhost).
 */
@RunWith(StartRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsAndHelpJobsTest {

    /**
     * Expected activity class names are this prefix plus a simple name, compared with the class
     * named by each started intent.
     */
    private static final String PKG = "com.hp.impulse.sprocket.activity.";
    /**
     * Row positions in the drawer's two lists: APP_SETTINGS_ROW and HELP_ROW index the
     * "app_and_printer" list, BUY_PAPER_ROW and LEGAL_ROW the "settings" list. When the survey row
     * is offered it takes position 1, so legal moves from 1 to 2, as surveyRow's test passes it.
     */
    private static final int APP_SETTINGS_ROW = 2;
    private static final int HELP_ROW = 4;
    private static final int BUY_PAPER_ROW = 0;
    private static final int LEGAL_ROW = 1;

    private StartRig rig;

    @Before
    public void setUp() {
        rig = new StartRig().startStandIns();
        // The user is seeded and marked non-registered before any test launches, so each gallery
        // starts as this user.
        StartJobsTest.seedReturningUser(rig.app);
        Prefs.put("USER_TYPE", "NON_REG_USER", rig.app);
    }

    @After
    public void tearDown() {
        rig.stopStandIns();
    }

    /**
     * Looks up a string resource by its name at run time; an unknown name gives identifier 0, and
     * getString then throws instead of returning text.
     */
    private String string(String name) {
        return rig.app.getString(rig.app.getResources().getIdentifier(name, "string", rig.app.getPackageName()));
    }

    /** Opens the started screen and returns the page its web view was asked to load: one on this machine. */
    private String pageOf(Intent started) {
        Activity page = rig.open(started);
        // Reads the first WebView in the page (index 0) through its shadow, which records the last
        // URL it was asked to load.
        String url = shadowOf(Taps.view(page, WebView.class, 0)).getLastLoadedUrl();
        // For a file URL the parsed host is null, so only the asset prefix can pass it; the
        // assertion message is the URL itself, so a failure shows the address.
        assertTrue(url, "localhost".equals(Uri.parse(url).getHost()) || url.startsWith("file:///android_asset/"));
        return url;
    }

    @Test
    public void appSettings_aSwitchIsStoredAndShownAgain() {
        Activity settings = rig.open(Taps.drawerRow(rig, Taps.launch(rig), "app_and_printer", APP_SETTINGS_ROW, PKG + "AppSettingsActivity"));
        // The second CompoundButton in the tree (index 1); its label is checked first, so a
        // reordered layout fails on the text rather than on the state.
        CompoundButton hints = Taps.view(settings, CompoundButton.class, 1);
        assertEquals(string("display_app_hints"), hints.getText().toString());
        assertTrue(hints.isChecked());
        Taps.tap(settings, hints);
        // The read defaults to true, so false here proves the tap wrote the preference.
        assertFalse(Prefs.getBoolean("SHOW_APP_HINTS", true, rig.app));

        // A fresh instance of the same class shows the switch read back from storage, not from the
        // old view.
        Activity again = rig.open(new Intent(rig.app, settings.getClass()));
        assertFalse(Taps.view(again, CompoundButton.class, 1).isChecked());
    }

    @Test
    public void legalAndPrivacy_eachPageOpens() {
        Activity legal = rig.open(Taps.drawerRow(rig, Taps.launch(rig), "settings", LEGAL_ROW, PKG + "LegalAndPrivacyActivity"));
        Taps.tap(legal, Taps.view(legal, "privacy_container"));
        assertEquals(string("privacy_statement_url"), pageOf(Taps.started(rig, PKG + "PrivacyStatementActivity")));
        Taps.tap(legal, Taps.view(legal, "tos_container"));
        assertEquals(string("terms_of_service_new_url"), pageOf(Taps.started(rig, PKG + "TermsOfServiceActivity")));
        Taps.tap(legal, Taps.view(legal, "eula_container"));
        assertEquals(string("eula_url"), pageOf(Taps.started(rig, PKG + "EulaActivity")));
        Taps.tap(legal, Taps.view(legal, "licenses_container"));
        // The licenses page is a bundled asset, the second case that pageOf accepts.
        assertEquals("file:///android_asset/android_licenses.html", pageOf(Taps.started(rig, PKG + "WebViewActivity")));
        Taps.tap(legal, Taps.view(legal, "dcs_container"));
        Activity dataCollection = rig.open(Taps.started(rig, PKG + "DataCollectionSettingsActivity"));
        // As on app settings, index 1 is the switch; the default of true in the read below shows
        // the tap stored false.
        Taps.tap(dataCollection, Taps.view(dataCollection, CompoundButton.class, 1));
        assertFalse(Prefs.getBoolean("analytics_allowed", true, rig.app));
    }

    @Test
    public void howToAndHelp_theDevicesPagesOpen() throws java.io.IOException {
        Activity help = rig.open(Taps.drawerRow(rig, Taps.launch(rig), "app_and_printer", HELP_ROW, PKG + "HowToActivity"));
        Taps.tap(help, Taps.view(help, "device_sprocket_2in1"));
        // The device's page is given 1000 ms of frames to settle before its list is read.
        Taps.frames(help, 1000);
        ListView items = (ListView) Taps.view(help, "list_item");
        Taps.tap(help, items.getChildAt(3)); // what paper size
        Taps.frames(help, 500);
        // The fragment in the frame over the list names which page the row opened.
        assertEquals("WhatPaperFragment", shownPage(help));
        StartRig.save(help, new java.io.File("target/jobs"), "how-to-what-paper");
        // Back returns to the same list view, so the items read above stay valid for the next
        // taps.
        help.onBackPressed();
        Taps.frames(help, 500);
        Taps.tap(help, items.getChildAt(0)); // reset, over the list
        Taps.frames(help, 500);
        assertEquals("ResetSprocketFragment", shownPage(help));
        Taps.tap(help, Taps.view(help, "reset_sprocket_printer_content")); // its text takes the tap, not the list under it
        // Still the reset page after the tap, so the list under it did not take the tap and open
        // another row's page.
        assertEquals("ResetSprocketFragment", shownPage(help));
        StartRig.save(help, new java.io.File("target/jobs"), "how-to-reset");
        help.onBackPressed();
        Taps.frames(help, 500);
        Taps.tap(help, items.getChildAt(4)); // removing reveal
        Taps.frames(help, 500);
        assertEquals("RevealHowToAndHelpFragment", shownPage(help));
        StartRig.save(help, new java.io.File("target/jobs"), "how-to-removing-reveal");
        help.onBackPressed();
        Taps.frames(help, 500);

        Taps.tap(help, items.getChildAt(6)); // support web site, in the app's web page
        // The support site opens in the app's web view, so its address is read from the page.
        assertEquals(string("support_website_2_in_1_url"), pageOf(Taps.started(rig, PKG + "WebViewActivity")));
        // The user guide goes out as a VIEW intent, so its address is the intent's data string
        // instead.
        Taps.tap(help, items.getChildAt(5)); // user guide, in the phone's browser
        Intent guide = rig.nextStarted();
        assertEquals(Intent.ACTION_VIEW, guide.getAction());
        assertEquals(string("user_guide_2_in_1_url"), guide.getDataString());
    }

    @Test
    public void howToAndHelp_printQualityPage_itsViewMadeAgain_showsAgain() {
        // Row 2 of the 2-in-1 list is print quality; row 4, used below, is removing reveal, as in
        // the full How-to test.
        pageViewMadeAgain(2, "PrintQualityFragment");
    }

    @Test
    public void howToAndHelp_removingRevealPage_itsViewMadeAgain_showsAgain() {
        pageViewMadeAgain(4, "RevealHowToAndHelpFragment");
    }

    /** Opens a page of How-to for the 2-in-1, then has its view destroyed and made again (detached and attached). */
    private void pageViewMadeAgain(int row, String page) {
        Activity help = rig.open(Taps.drawerRow(rig, Taps.launch(rig), "app_and_printer", HELP_ROW, PKG + "HowToActivity"));
        Taps.tap(help, Taps.view(help, "device_sprocket_2in1"));
        Taps.frames(help, 1000);
        Taps.tap(help, ((ListView) Taps.view(help, "list_item")).getChildAt(row));
        Taps.frames(help, 500);
        FragmentManager fragments = ((FragmentActivity) help).getSupportFragmentManager();
        Fragment shown = fragments.findFragmentById(help.getResources().getIdentifier("fragment_frame_layout", "id", help.getPackageName()));
        // commitNow runs each transaction at once, so the page's view is destroyed and made again
        // before the checks below.
        fragments.beginTransaction().detach(shown).commitNow();
        fragments.beginTransaction().attach(shown).commitNow();
        assertEquals(page, shownPage(help));
        // Being attached to the window shows the new view was placed on screen, not merely
        // inflated.
        assertTrue(shown.getView().isAttachedToWindow());
    }

    @Test
    public void buyPaper_opensTheShopInTheBrowser() {
        Activity gallery = Taps.launch(rig);
        // No printer eligible for the supply bundle (a Luzon printer that reports its serial) is paired: no offer.
        assertEquals(View.INVISIBLE, Taps.view(gallery, "bundle_button").getVisibility());
        Taps.tap(gallery, Taps.view(gallery, "toolbar_icon"));
        Taps.frames(gallery, 1000);
        // Row 0 of the "settings" list is buy paper when no survey row is offered.
        Taps.tap(gallery, ((ListView) Taps.view(gallery, "settings")).getChildAt(BUY_PAPER_ROW));
        Intent shop = rig.nextStarted();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals(string("buy_paper_url"), shop.getDataString());
    }

    @Test
    public void surveyRow_whenTheSurveyIsOffered_itOpensNothing_andLegalStillOpens() {
        Prefs.put(" ", true, rig.app); // the survey flag, under the key the drawer reads
        Activity gallery = Taps.launch(rig);
        Taps.tap(gallery, Taps.view(gallery, "toolbar_icon"));
        Taps.frames(gallery, 1000);
        ListView settings = (ListView) Taps.view(gallery, "settings");
        // With the survey offered the list has three rows: buy paper, survey and legal.
        assertEquals(3, settings.getCount());
        assertEquals(string("take_survey_option_text"), ((TextView) settings.getChildAt(1).findViewById(
                gallery.getResources().getIdentifier("menu_txt_item", "id", gallery.getPackageName()))).getText().toString());
        Taps.tap(gallery, settings.getChildAt(1));
        // No activity starts from the survey row.
        assertNull(rig.nextStarted());
        rig.open(Taps.drawerRow(rig, gallery, "settings", 2, PKG + "LegalAndPrivacyActivity"));
    }

    @Test
    public void rateTheApp_onTheThirdLaunch_theReviewPromptOpensTheStorePage() {
        // A stored count of 2 makes the launch below the third one this test is about.
        Prefs.put("THIRD_TIMES", 2, rig.app);
        Activity gallery = Taps.launch(rig);
        // Three seconds of idling let the prompt come up before the latest dialog is read.
        Taps.idle(3000);
        Dialog review = ShadowDialog.getLatestDialog();
        assertNotNull("no review prompt", review);
        Taps.tap(review, Taps.view(review, "btnOK"));
        Intent store = rig.nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page is addressed by the app's own package name.
        assertEquals("market://details?id=" + gallery.getPackageName(), store.getDataString());
        assertFalse(review.isShowing());
    }

    /** A banner as the in-app messaging service sends it, of the app's buy-paper kind, with the given actions. */
    private static void bannerArrives(String text, String action, JsonValue value) {
        // The extras mark the message with the app's buy-paper type, and the single action carries
        // the given value.
        UAirship.shared().getInAppMessagingManager().display(InAppMessage.newBuilder()
                .setDisplayContent(BannerDisplayContent.newBuilder().setBody(TextInfo.newBuilder().setText(text).build()).build())
                .setExtras(JsonMap.newBuilder().put("InAppMessageType", "buy_paper_type").build())
                .addAction(action, value)
                .build());
        // One second of idling lets the banner be displayed before the test looks for its views.
        Taps.idle(1000);
    }

    @Test
    public void inAppMessage_buyPaperBanner_opensTheShop() {
        Activity gallery = Taps.launch(rig);
        bannerArrives("Running low on paper?", "^u", JsonValue.wrap(string("buy_paper_url")));
        // The banner shows the app's own in_app_buy_paper_text, not the body text sent with the
        // message.
        assertEquals(string("in_app_buy_paper_text"), ((TextView) Taps.view(gallery, "text")).getText().toString());
        Taps.tap(gallery, Taps.view(gallery, "txtGetMore"));
        Intent shop = rig.nextStarted();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals(string("buy_paper_url"), shop.getDataString());
    }

    @Test
    public void inbox_aNewMessageIsFlagged_andABannerOpensTheInboxAndTheMessage() throws Exception {
        Activity gallery = Taps.launch(rig);
        // A single unread message, m1, is delivered to the SDK's inbox as the service would send
        // it.
        UAirship.shared().getInbox().deliver(JsonValue.parseString("{\"message_id\":\"m1\",\"title\":\"Paper tips\","
                + "\"unread\":true,\"extra\":{\"com.urbanairship.listing.field1\":\"How to load paper\"}}"));
        Taps.idle(100);
        // The app records the new message in this preference; its default of false means true was
        // written.
        assertTrue(Prefs.getBoolean("INBOX_NEW_MESSAGES", false, rig.app));

        bannerArrives("You have a new message", "^mc", JsonValue.NULL);
        Taps.tap(gallery, Taps.view(gallery, "notification_container"));
        Intent inbox = rig.nextStarted();
        assertEquals("com.urbanairship.VIEW_RICH_PUSH_INBOX", inbox.getAction());
        // The intent carries only an action, so the component it resolves to is set on it for
        // rig.open to build the screen.
        inbox.setComponent(rig.app.getPackageManager().resolveActivity(inbox, 0).getComponentInfo().getComponentName());
        Activity center = rig.open(inbox);
        assertEquals("com.hp.impulse.sprocket.urbanAirship.MessageCenterActivity", center.getClass().getName());
        ListView list = center.findViewById(android.R.id.list);
        Taps.frames(center, 200);
        assertEquals("Paper tips", ((TextView) list.getChildAt(0).findViewById(
                center.getResources().getIdentifier("title", "id", center.getPackageName()))).getText().toString());
        Taps.tap(center, list.getChildAt(0));
        Intent message = rig.nextStarted();
        // The message's id travels as the scheme-specific part of the intent's data.
        assertEquals("m1", message.getData().getSchemeSpecificPart());
        message.setComponent(rig.app.getPackageManager().resolveActivity(message, 0).getComponentInfo().getComponentName());
        Activity detail = rig.open(message);
        assertEquals("com.hp.impulse.sprocket.urbanAirship.CustomMessageDetailFragmentActivity", detail.getClass().getName());
    }

    @Test
    public void cloudInAppMessage_showsOnTheNextScreenAfterLogIn_andItsButtonOpensItsPage() {
        CloudServer server = rig.standIn(CloudServer.class);
        // A message with no event trigger that ignores the touchpoint policy, whose one button
        // dismisses it and opens the buy-paper address.
        server.publishInAppMessage("{\"id\":\"paper-promo\",\"ignoreTouchpointPolicy\":true,"
                + "\"trigger\":{\"_type\":\"NoEventTrigger\"},"
                + "\"presentation\":{\"_type\":\"SimpleInappModel\",\"title\":\"Out of paper?\","
                + "\"ctas\":[{\"_type\":\"ButtonCta\",\"text\":\"Buy paper\",\"textColorHex\":\"#FFFFFF\","
                + "\"backgroundColorHex\":\"#0096D6\",\"shouldDismiss\":true,"
                + "\"action\":{\"_type\":\"WebNavigation\",\"url\":\"" + string("buy_paper_url") + "\"}}]}}");
        Activity gallery = AccountJobsTest.loggedInGallery(rig, server);
        assertTrue("not fetched", Taps.until(() -> server.requestLog().contains("GET /v4/inapp/messages")));
        // The result of this wait is ignored: it only lets one second of wall time pass after the
        // fetch is seen.
        long fetched = System.currentTimeMillis();
        Taps.until(() -> System.currentTimeMillis() - fetched > 1000); // the fetched list reaches the SDK's inbox
        rig.open(Taps.drawerRow(rig, gallery, "app_and_printer", APP_SETTINGS_ROW, PKG + "AppSettingsActivity"));
        // The server records which messages the app reports as shown, so this waits for the next
        // screen's display.
        assertTrue("not shown", Taps.until(() -> server.displayedMessages().contains("paper-promo")));
        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals("Out of paper?", ((TextView) Taps.view(message, "inapp_simple_title")).getText().toString());
        // The button is found by its label, the only handle the message's layout gives it here.
        Taps.tap(message, findText(message.getWindow().getDecorView(), "Buy paper"));
        Intent page = rig.nextStarted();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(string("buy_paper_url"), page.getDataString());
    }

    @Test
    public void adminMenu_aWrongPasswordIsRefused_andItsTestScreensStayBehindIt() {
        Activity gallery = Taps.launch(rig);
        Taps.tap(gallery, Taps.view(gallery, "toolbar_icon"));
        Taps.frames(gallery, 1000);
        // Five taps on the drawer's logo bring up the password prompt.
        for (int tap = 0; tap < 5; tap++) {
            Taps.tap(gallery, Taps.view(gallery, "menu_img_logo"));
        }
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull("no password prompt", prompt);
        // The prompt's first input field in depth-first order takes the password.
        EditText password = findEditText(prompt.getWindow().getDecorView());
        password.setText("letmein");
        Taps.tap(prompt, Taps.view(prompt, "button_positive"));
        // No activity starts after the password is refused.
        assertNull(rig.nextStarted());

        // The admin screen itself refuses the same password, so its test screens can't be reached around the prompt.
        Activity admin = rig.open(new Intent().setClassName(rig.app, PKG + "EasterEggActivity").putExtra("password", "letmein"));
        // The screen finishes in its own start-up, before any of its test screens can open.
        assertTrue(admin.isFinishing());
        assertNull(rig.nextStarted());
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly;
     * returns null if no view matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search returning the first EditText under the view, or null if there is none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page How-to shows over its list. */
    private static String shownPage(Activity help) {
        // The fragment in the frame over the list; if none is there, findFragmentById gives null
        // and the test fails with a NullPointerException.
        return ((FragmentActivity) help).getSupportFragmentManager()
                .findFragmentById(help.getResources().getIdentifier("fragment_frame_layout", "id", help.getPackageName()))
                .getClass().getSimpleName();
    }
}
