// Stand-in for the styled-dialogs library (eu.inmite.android.lib.dialogs), which no registry serves:
// a list of items with a cancel button; the picked item goes to the activity's IListDialogListener.
package eu.inmite.android.lib.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public class ListDialogFragment extends DialogFragment {

    /**
     * The context is ignored in this stub, while the library's builder keeps it to read resources.
     */
    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        final String[] items = args.getStringArray("items");
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the activity is tried as listener in this stub, while the library
                        // first tries the target fragment.
                        if (getActivity() instanceof IListDialogListener) {
                            ((IListDialogListener) getActivity()).onListItemSelected(items[which], which);
                        }
                    }
                })
                .setNegativeButton(args.getString("cancel"), null)
                .create();
    }

    public static class Builder extends DialogBuilder<Builder> {
        Builder(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        DialogFragment create() {
            return new ListDialogFragment();
        }

        public Builder setItems(String[] items) {
            args.putStringArray("items", items);
            return this;
        }

        public Builder setCancelButtonText(String text) {
            args.putString("cancel", text);
            return this;
        }
    }
}
