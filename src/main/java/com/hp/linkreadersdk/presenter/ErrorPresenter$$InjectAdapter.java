/*
 * A Dagger binding that supplies ErrorPresenter by calling its no-argument constructor on each
 * get, with no members to inject.
 */
package com.hp.linkreadersdk.presenter;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class ErrorPresenter$$InjectAdapter extends Binding<ErrorPresenter> implements Provider<ErrorPresenter> {
    public ErrorPresenter$$InjectAdapter() {
        super("com.hp.linkreadersdk.presenter.ErrorPresenter", "members/com.hp.linkreadersdk.presenter.ErrorPresenter", false, ErrorPresenter.class);
    }

    @Override
    public ErrorPresenter get() {
        return new ErrorPresenter();
    }
}
