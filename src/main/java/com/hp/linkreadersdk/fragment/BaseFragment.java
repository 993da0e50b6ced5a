/*
 * An abstract Fragment base that gets its bus and context from the shared object graph in
 * onCreate. It stays registered on the bus only between onResume and onPause. Subclasses that
 * override these callbacks must call super, or injection or registration is skipped.
 */
package com.hp.linkreadersdk.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

import com.hp.linkreadersdk.Injector;
import com.squareup.otto.Bus;

import javax.inject.Inject;

/**
 * Base fragment class for all(to be) LinkReader fragments.
 *
 * @see android.app.Fragment
 */
public abstract class BaseFragment extends Fragment {

    @Inject
    protected Bus bus;

    @Inject
    protected Context context;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.getObjectGraph().inject(this);
    }

    @Override
    public void onResume() {

        super.onResume();
        // The bus field is still null here if onCreate was bypassed, because injection happens
        // there.
        bus.register(this);
    }

    @Override
    public void onPause() {

        // Unregistering before super.onPause matches the register in onResume, so each resume
        // pairs with exactly one unregister.
        bus.unregister(this);
        super.onPause();
    }
}
