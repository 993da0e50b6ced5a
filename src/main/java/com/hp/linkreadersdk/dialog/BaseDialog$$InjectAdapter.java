package com.hp.linkreadersdk.dialog;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding<V>} implementation which satisfies JSR-330 injection
 * requirements, brokers Dagger to satisfy {@code Linker} requests, member
 * injections, and dependencies.
 *
 * Injected/Instantiated Classes:
 * com.hp.linkreadersdk.dialog.BaseDialog
 */
public final class BaseDialog$$InjectAdapter extends Binding<BaseDialog> implements MembersInjector<BaseDialog> {
  /**
   * Dagger binding that fills BaseDialog.bus. The bus is needed only for member injection, never
   * for construction.
   */
  private Binding<Bus> bus;

  /**
   * Creates a new binding to {@code com.hp.linkreadersdk.dialog.BaseDialog},
   * along with its superclasses and dependencies.
   */
  public BaseDialog$$InjectAdapter() {
    super(null, "members/com.hp.linkreadersdk.dialog.BaseDialog", false, BaseDialog.class);
  }

  /**
   * Requests the binding for the {@code Bus} dependency from the linker.
   *
   * @param linker the linker that this binding is attached to.
   */
  @Override
  public void attach(Linker linker) {
    // The binding key is the fully qualified Bus class name; a missing Bus binding shows up when
    // the linker resolves this request.
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", BaseDialog.class, getClass().getClassLoader());
  }

  /**
   * Adds the requested bindings to the dependencies set.
   *
   * @param getBindings the dependencies required to create an instance of this binding.
   * @param injectMembersBindings the dependencies required to perform members injection on an
   *     instance of this binding.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
  }

  /**
   * Injects the members of {@code object}.
   *
   * @param object an instance of the {@code Injector}'s type. Its member
   *     fields will be injected.
   */
  @Override
  public void injectMembers(BaseDialog object) {
    // Requires attach to have run first, otherwise bus is null here.
    object.bus = bus.get();
  }
}
