/*
 * Tests the paid upgrade and the About screen. The purchase test opens Go Premium from the main
 * screen, reports a purchase, confirms the success dialog and hands the result intent back to the
 * main activity, which then hides the non-premium strip and uncovers a premium lesson. The error
 * test reaches the activity's private billing manager by reflection and feeds it failing response
 * codes one at a time. The About test clicks each link and reads back the intent that was started.
 */
package com.dramevio.pascalprogramming;

import static com.dramevio.pascalprogramming.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingResult;
import com.dramevio.pascalprogramming.activities.AboutActivity;
import com.dramevio.pascalprogramming.activities.ContentViewerActivity;
import com.dramevio.pascalprogramming.activities.GoPremiumActivity;
import com.dramevio.pascalprogramming.billing.BillingManager;
import com.dramevio.pascalprogramming.business.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PremiumAboutTest {

    @Before
    public void setUp() {
        reset();
    }

    /** Go Premium stays unpaid here; a reported purchase unlocks premium, drops the strip and uncovers lesson 7. */
    @Test
    public void reportedPurchaseUnlocksPremiumAndReturnsToMainScreen() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        main.btnGoPremium.performClick();
        idle();
        // The request intent is peeked so that it stays queued for openStarted and can later be
        // returned together with the result.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        GoPremiumActivity goPremium = openStarted(main, GoPremiumActivity.class);
        // Before any purchase is reported, the buy button is disabled and the user is not premium.
        assertFalse(goPremium.findViewById(R.id.btnGoPremium).isEnabled());
        assertFalse(Preferences.isPremium());

        reportPurchase(goPremium);
        assertTrue(Preferences.isPremium());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Purchase Successful", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(goPremium.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(goPremium).getResultCode());
        Intent result = shadowOf(goPremium).getResultIntent();
        assertTrue(result.getBooleanExtra("purchaseSuccessful", false));

        // receiveResult hands the same request, RESULT_OK and the purchase extra to the main
        // activity, as returning from Go Premium would.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, result);
        idle();
        // The activity is fetched again from the controller in case handling the result replaced
        // it.
        main = controller.get();
        assertEquals(View.GONE, main.ll_nonPremium.getVisibility());
        // Card position 6 is lesson 7, a premium lesson whose cover must now be hidden.
        ContentViewerActivity lesson7 = openCard(main, 0, 6);
        assertEquals(View.GONE, lesson7.findViewById(R.id.ll_premiumContentCover).getVisibility());
    }

    /** Cancelled, already owned and failed purchases each show their message and leave the user unpaid. */
    @Test
    public void billingErrorsShowTheirMessagesAndStayUnpaid() throws Exception {
        GoPremiumActivity goPremium = Robolectric.buildActivity(GoPremiumActivity.class).setup().get();
        idle();
        // billingManager is private, so it is read by reflection in order to call its purchase
        // callback directly.
        Field field = GoPremiumActivity.class.getDeclaredField("billingManager");
        field.setAccessible(true);
        BillingManager billing = (BillingManager) field.get(goPremium);

        // The codes 1, 7 and 6 are the billing library's user-cancelled, item-already-owned and
        // error responses.
        assertEquals("Purchase Cancelled", errorMessage(billing, 1));
        assertEquals("You already own this item. Contact developer for support.", errorMessage(billing, 7));
        String error = errorMessage(billing, 6);
        assertTrue(error, error.startsWith("There was an error processing your request."));
        // None of the three errors may grant premium.
        assertFalse(Preferences.isPremium());
    }

    /** About from the menu shows the version and opens privacy policy, email, website, share and Facebook. */
    @Test
    public void aboutShowsVersionAndOpensItsLinks() {
        MainActivity main = launchMain();
        shadowOf(main).clickMenuItem(R.id.about);
        idle();
        AboutActivity about = openStarted(main, AboutActivity.class);
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());

        Intent privacy = click(about, R.id.tvPrivacyPolicy);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https", privacy.getData().getScheme());

        // The email link goes through a chooser that wraps a SENDTO intent with a mailto address.
        Intent chooser = click(about, R.id.ll_emailus);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("contact@mail.example", email.getData().getSchemeSpecificPart());

        Intent website = click(about, R.id.ll_visitwebsite);
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("http://www.official-site.example", website.getDataString());

        Intent share = click(about, R.id.ll_share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must carry the app's own package id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.dramevio.pascalprogramming"));

        Intent facebook = click(about, R.id.ll_likeus);
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertTrue(facebook.getDataString(), facebook.getDataString().startsWith("https://www.facebook.com/"));
    }

    private static String errorMessage(BillingManager billing, int responseCode) {
        // Error responses come with no purchases, so null is passed, and the dialog raised last
        // holds the message.
        billing.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(responseCode).build(), null);
        idle();
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        // getNextStartedActivity removes the intent from the queue, so each click reads only the
        // intent it started.
        return shadowOf(activity).getNextStartedActivity();
    }
}
