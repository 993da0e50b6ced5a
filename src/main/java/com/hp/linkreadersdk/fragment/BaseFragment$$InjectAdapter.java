/*
 * A Dagger binding that fills the bus and context fields of an existing BaseFragment. The linker
 * calls attach first, which asks it for one binding per dependency by its key string.
 * getDependencies reports both bindings as member-injection dependencies. injectMembers then
 * copies each binding's current value into the fragment, so it depends on attach having run first.
 */
package com.hp.linkreadersdk.fragment;

import android.content.Context;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class BaseFragment$$InjectAdapter extends Binding<BaseFragment> implements MembersInjector<BaseFragment> {
  private Binding<Bus> bus;
  private Binding<Context> context;

  public BaseFragment$$InjectAdapter() {
    // Only a members key is given and the provide key is null, so this binding injects a fragment
    // that already exists rather than building one.
    super(null, "members/com.hp.linkreadersdk.fragment.BaseFragment", false, BaseFragment.class);
  }

  @Override public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", BaseFragment.class, getClass().getClassLoader());
    context = (Binding<Context>) linker.requestBinding("android.content.Context", BaseFragment.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(context);
  }

  @Override public void injectMembers(BaseFragment object) {
    object.bus = bus.get();
    object.context = context.get();
  }
}
