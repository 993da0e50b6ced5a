/*
 * Dagger provider that builds the singleton CoinActionFactory by constructor injection, passing it
 * the resolved Bus; attach must run before get.
 */
package com.hp.linkreadersdk.coins.action;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CoinActionFactory$$InjectAdapter extends Binding<CoinActionFactory> implements Provider<CoinActionFactory> {
  private Binding<Bus> bus;

  public CoinActionFactory$$InjectAdapter() {
    super("com.hp.linkreadersdk.coins.action.CoinActionFactory", "members/com.hp.linkreadersdk.coins.action.CoinActionFactory", true, CoinActionFactory.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", CoinActionFactory.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Bus goes in getBindings rather than the members set because it is a constructor argument,
    // not an injected field.
    getBindings.add(bus);
  }

  @Override
  public CoinActionFactory get() {
    return new CoinActionFactory(bus.get());
  }

}
