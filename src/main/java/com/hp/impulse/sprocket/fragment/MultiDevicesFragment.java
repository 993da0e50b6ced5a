/*
 * Lists the stored printers so the user can choose one, and passes any choice to the host, which
 * must implement OnPrinterSelectionFragmentCallback. Both onAttach overloads set the callback, so
 * a wrong host fails early with a ClassCastException that names it. When exactly one printer is
 * stored, it is selected automatically during view creation, and the list is still built
 * afterwards.
 */
package com.hp.impulse.sprocket.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.DeviceActivity;
import com.hp.impulse.sprocket.adapter.PrinterListAdapter;
import com.hp.impulse.sprocket.interfaces.PrinterSelectionAdapterCallback;
import com.hp.impulse.sprocket.model.Printer;
import com.hp.impulse.sprocket.util.ImpulseUtil;

public class MultiDevicesFragment extends Fragment implements PrinterSelectionAdapterCallback {
    private ListView listView;
    private OnPrinterSelectionFragmentCallback callback;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Switches the host activity's window to full screen as soon as this fragment is created.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callback = (OnPrinterSelectionFragmentCallback) context;
        } catch (ClassCastException e) {
            // Rethrows with a message that names the host, in place of the bare cast failure.
            throw new ClassCastException(context.toString()
                    + " must implement OnPrinterSelectionFragmentCallback");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callback = (OnPrinterSelectionFragmentCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnPrinterSelectionFragmentCallback");
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_multi_device, container, false);

        // The layout has a toolbar and a default-printer section that this screen does not use, so
        // they are hidden; hideView needs each of these ids to exist in the layout.
        hideView(R.id.toolbar,root);
        hideView(R.id.recent_printer_title,root);
        hideView(R.id.default_printer_name,root);
        hideView(R.id.default_printer_detail,root);

        Printer[] printers = ImpulseUtil.getPrinters(getActivity());
        // printers is taken to be non-null, since printers.length on the next line would throw
        // otherwise.
        assert printers != null;
        // With exactly one printer the host is told at once, before the adapter is set; with zero
        // or several the user must tap a row.
        if (printers.length == 1) {
            onPrinterSelected(printers[0]);
        }
        listView = (ListView) root.findViewById(R.id.listview_printer);
        // Passes this fragment as the adapter's callback, so row taps come back through
        // onPrinterSelected.
        listView.setAdapter(new PrinterListAdapter(getContext(), printers, this, R.layout.row_printer));

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((DeviceActivity) getActivity()).setToolbarTitle(ApplicationController.getApplicationControlerContext().getString(R.string.printer_select_add_device));
    }

    private void hideView(int id, View rootView) {
        View v = rootView.findViewById(id);
        v.setVisibility(View.GONE);
    }

    @Override
    public void onPrinterSelected(Printer printer) {
        // Only forwards the choice to the host; nothing is stored here, unlike in
        // PrinterSelectionFragment.
        callback.onPrinterSelected(printer);
    }

    public interface OnPrinterSelectionFragmentCallback {
        void onPrinterSelected(Printer sprocket);
    }
}
