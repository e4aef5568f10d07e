package com.lorvevia.ergedd.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvevia.ergedd.R;

import java.util.List;

/**
 * A titled list to pick one entry from. Entry i shows names[i]; a tap closes the dialog and hands
 * the listener i and values[i], so names and values must have the same length.
 */
public class ZZListDialog extends Dialog {

    /**
     * Told the position and the value of the picked entry.
     */
    public interface DialogOnItemClickLister {
        void onClick(int position, String value);
    }

    public ZZListDialog(Activity activity, String title, List<String> names, final List<String> values,
                        final DialogOnItemClickLister lister) {
        super(activity, R.style.ZZDialogDimEnabled);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_zz_list);
        setCanceledOnTouchOutside(true);

        ((TextView) findViewById(R.id.title)).setText(title);
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(activity, R.layout.item_zz_list, R.id.title, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (lister != null) {
                lister.onClick(position, values.get(position));
            }
        });
    }
}
