// Stand-in for the styled-dialogs library (eu.inmite.android.lib.dialogs), which no registry serves:
// what both builders share; the texts travel to the dialog fragment as its arguments.
package eu.inmite.android.lib.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

abstract class DialogBuilder<T extends DialogBuilder<T>> {
    final Bundle args = new Bundle();
    private final FragmentManager fragmentManager;

    DialogBuilder(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    abstract DialogFragment create();

    @SuppressWarnings("unchecked")
    public T setTitle(String title) {
        args.putString("title", title);
        return (T) this;
    }

    public DialogFragment show() {
        DialogFragment fragment = create();
        fragment.setArguments(args);
        fragment.show(fragmentManager, fragment.getClass().getSimpleName());
        return fragment;
    }
}
