/*
 * Dagger binding that fills CalendarEventAction's injected fields. Its provide key is null, so it
 * only injects the members of an existing instance and never constructs one. attach must run
 * before injectMembers, because the three child bindings stay null until the linker resolves them.
 */
package com.hp.linkreadersdk.coins.action;

import com.hp.linkreadersdk.Presenter;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class CalendarEventAction$$InjectAdapter extends Binding<CalendarEventAction> implements MembersInjector<CalendarEventAction> {
  private Binding<Presenter> presenter;
  private Binding<Bus> bus;
  private Binding<CoinAction> supertype;

  public CalendarEventAction$$InjectAdapter() {
    super(null, "members/com.hp.linkreadersdk.coins.action.CalendarEventAction", false, CalendarEventAction.class);
  }

  @Override
  public void attach(Linker linker) {
    presenter = (Binding<Presenter>) linker.requestBinding("com.hp.linkreadersdk.Presenter", CalendarEventAction.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", CalendarEventAction.class, getClass().getClassLoader());
    // Requests CoinAction's members binding so field injection can continue up the class
    // hierarchy.
    supertype = (Binding<CoinAction>) linker.requestBinding("members/com.hp.linkreadersdk.coins.action.CoinAction", CalendarEventAction.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(presenter);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(CalendarEventAction object) {
    object.presenter = presenter.get();
    object.bus = bus.get();
    // The two own fields are set first, then CoinAction's members are injected through the
    // supertype binding.
    supertype.injectMembers(object);
  }

}
