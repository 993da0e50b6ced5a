/*
 * Injects the Otto Bus into BaseActivity's bus field: attach looks up the Bus binding through the
 * linker, getDependencies reports it, and injectMembers copies its value into the activity.
 */
package com.hp.linkreadersdk.activity;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding from the members of {@link BaseActivity} to its members.
 */
public final class BaseActivity$$InjectAdapter extends Binding<BaseActivity>
    implements MembersInjector<BaseActivity> {
    private Binding<Bus> bus;

    public BaseActivity$$InjectAdapter() {
        // The null provide key means this binding only fills members of an existing BaseActivity
        // and never constructs one.
        super(null, "members/com.hp.linkreadersdk.activity.BaseActivity", false,
            BaseActivity.class);
    }

    @Override public void attach(Linker linker) {
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", BaseActivity.class,
            getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(bus);
    }

    @Override public void injectMembers(BaseActivity object) {
        // attach must run before this, otherwise bus is still null.
        object.bus = bus.get();
    }
}
