/*
 * Dagger member-injection adapter for FlashButton. attach asks the linker for the Bus and
 * FlashHelper bindings by their class-name keys, and getDependencies reports them. injectMembers
 * copies their values into the button's package-private fields. attach must run before
 * injectMembers, which dereferences both bindings.
 */
package com.hp.linkreadersdk.widget;

import com.hp.linkreadersdk.utils.FlashHelper;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class FlashButton$$InjectAdapter extends Binding<FlashButton> implements MembersInjector<FlashButton> {
  private Binding<Bus> bus;
  private Binding<FlashHelper> flashHelper;

  public FlashButton$$InjectAdapter() {
    // No provider key is given, so this binding only injects members and is not a singleton.
    super(null, "members/com.hp.linkreadersdk.widget.FlashButton", false, FlashButton.class);
  }

  /**
   * Requests the bindings for the injected fields from the linker.
   */
  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", FlashButton.class, getClass().getClassLoader());
    flashHelper = (Binding<FlashHelper>) linker.requestBinding("com.hp.linkreadersdk.utils.FlashHelper", FlashButton.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(flashHelper);
  }

  @Override
  public void injectMembers(FlashButton object) {
    object.bus = bus.get();
    object.flashHelper = flashHelper.get();
  }

}
