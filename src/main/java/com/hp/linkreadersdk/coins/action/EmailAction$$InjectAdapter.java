/*
 * Dagger members binding for EmailAction. It injects the bus field of an existing instance and
 * then delegates to CoinAction's members binding. Its provide key is null, so it never creates
 * instances.
 */
package com.hp.linkreadersdk.coins.action;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class EmailAction$$InjectAdapter extends Binding<EmailAction> implements MembersInjector<EmailAction> {
  private Binding<Bus> bus;
  private Binding<CoinAction> supertype;

  public EmailAction$$InjectAdapter() {
    super(null, "members/com.hp.linkreadersdk.coins.action.EmailAction", false, EmailAction.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", EmailAction.class, getClass().getClassLoader());
    // attach must resolve both bindings before injectMembers, which calls get and injectMembers on
    // them.
    supertype = (Binding<CoinAction>) linker.requestBinding("members/com.hp.linkreadersdk.coins.action.CoinAction", EmailAction.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(EmailAction object) {
    object.bus = bus.get();
    // Runs after the own field is set, so one call completes injection for both the subclass and
    // CoinAction.
    supertype.injectMembers(object);
  }

}
