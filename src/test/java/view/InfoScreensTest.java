/*
 * Exercises the info screens under Robolectric: the navigation drawer of the strobe screen, and
 * ActivityInfo, which shows the fragment named by the int extra "ActivityInfoFragment". That extra
 * holds a string resource id, and the screens covered are share, rate, feedback, info, shop,
 * license and privacy. Each builder runs setup() and then idles the main looper, so work posted
 * during startup has run before anything is asserted. Started activities are read one at a time
 * through nextActivity, which takes them from a queue, so a test must read them in the order they
 * were started. Settings are changed between builds to check that a newly created screen reflects
 * them.
 */
package view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import helper.ActivityResultHandler;
import today.app.a.amusicstrobe.R;
import today.app.musicstrobe.AppTestBase;
import today.app.musicstrobe.PurchaseList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InfoScreensTest extends AppTestBase {

    /**
     * setup() drives create, start and resume. Without the idle, work the screen posts to the main
     * looper while starting would still be pending when the test looks at the drawer menu.
     */
    private ActivityStrobeExtended strobeScreen() {
        ActivityStrobeExtended activity = Robolectric.buildActivity(ActivityStrobeExtended.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * The extra carries the resource id itself, not the tag text, which is the same int the drawer
     * test reads back with getIntExtra.
     */
    private ActivityInfo info(int tag) {
        Intent intent = new Intent(app, ActivityInfo.class).putExtra("ActivityInfoFragment", tag);
        ActivityInfo activity = Robolectric.buildActivity(ActivityInfo.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Taps the drawer's row of the item. */
    private static void tapDrawerItem(DrawerActivity activity, int item) {
        // Per the NavigationView stub, the drawer's children are its headers followed by one
        // TextView per visible menu item. The row is therefore found by its title rather than by
        // position, and a hidden item has no row at all.
        ViewGroup drawer = (ViewGroup) activity.findViewById(R.id.nav_view);
        CharSequence title = activity.navigationView.getMenu().findItem(item).getTitle();
        for (int i = 0; i < drawer.getChildCount(); i++) {
            View row = drawer.getChildAt(i);
            // Children that are not TextViews are skipped. Both sides are turned into plain
            // strings, because the title may be a styled CharSequence.
            if (row instanceof TextView && ((TextView) row).getText().toString().equals(title.toString())) {
                row.performClick();
                return;
            }
        }
        // Reached when no row shows the title, for example for the remove-ads item once ads are
        // removed and the item is hidden.
        throw new AssertionError("no row for " + title);
    }

    /**
     * Each call removes the intent it returns from the application's queue of started activities,
     * and returns null once the queue is empty. Two calls therefore never see the same intent.
     */
    private Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void drawerOpensFromToolbarAndEachItemOpensItsScreen() {
        ActivityStrobeExtended activity = strobeScreen();
        // The drawer must be opened through the toolbar icon, making nav_view visible, before its
        // rows are tapped.
        tapNavigationIcon(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nav_view).getVisibility());

        // The two arrays are parallel: items[i] must open ActivityInfo with tags[i]. A new drawer
        // entry needs adding to both at the same index.
        int[] items = {R.id.nav_share, R.id.nav_rate, R.id.nav_feedback, R.id.nav_info};
        int[] tags = {R.string.tag_fragment_share, R.string.tag_fragment_rate, R.string.tag_fragment_feedback,
                R.string.tag_fragment_info};
        for (int i = 0; i < items.length; i++) {
            tapDrawerItem(activity, items[i]);
            Intent intent = nextActivity();
            assertEquals(ActivityInfo.class.getName(), intent.getComponent().getClassName());
            assertEquals(tags[i], intent.getIntExtra("ActivityInfoFragment", 0));
        }
        // Help is checked only by its boolean extra, not by the activity it targets.
        tapDrawerItem(activity, R.id.nav_help);
        assertTrue(nextActivity().getBooleanExtra("extra_show_help", false));
        tapDrawerItem(activity, R.id.nav_music_strobe);
        assertEquals(ActivityStrobeExtended.class.getName(), nextActivity().getComponent().getClassName());
        tapDrawerItem(activity, R.id.nav_remove_ads);
        assertEquals(R.string.tag_fragment_shop, nextActivity().getIntExtra("ActivityInfoFragment", 0));
        assertEquals(View.GONE, activity.findViewById(R.id.nav_view).getVisibility());

        // A new strobe screen is built after the change, so the check covers a menu set up with
        // ads already removed.
        settings.setAdsRemoved(true);
        activity = strobeScreen();
        assertFalse(activity.navigationView.getMenu().findItem(R.id.nav_remove_ads).isVisible());
    }

    @Test
    public void backWithDrawerOpenOnlyClosesDrawer() {
        ActivityInfo activity = info(R.string.tag_fragment_info);
        tapNavigationIcon(activity);
        // The first back press only hides the drawer. The second, with nothing open, finishes the
        // activity.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.nav_view).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSendsStoreLink() {
        ActivityInfo activity = info(R.string.tag_fragment_share);
        // clickMenuItem delivers bShare straight to the activity's menu handling, without opening
        // any menu.
        shadowOf(activity).clickMenuItem(R.id.bShare);
        Intent chooser = nextActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share goes out wrapped in a chooser, so the actual ACTION_SEND intent is the
        // chooser's EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=today.app.a.amusicstrobe&referrer=share",
                share.getStringExtra(Intent.EXTRA_TEXT));
        // Null here proves the share started exactly one activity.
        assertNull(nextActivity());
    }

    private void rate(ActivityInfo activity, int stars) {
        ((RatingBar) activity.findViewById(R.id.rating_bar_0)).setProgress(stars);
        activity.findViewById(R.id.rate_b_rate).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void rateThanksForFiveStarsAndAsksFeedbackForFewer() {
        ActivityInfo activity = info(R.string.tag_fragment_rate);
        rate(activity, 5);
        // Five stars gives a thanks dialog. Its positive button then opens this app's store page
        // through a market: URI.
        AlertDialog thanks = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.thanks_after_rating5), shadowOf(thanks).getMessage());
        thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Uri.parse("market://details?id=today.app.a.amusicstrobe"), nextActivity().getData());

        // With three stars no store link is offered. Instead the rating is stored under "rating",
        // and the feedback field in the same activity shows the thanks-for-rating hint.
        rate(activity, 3);
        assertEquals(3, settings.preferences.getInt("rating", -1));
        EditText feedback = (EditText) activity.findViewById(R.id.etEmailText);
        assertEquals(activity.getString(R.string.thanks_for_rate), feedback.getHint().toString());
    }

    @Test
    public void feedbackMailsTextWithSubjectOrAsksForText() {
        // The rating is written before the screen is built so that it can appear in the mail
        // subject.
        settings.editor.putInt("rating", 4).commit();
        ActivityInfo activity = info(R.string.tag_fragment_feedback);
        // Sending with an empty text field only raises a toast and starts nothing.
        activity.findViewById(R.id.feedback_b_send).performClick();
        assertEquals(activity.getString(R.string.toast_feedback_write_some_text), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.etEmailText)).setText("More colours");
        activity.findViewById(R.id.feedback_b_send).performClick();
        Intent mail = nextActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@example.com", mail.getData().getSchemeSpecificPart());
        // The subject is the app name and version, a colon, then the stored rating 4 and "* " with
        // its trailing space, giving "Music Strobe 1.0: 4* ".
        assertEquals("Music Strobe 1.0: 4* ", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("More colours", mail.getStringExtra(Intent.EXTRA_TEXT));

        // With activity checking on, starting an activity that nothing resolves throws
        // ActivityNotFoundException. The screen is expected to answer that with the
        // no-email-clients toast rather than crash.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.feedback_b_send).performClick();
        assertEquals(activity.getString(R.string.toast_feedback_no_email_clients), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void infoShowsNameVersionAndAdFreeMark() {
        ActivityInfo activity = info(R.string.tag_fragment_info);
        assertEquals("Music Strobe 1.0", ((TextView) activity.findViewById(R.id.info_tv_appname_version)).getText().toString());
        // A second screen is built after ads are removed, and it must append " (ad free)" to the
        // version.
        settings.setAdsRemoved(true);
        activity = info(R.string.tag_fragment_info);
        assertEquals("Music Strobe 1.0 (ad free)", ((TextView) activity.findViewById(R.id.info_tv_appname_version)).getText().toString());
    }

    /**
     * The shop is opened the way the app opens it, through openShop on a strobe screen.
     * ActivityInfo is then built from exactly the intent that call started.
     */
    private ActivityInfo shop() {
        strobeScreen().openShop();
        Intent intent = nextActivity();
        ActivityInfo activity = Robolectric.buildActivity(ActivityInfo.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static Button priceButton(ActivityInfo activity, String title) {
        // Each child of the shop list is one row with an item_name text and an item_price button,
        // and rows are matched by their shown name.
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.fragment_shop_item_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.item_name)).getText().toString().equals(title)) {
                return (Button) row.findViewById(R.id.item_price);
            }
        }
        throw new AssertionError("no item " + title);
    }

    @Test
    public void shopListsInventoryAndUnpaidPurchaseFails() {
        ActivityInfo activity = shop();
        // Six rows are expected while nothing has been bought; the price appears on the button
        // itself.
        assertEquals(6, ((ViewGroup) activity.findViewById(R.id.fragment_shop_item_list)).getChildCount());
        Button stars = priceButton(activity, "Stars");
        assertEquals("0.99 €", stars.getText().toString());
        // Without markBought the purchase is unpaid, so the flow ends in the failure toast and the
        // stars flag stays off.
        stars.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Purchase fail: Not paid: there is no store here", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.hasStars());
    }

    @Test
    public void boughtPurchasesSetTheirSettingAndMode() {
        ActivityInfo activity = shop();
        // skus and titles are parallel: skus[i] is marked bought before the row titled titles[i]
        // is tapped.
        String[] skus = {"stars", "hearts", "sports", "internal", "remove_ads", "buy_all"};
        String[] titles = {"Stars", "Hearts", "Sports", "Internal", "Remove ads", "Buy all"};
        for (int i = 0; i < skus.length; i++) {
            ActivityResultHandler.markBought(skus[i]);
            priceButton(activity, titles[i]).performClick();
            ShadowLooper.idleMainLooper();
            // Every completed purchase starts the strobe screen again. Reading that intent here
            // also empties the queue for the next round.
            assertEquals(ActivityStrobeExtended.class.getName(), nextActivity().getComponent().getClassName());
        }
        assertTrue(settings.hasStars() && settings.hasHearts() && settings.hasSport() && settings.hasInternal());
        assertTrue(settings.hasNoAds());
        // After all six purchases the screen mode is 4, the sound mode is 1 and the all-purchased
        // flag is set.
        assertEquals(4, settings.getScreenMode());
        assertEquals(1, settings.getSoundMode());
        assertTrue(settings.preferences.getBoolean("is_all_purchased", false));
    }

    @Test
    public void inventoryMapsPurchasesToSettingsAndDropsBuyAllOnceOneIsBought() {
        // Both purchases are marked before the strobe screen starts. Its startup must therefore
        // carry them into settings and hide the remove-ads item.
        ActivityResultHandler.markBought("hearts");
        ActivityResultHandler.markBought("remove_ads");
        ActivityStrobeExtended activity = strobeScreen();
        assertTrue(settings.hasHearts());
        assertTrue(settings.hasNoAds());
        assertFalse(activity.navigationView.getMenu().findItem(R.id.nav_remove_ads).isVisible());
        List<String> forSale = new ArrayList<>();
        for (PurchaseList.PurchaseItem item : PurchaseList.getItems()) {
            forSale.add(item.key);
        }
        // The exact order is asserted. With two items owned, buy_all is no longer offered, and
        // neither are the owned hearts and remove_ads.
        assertEquals(Arrays.asList("internal", "stars", "sports"), forSale);
    }

    @Test
    public void licenseOpensStoreAndLeavingClosesStrobe() {
        Intent intent = new Intent(app, ActivityInfo.class).putExtra("ActivityInfoFragment", R.string.tag_fragment_license);
        // The controller is kept so the same activity can be paused later in the test.
        ActivityController<ActivityInfo> controller = Robolectric.buildActivity(ActivityInfo.class, intent).setup();
        ActivityInfo activity = controller.get();
        activity.findViewById(R.id.b_playstore).performClick();
        // The license button opens the store page of a different package, not of this app.
        assertEquals(Uri.parse("market://details?id=com.example.strobe.pro"), nextActivity().getData());

        // With the strobe on, pausing the license screen finishes it and broadcasts
        // INTENT_CLOSE_APP. Only the last broadcast sent is checked.
        settings.setStrobeOn(true);
        controller.pause();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.INTENT_CLOSE_APP),
                shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
    }

    @Test
    public void privacyShowsPolicy() {
        ActivityInfo activity = info(R.string.tag_fragment_privacy);
        // A non-null view shows that the policy fragment got as far as creating its view, not
        // merely being added.
        assertNotNull(activity.getFragmentManager().findFragmentById(R.id.container_info).getView());
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container_info) instanceof PrivacyPolicyFragment);
    }
}
