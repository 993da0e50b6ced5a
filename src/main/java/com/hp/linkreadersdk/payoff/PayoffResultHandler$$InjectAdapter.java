package com.hp.linkreadersdk.payoff;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding for PayoffResultHandler, which has no supertype injection. Its only injected
 * field is dialogsControlCreator.
 */
public final  class PayoffResultHandler$$InjectAdapter extends Binding<PayoffResultHandler> implements MembersInjector<PayoffResultHandler>, Provider<PayoffResultHandler> {
  private Binding<DialogsControl> dialogsControlCreator;

  public PayoffResultHandler$$InjectAdapter() {
    super("com.hp.linkreadersdk.payoff.PayoffResultHandler", "members/com.hp.linkreadersdk.payoff.PayoffResultHandler", false, PayoffResultHandler.class);
  }

  /**
   * Used internally to link the fields together.
   *
   * @param linker used to link the fields
   */
  @Override public void attach(Linker linker) {
    // Requested by provide key, so the linker must supply a DialogsControl binding.
    dialogsControlCreator = (Binding<DialogsControl>) linker.requestBinding("com.hp.linkreadersdk.payoff.DialogsControl", PayoffResultHandler.class, getClass().getClassLoader());
  }

  /**
   * Used internally get the dependencies of this field.
   *
   * @param getBindings is used to collection the result
   * @param injectMembersBindings is used to collection injectMembers dependencies
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listed only as a members-injection dependency, since the no-arg constructor takes nothing.
    injectMembersBindings.add(dialogsControlCreator);
  }

  @Override public PayoffResultHandler get() {
    // Builds with the no-arg constructor, then sets the field through injectMembers.
    PayoffResultHandler result = new PayoffResultHandler();
    injectMembers(result);
    return result;
  }

  /**
   * Used internally to inject the fields of {@code object}.
   *
   * @param object to be injected
   */
  @Override public void injectMembers(PayoffResultHandler object) {
    object.dialogsControlCreator = dialogsControlCreator.get();
  }
}
