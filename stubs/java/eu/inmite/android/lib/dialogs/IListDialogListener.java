// Stand-in for the styled-dialogs library (eu.inmite.android.lib.dialogs), which no registry serves:
// the listener that a ListDialogFragment calls back on its activity.
package eu.inmite.android.lib.dialogs;

public interface IListDialogListener {
    void onListItemSelected(String value, int number);
}
