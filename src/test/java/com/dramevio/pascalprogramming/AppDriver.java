package com.dramevio.pascalprogramming;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.dramevio.pascalprogramming.activities.ContentViewerActivity;
import com.dramevio.pascalprogramming.activities.GoPremiumActivity;
import com.dramevio.pascalprogramming.billing.BillingManager;
import com.dramevio.pascalprogramming.business.Preferences;
import com.dramevio.pascalprogramming.business.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Drives the app in Robolectric the way a user does: launch, tap, open what was started.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /**
     * Statics (Utils, Preferences) outlive a test: this points Preferences at the test's fresh
     * application, as the app's start does, and rebuilds the card lists from it.
     */
    public static Application reset() {
        Application app = RuntimeEnvironment.getApplication();
        Preferences.init(app);
        Utils.initLessonContent();
        Utils.initTopicContent();
        return app;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MainActivity through the launcher intent of the manifest. */
    public static MainActivity launchMain() {
        return launch().get();
    }

    /** As launchMain, keeping the controller to bring the screen back later. */
    public static ActivityController<MainActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        idle();
        return controller;
    }

    /** The main screen comes back to the front after another activity. */
    public static void comeBack(ActivityController<MainActivity> controller) {
        controller.pause().stop().restart().start().resume();
        idle();
    }

    public static ViewPager pager(ContentViewerActivity viewer) {
        return viewer.findViewById(R.id.viewPager);
    }

    /** The activity `from` started last, created and shown. */
    public static <T extends Activity> T openStarted(Activity from, Class<T> type) {
        return launchStarted(from, type).get();
    }

    /** As openStarted, keeping the controller to drive the activity's lifecycle. */
    public static <T extends Activity> ActivityController<T> launchStarted(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    /** Taps card `index` of tab 0 (lessons) or 1 (topics) and opens the content it starts. */
    public static ContentViewerActivity openCard(MainActivity main, int tab, int index) {
        return launchCard(main, tab, index).get();
    }

    /** As openCard, keeping the controller. */
    public static ActivityController<ContentViewerActivity> launchCard(MainActivity main, int tab, int index) {
        cards(main, tab).findViewHolderForAdapterPosition(index).itemView.performClick();
        idle();
        return launchStarted(main, ContentViewerActivity.class);
    }

    public static RecyclerView cards(MainActivity main, int tab) {
        main.viewPager.setCurrentItem(tab);
        idle();
        List<RecyclerView> lists = find(main.viewPager, RecyclerView.class);
        RecyclerView list = lists.get(tab);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 10000);
        return list;
    }

    /**
     * Reports a premium purchase to the app as Google Play billing would, through the
     * BillingManager that GoPremiumActivity created: the test's own call, since billing here has
     * no service and stays unpaid.
     */
    public static void reportPurchase(GoPremiumActivity activity) throws Exception {
        Field field = GoPremiumActivity.class.getDeclaredField("billingManager");
        field.setAccessible(true);
        BillingManager billing = (BillingManager) field.get(activity);
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        Purchase purchase = new Purchase("{\"productId\":\"" + BillingManager.SKU_PREMIUM_PURCHASE
                + "\",\"purchaseState\":0,\"acknowledged\":false,\"purchaseToken\":\"token\"}", "signature");
        billing.onPurchasesUpdated(ok, Collections.singletonList(purchase));
        // Billing answers the acknowledgement it was asked for.
        billing.onAcknowledgePurchaseResponse(ok);
        idle();
    }

    /** Makes the user premium through the Go Premium screen and a reported purchase. */
    public static void becomePremium() throws Exception {
        GoPremiumActivity activity = Robolectric.buildActivity(GoPremiumActivity.class).setup().get();
        idle();
        reportPurchase(activity);
    }

    /** The texts of the shown TextViews under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (TextView view : find(root, TextView.class))
            if (view.isShown())
                texts.add(view.getText().toString());
        return texts;
    }

    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root))
            found.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        return found;
    }
}
