/*
 * Supplies TriggerHandler instances to a Dagger object graph. attach asks the Linker for one
 * binding per constructor parameter plus one for the injected flashHelper field. getDependencies
 * reports the five constructor bindings as get-time dependencies and the field binding as a
 * members dependency. get builds the object and then calls injectMembers. attach must run before
 * get, getDependencies or injectMembers, because until then every binding field is null.
 */
package com.hp.linkreadersdk.scan;

import android.content.Context;

import com.hp.linkreadersdk.payoff.DialogsControl;
import com.hp.linkreadersdk.resolver.factories.PayoffIntentFactory;
import com.hp.linkreadersdk.utils.FlashHelper;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding<TriggerHandler>} implementation which satisfies
 * Dagger's infrastructure requirements including: <ul> <li>Injecting the constructor
 * <li>Injecting the fields
 * </ul>
 */
public final class TriggerHandler$$InjectAdapter extends Binding<TriggerHandler>
    implements MembersInjector<TriggerHandler>, Provider<TriggerHandler> {
  private Binding<Context> parameter_context;
  private Binding<PayoffIntentFactory> parameter_payoffIntentFactory;
  private Binding<FlashHelper> parameter_flashHelper;
  private Binding<DialogsControl> parameter_dialogsControl;
  private Binding<Bus> parameter_bus;
  private Binding<FlashHelper> field_flashHelper;

  public TriggerHandler$$InjectAdapter() {
    // The two keys name the provided type and its members-injection entry; false marks the binding
    // as not singleton, so each get() call builds a new TriggerHandler.
    super("com.hp.linkreadersdk.scan.TriggerHandler", "members/com.hp.linkreadersdk.scan.TriggerHandler", false, TriggerHandler.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // Bindings are looked up by fully qualified type name, with TriggerHandler recorded as the
    // class that requires them.
    parameter_context = (Binding<Context>) linker.requestBinding("android.content.Context", TriggerHandler.class, getClass().getClassLoader());
    parameter_payoffIntentFactory = (Binding<PayoffIntentFactory>) linker.requestBinding("com.hp.linkreadersdk.resolver.factories.PayoffIntentFactory", TriggerHandler.class, getClass().getClassLoader());
    parameter_flashHelper = (Binding<FlashHelper>) linker.requestBinding("com.hp.linkreadersdk.utils.FlashHelper", TriggerHandler.class, getClass().getClassLoader());
    parameter_dialogsControl = (Binding<DialogsControl>) linker.requestBinding("com.hp.linkreadersdk.payoff.DialogsControl", TriggerHandler.class, getClass().getClassLoader());
    parameter_bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", TriggerHandler.class, getClass().getClassLoader());
    // Uses the same key as parameter_flashHelper, requested again because the field and the
    // constructor parameter are tracked separately.
    field_flashHelper = (Binding<FlashHelper>) linker.requestBinding("com.hp.linkreadersdk.utils.FlashHelper", TriggerHandler.class, getClass().getClassLoader());
  }

  /**
   * Used internally gather a complete list of the transitive dependencies
   * of this binding.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(parameter_context);
    getBindings.add(parameter_payoffIntentFactory);
    getBindings.add(parameter_flashHelper);
    getBindings.add(parameter_dialogsControl);
    getBindings.add(parameter_bus);
    injectMembersBindings.add(field_flashHelper);
  }

  /**
   * Returns the fully injected instance with its fields injected.
   */
  @Override
  public TriggerHandler get() {
    // Arguments are pulled in the constructor's declared order: context, intent factory, flash
    // helper, dialogs control, bus.
    TriggerHandler result = new TriggerHandler(parameter_context.get(), parameter_payoffIntentFactory.get(), parameter_flashHelper.get(), parameter_dialogsControl.get(), parameter_bus.get());
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance.
   */
  @Override
  public void injectMembers(TriggerHandler object) {
    // Runs after construction, so it replaces the flashHelper the constructor already set with
    // this binding's value.
    object.flashHelper = field_flashHelper.get();
  }
}
