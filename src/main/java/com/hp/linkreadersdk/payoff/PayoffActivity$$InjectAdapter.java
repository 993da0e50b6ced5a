package com.hp.linkreadersdk.payoff;

import com.hp.linkreadersdk.activity.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding for PayoffActivity. It injects payoffResultHandler and then BaseActivity's
 * members.
 */
public final  class PayoffActivity$$InjectAdapter extends Binding<PayoffActivity> implements MembersInjector<PayoffActivity>, Provider<PayoffActivity> {
  private Binding<PayoffResultHandler> payoffResultHandler;
  private Binding<BaseActivity> supertype;

  public PayoffActivity$$InjectAdapter() {
    // Arguments: the provide key, the members-injection key, non-singleton, and the class this
    // binding is for.
    super("com.hp.linkreadersdk.payoff.PayoffActivity", "members/com.hp.linkreadersdk.payoff.PayoffActivity", false, PayoffActivity.class);
  }

  /**
   * Used internally to link the fields together.
   *
   * @param linker used to link the fields
   */
  @Override public void attach(Linker linker) {
    payoffResultHandler = (Binding<PayoffResultHandler>) linker.requestBinding("com.hp.linkreadersdk.payoff.PayoffResultHandler", PayoffActivity.class, getClass().getClassLoader());
    // A members key is requested for BaseActivity, so its fields are injected through its own
    // binding rather than constructed.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.hp.linkreadersdk.activity.BaseActivity", PayoffActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally get the dependencies of this field.
   *
   * @param getBindings is used to collection the result
   * @param injectMembersBindings is used to collection injectMembers dependencies
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are members-injection dependencies. getBindings stays empty because construction needs
    // no injected arguments.
    injectMembersBindings.add(payoffResultHandler);
    injectMembersBindings.add(supertype);
  }

  @Override public PayoffActivity get() {
    // Builds with the no-arg constructor, then fills the fields.
    PayoffActivity result = new PayoffActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Used internally to inject the fields of {@code object}.
   *
   * @param object to be injected
   */
  @Override public void injectMembers(PayoffActivity object) {
    object.payoffResultHandler = payoffResultHandler.get();
    // The subclass field is set first, then the supertype injects BaseActivity's fields.
    supertype.injectMembers(object);
  }
}
