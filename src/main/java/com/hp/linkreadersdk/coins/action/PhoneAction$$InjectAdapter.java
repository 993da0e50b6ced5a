/*
 * Dagger members binding for PhoneAction. attach resolves the phone intent factory, the bus and
 * CoinAction's members binding. injectMembers sets the two own fields and then delegates to the
 * supertype so inherited fields are injected too. With a null provide key it never constructs a
 * PhoneAction, and attach must run before injectMembers.
 */
package com.hp.linkreadersdk.coins.action;

import com.hp.linkreadersdk.resolver.factories.PhoneIntentFactory;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class PhoneAction$$InjectAdapter extends Binding<PhoneAction> implements MembersInjector<PhoneAction> {
  private Binding<PhoneIntentFactory> intentFactory;
  private Binding<Bus> bus;
  private Binding<CoinAction> supertype;

  public PhoneAction$$InjectAdapter() {
    super(null, "members/com.hp.linkreadersdk.coins.action.PhoneAction", false, PhoneAction.class);
  }

  @Override
  public void attach(Linker linker) {
    intentFactory = (Binding<PhoneIntentFactory>) linker.requestBinding("com.hp.linkreadersdk.resolver.factories.PhoneIntentFactory", PhoneAction.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", PhoneAction.class, getClass().getClassLoader());
    supertype = (Binding<CoinAction>) linker.requestBinding("members/com.hp.linkreadersdk.coins.action.CoinAction", PhoneAction.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three are members dependencies, since each is filled into fields of an existing object
    // and none is passed to a constructor.
    injectMembersBindings.add(intentFactory);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(PhoneAction object) {
    object.intentFactory = intentFactory.get();
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
