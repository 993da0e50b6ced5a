/*
 * Shows a full-screen page whose single button is bound through ButterKnife when the view is
 * created. The binding is released again when the view is destroyed, so the button field is valid
 * only between onCreateView and onDestroyView.
 */
package com.hp.impulse.sprocket.fragment.hp_600_fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hp.impulse.sprocket.R;

/**
 * Fragment for showing the enable wifi screen.
 */
public class WifiModeFragment extends Fragment {
  @BindView(R.id.mEnableWifiNextButton)
  public Button mWifiDialogButtonNextButton;
  private Unbinder mUnbinder;

  public WifiModeFragment() {
    // Required empty public constructor
  }

  /**
   * Takes no arguments, so the instance needs no Bundle.
   */
  public static WifiModeFragment newInstance() {
    return new WifiModeFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.view_enable_full_sprocket_exp, container, false);
    // Binding must happen before the listener is set, because the button field is null until then.
    mUnbinder = ButterKnife.bind(this, view);
    mWifiDialogButtonNextButton.setOnClickListener(v -> {
    });
    return view;
  }

  /**
   * Clears the button field. After this, the next onCreateView creates a fresh binding.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    mUnbinder.unbind();
  }
}
