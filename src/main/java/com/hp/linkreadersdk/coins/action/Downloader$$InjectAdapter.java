/*
 * Dagger binding for the singleton Downloader. get builds one through the no-argument constructor
 * and then injects its DownloadManager field, while injectMembers fills an existing instance.
 * attach must run before either, since the DownloadManager binding is null until then.
 */
package com.hp.linkreadersdk.coins.action;

import android.app.DownloadManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class Downloader$$InjectAdapter extends Binding<Downloader> implements Provider<Downloader>, MembersInjector<Downloader> {
  private Binding<DownloadManager> downloadManager;

  public Downloader$$InjectAdapter() {
    super("com.hp.linkreadersdk.coins.action.Downloader", "members/com.hp.linkreadersdk.coins.action.Downloader", true, Downloader.class);
  }

  @Override
  public void attach(Linker linker) {
    downloadManager = (Binding<DownloadManager>) linker.requestBinding("android.app.DownloadManager", Downloader.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listed as a members dependency because DownloadManager is an injected field, not a
    // constructor argument.
    injectMembersBindings.add(downloadManager);
  }

  @Override
  public Downloader get() {
    Downloader result = new Downloader();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(Downloader object) {
    object.downloadManager = downloadManager.get();
  }

}
