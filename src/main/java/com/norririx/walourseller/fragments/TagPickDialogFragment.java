/*
 * A dialog anchored at the bottom of the screen that lists one material's tags as a
 * multiple-choice list and hands the checked names and ids to the host activity. Callers set
 * parentId, and sonId for a child, before the dialog is shown. onCreateView reads the tags from
 * the material JSON array. The OK button gathers the checked rows, calls onItemsSelected and
 * dismisses the dialog.
 */
package com.norririx.walourseller.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norririx.walourseller.utils.ContentUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks tags of the chosen material (positions in the cached material list): a child's own tags
 * when it has some, else its parent's.
 */
public class TagPickDialogFragment extends DialogFragment {

    public interface OnItemSelectedListener {
        void onItemsSelected(ArrayList<String> names, ArrayList<String> ids);
    }

    /**
     * -1 means unset. If parentId is still -1, getJSONObject(-1) throws JSONException and the list
     * opens empty. A sonId of -1 selects the parent's own tags.
     */
    int parentId = -1;
    int sonId = -1;
    OnItemSelectedListener mCallback;

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setSonId(int sonId) {
        this.sonId = sonId;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnItemSelectedListener, or this cast throws
        // ClassCastException when the dialog attaches.
        mCallback = (OnItemSelectedListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        final ArrayList<String> names = new ArrayList<>();
        // names and ids grow together, so index i in one matches index i in the other; the OK
        // handler relies on that to pair each checked name with its id.
        final ArrayList<String> ids = new ArrayList<>();
        try {
            JSONObject material = new JSONArray(ContentUtils.getMaterial()).getJSONObject(parentId);
            // A child is used only when it has its own tags_arr. For example, parentId 2 and sonId
            // 0, with no tags_arr on son 0, still lists parent 2's tags. A sonId beyond the son
            // array, or a parent with no son key, throws and ends parsing.
            if (sonId >= 0 && material.getJSONArray("son").getJSONObject(sonId).has("tags_arr")) {
                material = material.getJSONArray("son").getJSONObject(sonId);
            }
            JSONArray tags = material.getJSONArray("tags_arr");
            for (int i = 0; i < tags.length(); i++) {
                names.add(tags.getJSONObject(i).getString("tag_name"));
                ids.add(tags.getJSONObject(i).getString("id"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        final ListView list = new ListView(getActivity());
        // In this mode the list tracks the checked rows itself, and isItemChecked reads that state
        // when OK is pressed.
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice, names));
        root.addView(list);
        Button ok = new Button(getActivity());
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> pickedNames = new ArrayList<>();
                ArrayList<String> pickedIds = new ArrayList<>();
                // Rows are scanned in list order, so the picks keep the material's order rather
                // than the order they were checked in. If nothing is checked, the callback gets
                // two empty lists.
                for (int i = 0; i < names.size(); i++) {
                    if (list.isItemChecked(i)) {
                        pickedNames.add(names.get(i));
                        pickedIds.add(ids.get(i));
                    }
                }
                // The callback runs before dismiss, while the dialog is still attached to the
                // activity.
                mCallback.onItemsSelected(pickedNames, pickedIds);
                dismiss();
            }
        });
        root.addView(ok);
        return root;
    }
}
