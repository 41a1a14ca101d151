// Stand-in for the styled-dialogs library (eu.inmite.android.lib.dialogs), which no registry serves:
// a title with positive and negative buttons, reported to the activity's ISimpleDialogListener.
package eu.inmite.android.lib.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public class SimpleDialogFragment extends DialogFragment {

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setPositiveButton(args.getString("positive"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request code passed is always 0 in this stub, while the library
                        // passes the one set on its builder, and tries the target fragment as
                        // listener before the activity.
                        if (getActivity() instanceof ISimpleDialogListener) {
                            ((ISimpleDialogListener) getActivity()).onPositiveButtonClicked(0);
                        }
                    }
                })
                .setNegativeButton(args.getString("negative"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getActivity() instanceof ISimpleDialogListener) {
                            ((ISimpleDialogListener) getActivity()).onNegativeButtonClicked(0);
                        }
                    }
                })
                .create();
    }

    /**
     * This builder offers no neutral button, so onNeutralButtonClicked is never called here,
     * unlike the library, which can show one.
     */
    public static class Builder extends DialogBuilder<Builder> {
        Builder(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        DialogFragment create() {
            return new SimpleDialogFragment();
        }

        public Builder setPositiveButtonText(String text) {
            args.putString("positive", text);
            return this;
        }

        public Builder setNegativeButtonText(String text) {
            args.putString("negative", text);
            return this;
        }
    }
}
