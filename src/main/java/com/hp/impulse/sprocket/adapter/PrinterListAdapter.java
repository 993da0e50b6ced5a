/*
 * Adapter that shows printer names in a list and reports a tapped printer through the selection
 * callback. The constructor copies the given array into its own list, dropping null entries and,
 * unless the regular printer dialog layout is used, inactive printers; getCount and getItem read
 * only this filtered list. getView inflates the caller's layout once per recycled row and caches
 * its views in a holder stored as the view tag. On each call it sets the name, the font and a
 * click listener bound to that position's printer.
 */
package com.hp.impulse.sprocket.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.interfaces.PrinterSelectionAdapterCallback;
import com.hp.impulse.sprocket.model.Printer;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class PrinterListAdapter extends BaseAdapter {
    private ArrayList<Printer> printers;
    private LayoutInflater inflater;
    private PrinterSelectionAdapterCallback callback;
    private Context context;
    private int layoutResId;


    public PrinterListAdapter(Context context, Printer[] printers, PrinterSelectionAdapterCallback printerSelectionAdapterCallback,final int layoutResId) {
        this.layoutResId = layoutResId;
        this.callback = printerSelectionAdapterCallback;
        this.printers = new ArrayList<>();

        for (Printer printer: printers) {
            if (printer != null) {
                // Inactive printers are only listed with the regular printer layout
                if (printer.isInactive() == false || R.layout.regular_printer_dialog_adapter_item == this.layoutResId) {
                    this.printers.add(printer);
                }
            }
        }

        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return printers.size();
    }

    @Override
    public Object getItem(int i) {
        return printers.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        MyViewHolder holder;
        // A recycled row already carries its holder in the tag, so findViewById runs only for
        // newly inflated rows.
        if (view == null) {
            view = inflater.inflate(this.layoutResId, viewGroup, false);
            holder = new MyViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (MyViewHolder) view.getTag();
        }

        final Printer printer = (Printer) getItem(i);
        String printerLabel = printer.getName();

        String medium = this.context.getResources().getString(R.string.font_medium);

        // The medium font is resolved from a string resource and loaded on every getView call, not
        // only for new rows.
        Typeface typeface = TypefaceUtils.load(context.getAssets(), medium);
        holder.nameText.setTypeface(typeface, Typeface.NORMAL);
        holder.nameText.setText(printerLabel);
        // The listener is replaced on each bind, so a recycled row reports the printer now at this
        // position, not the one it showed before.
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(printer, v);
            }
        });

        return view;
    }

    final void onItemClick(Printer printer, View itemView) {
        callback.onPrinterSelected(printer);
    }

    private class MyViewHolder {
        public TextView nameText;
        public ImageView iconView;

        public MyViewHolder(View itemView) {
            nameText = (TextView) itemView.findViewById(R.id.printer_name);
            iconView = (ImageView) itemView.findViewById(R.id.printer_icon);
        }
    }
}
