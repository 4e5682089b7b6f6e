/*
 * Wires an AboutActivity to its layout: the constructor assigns three view fields and attaches
 * click listeners to four rows that call the activity's handler methods. It keeps each clicked
 * view so unbind can detach its listener and drop every reference. The activity is the binding's
 * only link to the screen, and a second unbind throws because that link is already gone.
 */
package com.dramevio.pascalprogramming.activities;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dramevio.pascalprogramming.R;

public class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity target;

    /**
     * Kept only so unbind can remove the listener set on each row; the names pair with views as
     * assigned below, not in declaration order.
     */
    private View view7f09011b;
    private View view7f09011c;
    private View view7f090125;
    private View view7f090122;

    public AboutActivity_ViewBinding(AboutActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * target is final because the anonymous listeners capture it to call the handlers.
     */
    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;

        target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", ConstraintLayout.class);
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tvVersion, "field 'tvVersion'", TextView.class);
        target.tvPrivacyPolicy = Utils.findRequiredViewAsType(source, R.id.tvPrivacyPolicy, "field 'tvPrivacyPolicy'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.ll_emailus, "method 'onEmailLayoutClick'");
        view7f09011b = view;
        // The debouncing listener drops clicks that arrive right after one it has just passed on,
        // so a quick double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEmailLayoutClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_visitwebsite, "method 'onVisitWebsiteClick'");
        view7f090125 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onVisitWebsiteClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_share, "method 'onShareLayoutClick'");
        view7f090122 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShareLayoutClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_likeus, "method 'onFBLikeLayoutClick'");
        view7f09011c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFBLikeLayoutClick();
            }
        });
    }

    @Override
    public void unbind() {
        AboutActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.root = null;
        target.tvVersion = null;
        target.tvPrivacyPolicy = null;

        // Clearing each listener matters because the listener holds the activity through target;
        // nulling only the fields would leave the views still pointing at it.
        view7f09011b.setOnClickListener(null);
        view7f09011b = null;
        view7f090125.setOnClickListener(null);
        view7f090125 = null;
        view7f090122.setOnClickListener(null);
        view7f090122 = null;
        view7f09011c.setOnClickListener(null);
        view7f09011c = null;
    }
}
