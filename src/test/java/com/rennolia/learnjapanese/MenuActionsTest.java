/*
 * Checks the drawer and options-menu actions that lead out of the app. Rating opens the store's
 * market link, or the web store page when no store app resolves. Contact sends the typed comment
 * and share sends a link ending in the app page, each inside a wrapping intent. Exit finishes the
 * main screen. Started intents are read back from Robolectric's shadow of the activity.
 */
package com.rennolia.learnjapanese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;

import com.rennolia.learnjapanese.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MenuActionsTest extends AppTest {
    /**
     * Store listing path shared by the market: link and the web link.
     */
    private static final String PAGE = "details?id=com.rennolia.learnjapanese";

    @Test
    public void rateOpensTheStoreAppOrElseTheWebPage() {
        MainActivity main = startMain();
        selectDrawerItem(main, R.id.rate);
        assertEquals(Uri.parse("market://" + PAGE), shadowOf(main).getNextStartedActivity().getData());

        // With no store app, only a browser answers.
        shadowOf(main.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/" + PAGE));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, browser);
        // Options item 2 triggers rating, which this time must end on the web link.
        assertTrue(shadowOf(main).clickMenuItem(2));
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void contactSendsTheCommentShareSendsTheLinkAndExitCloses() {
        MainActivity main = startMain();
        selectDrawerItem(main, R.id.contact);
        AlertDialog comment = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(comment).getView()).setText("More lessons, please");
        // The comment is sent through the dialog's negative button.
        comment.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // The mail intent arrives wrapped as EXTRA_INTENT inside the started intent, as a chooser
        // intent carries it.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("More lessons, please", mail.getStringExtra(Intent.EXTRA_TEXT));

        selectDrawerItem(main, R.id.share);
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(PAGE));

        selectDrawerItem(main, R.id.exit);
        assertTrue(main.isFinishing());
    }
}
