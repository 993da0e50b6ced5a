/*
 * Wires WelcomeActivity's ButterKnife annotations by hand: the constructor looks up each required
 * view in the source view and stores six of them into the activity's fields. It also attaches
 * click and touch listeners that forward to clickLogo and the three touch methods. It keeps its
 * own references to the four listener views so unbind can detach them. unbind clears everything
 * once, and a second call throws.
 */
package com.hp.impulse.sprocket.activity.welcome;

import android.view.MotionEvent;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
    private WelcomeActivity target;
    private View menuLogoView;
    private View setupLayoutView;
    private View createLayoutView;
    private View exploreLayoutView;

    /**
     * Uses the window's decor view as the lookup root, so the layout must already be set.
     */
    public WelcomeActivity_ViewBinding(WelcomeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
        this.target = target;
        // findRequiredView throws an exception naming the field when the id is absent, so a layout
        // missing any of these ids breaks binding.
        target.setupButton = Utils.findRequiredView(source, R.id.setup_button, "field 'setupButton'");
        target.createButton = Utils.findRequiredView(source, R.id.create_button, "field 'createButton'");
        target.exploreButton = Utils.findRequiredView(source, R.id.explore_button, "field 'exploreButton'");
        target.setupCircle = Utils.findRequiredView(source, R.id.setup_circle, "field 'setupCircle'");
        target.createCircle = Utils.findRequiredView(source, R.id.create_circle, "field 'createCircle'");
        target.exploreCircle = Utils.findRequiredView(source, R.id.explore_circle, "field 'exploreCircle'");

        View view;
        view = Utils.findRequiredView(source, R.id.menu_img_logo, "method 'clickLogo'");
        menuLogoView = view;
        // The debouncing listener drops a click that arrives before its previously posted
        // re-enable runs, so two clicks in the same frame add only one to the logo count.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLogo();
            }
        });
        view = Utils.findRequiredView(source, R.id.setup_layout, "method 'onTouchSetup'");
        setupLayoutView = view;
        // The handler's result is passed back: false lets the layout's own touch handling
        // continue, and true marks the event consumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View p0, MotionEvent p1) {
                return target.onTouchSetup(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.create_layout, "method 'onTouchCreate'");
        createLayoutView = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View p0, MotionEvent p1) {
                return target.onTouchCreate(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.explore_layout, "method 'onTouchReveal'");
        exploreLayoutView = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View p0, MotionEvent p1) {
                return target.onTouchReveal(p0, p1);
            }
        });
    }

    @Override
    public void unbind() {
        // target doubles as the bound flag: null means unbind has already run.
        WelcomeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.setupButton = null;
        target.createButton = null;
        target.exploreButton = null;
        target.setupCircle = null;
        target.createCircle = null;
        target.exploreCircle = null;

        // Removing the listeners drops the anonymous classes that hold target, so these views no
        // longer reference the activity.
        menuLogoView.setOnClickListener(null);
        menuLogoView = null;
        setupLayoutView.setOnTouchListener(null);
        setupLayoutView = null;
        createLayoutView.setOnTouchListener(null);
        createLayoutView = null;
        exploreLayoutView.setOnTouchListener(null);
        exploreLayoutView = null;
    }
}
