// Stand-in for the styled-dialogs library (eu.inmite.android.lib.dialogs), which no registry serves:
// the listener that a SimpleDialogFragment calls back on its activity.
package eu.inmite.android.lib.dialogs;

public interface ISimpleDialogListener {
    void onPositiveButtonClicked(int requestCode);

    void onNegativeButtonClicked(int requestCode);

    void onNeutralButtonClicked(int requestCode);
}
