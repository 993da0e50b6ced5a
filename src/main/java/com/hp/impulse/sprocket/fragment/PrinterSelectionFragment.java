/*
 * Lists the stored printers for selection, shows a default printer above the list when one is
 * marked, and remembers the chosen printer's name under recentPrinterKey. A choice from the list
 * adapter or from the default entry saves that name, tells the host, and then pops the back stack.
 * The toolbar's back arrow pops the back stack and then calls onBackRequested. The host must
 * implement OnPrinterSelectionFragmentCallback, and both onAttach overloads enforce this. The
 * printers are loaded through ImpulseUtil in onCreateView.
 */
package com.hp.impulse.sprocket.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.adapter.PrinterListAdapter;
import com.hp.impulse.sprocket.interfaces.PrinterSelectionAdapterCallback;
import com.hp.impulse.sprocket.model.Printer;
import com.hp.impulse.sprocket.util.ImpulseUtil;
import com.hp.impulse.sprocket.util.StoreUtil;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class PrinterSelectionFragment extends Fragment implements PrinterSelectionAdapterCallback {

    /**
     * Preferences key under which onPrinterSelected stores the name of the last chosen printer.
     */
    public static String recentPrinterKey = "recent_printer";

    private ListView listView;
    private OnPrinterSelectionFragmentCallback callback;

    public static PrinterSelectionFragment newInstance(Printer[] printers) {
        Bundle args = new Bundle();
        args.putParcelableArray("printer_serializable_constant",printers);

        PrinterSelectionFragment printerFragment = new PrinterSelectionFragment();
        printerFragment.setArguments(args);
        return printerFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the callback interface fails here with a message that
            // names it.
            callback = (OnPrinterSelectionFragmentCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnPrinterSelectionFragmentCallback");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The Activity overload repeats the cast, so the callback is set whichever overload
            // the framework calls.
            callback = (OnPrinterSelectionFragmentCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnPrinterSelectionFragmentCallback");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_printer_list, container, false);
        TextView defaultPrinterName = (TextView) root.findViewById(R.id.default_printer_name);
        TextView defaultPrinterDetail = (TextView) root.findViewById(R.id.default_printer_detail);
        TextView recentTitle = (TextView) root.findViewById(R.id.recent_printer_title);
        TextView title = (TextView) root.findViewById(R.id.title_text);
        String fontName = this.getResources().getString(R.string.hpsimplifiedlight);
        // Loads the font whose name comes from a string resource and applies it, in normal style,
        // to the four text views.
        Typeface font = TypefaceUtils.load(getActivity().getAssets(), fontName);
        defaultPrinterName.setTypeface(font, Typeface.NORMAL);
        defaultPrinterDetail.setTypeface(font, Typeface.NORMAL);
        recentTitle.setTypeface(font, Typeface.NORMAL);
        title.setTypeface(font, Typeface.NORMAL);

        title.setText(getString(R.string.select_printer));

        Printer[] printers = ImpulseUtil.getPrinters(getContext());

        // The first non-null printer marked as default is used; when there is none, the recent
        // title and both default-printer views are hidden.
        Printer defaultPrinter = findDefaultPrinter(printers);
        if (defaultPrinter != null) {
            defaultPrinterName.setVisibility(View.VISIBLE);
            defaultPrinterDetail.setVisibility(View.VISIBLE);

            defaultPrinterName.setText(defaultPrinter.getName());
            // Tapping the default entry takes the same path as a list row, so that printer is
            // saved too and the screen closes.
            defaultPrinterName.setOnClickListener(v -> onPrinterItemClicked(defaultPrinter, v));
        } else {
            recentTitle.setVisibility(View.GONE);
            defaultPrinterName.setVisibility(View.GONE);
            defaultPrinterDetail.setVisibility(View.GONE);
        }

        listView = (ListView) root.findViewById(R.id.listview_printer);
        // Unlike MultiDevicesFragment, a single printer is not selected automatically here, and
        // rows use the simple row layout.
        listView.setAdapter(new PrinterListAdapter(getContext(), printers, this, R.layout.row_printer_simple));

        setupToolbar(root);

        return root;
    }

    void onPrinterItemClicked(Printer printer, View v) {
        onPrinterSelected(printer);
    }

    private Printer findDefaultPrinter(Printer[] printers) {

        // A null array or null elements are skipped, so the result is null rather than an
        // exception.
        if (printers != null) {
            for (Printer printer : printers) {
                if (printer != null && printer.isDefault()) {
                    return printer;
                }
            }
        }

        return null;
    }

    private void setupToolbar(View rootView) {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);

        // The host must be an AppCompatActivity, because its support action bar is replaced by
        // this layout's toolbar.
        AppCompatActivity activity = (AppCompatActivity) getActivity();

        activity.setSupportActionBar(toolbar);
        ActionBar ab = activity.getSupportActionBar();

        toolbar.setNavigationOnClickListener(v -> onBackClicked(v));

        // Read right after setSupportActionBar, so ab is the action bar that wraps this toolbar.
        configureActionBar(ab);
    }

    private void onBackClicked(View v) {
        // Pops this screen first and then tells the host that back was requested.
        getActivity().getSupportFragmentManager().popBackStack();
        callback.onBackRequested();
    }

    private void configureActionBar(ActionBar ab) {
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPrinterSelected(Printer printer) {
        // Saves the name, tells the host, and then pops the back stack; this order applies to list
        // rows and to the default entry alike.
        StoreUtil.saveString(recentPrinterKey, printer.getName(), getContext());
        callback.onPrinterSelected(printer);
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * onBackRequested is called only from the toolbar's navigation click.
     */
    public interface OnPrinterSelectionFragmentCallback {
        void onPrinterSelected(Printer printer);
        void onBackRequested();
    }

}
