/*
 * Dagger 1 binding that fills the injected fields of an existing HeadlessCaptureManager. attach
 * asks the linker for the Presenter binding and for the members binding of CaptureManagerBase, and
 * getDependencies reports both as members-injection dependencies. injectMembers sets presenter and
 * then lets the supertype binding fill the inherited fields. attach must run before injectMembers,
 * because both bindings stay null until then.
 */
package com.hp.linkreadersdk;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * The type Headless capture manager $$ inject adapter.
 */
public final class HeadlessCaptureManager$$InjectAdapter extends Binding<HeadlessCaptureManager> implements MembersInjector<HeadlessCaptureManager> {
  private Binding<Presenter> presenter;
  private Binding<CaptureManagerBase> supertype;

  /**
   * Instantiates a new Headless capture manager $$ inject adapter.
   */
  public HeadlessCaptureManager$$InjectAdapter() {
    // A null provide key with a "members/" key means this binding only injects members of an
    // instance created elsewhere, and false marks it as not a singleton.
    super(null, "members/com.hp.linkreadersdk.HeadlessCaptureManager", false, HeadlessCaptureManager.class);
  }

  @Override public void attach(Linker linker) {
    presenter = (Binding<Presenter>)linker.requestBinding("com.hp.linkreadersdk.Presenter", HeadlessCaptureManager.class, getClass().getClassLoader());
    supertype = (Binding<CaptureManagerBase>)linker.requestBinding("members/com.hp.linkreadersdk.CaptureManagerBase", HeadlessCaptureManager.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(presenter);
    injectMembersBindings.add(supertype);
  }

  @Override public void injectMembers(HeadlessCaptureManager object) {
    object.presenter = presenter.get();
    supertype.injectMembers(object);
  }
}
