/*
 * Shows a bottom-anchored, untitled dialog with two lists: pick a material category, then one of
 * its subcategories. The top-level entries come from a JSON array cached in shared preferences,
 * and each entry carries a name, an id and a "son" array of children. Tapping a top-level row
 * reports the pick and refills the second list from that entry's children. Both picks reach the
 * host activity through OnItemSelectedListener, which the host must implement before the dialog
 * attaches. Names and ids sit in parallel lists, so index i of each refers to the same entry.
 */
package com.norririx.walourseller.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norririx.walourseller.R;
import com.norririx.walourseller.adapter.InventoryFilterListAdapter;
import com.norririx.walourseller.adapter.InventoryFilterListAdapter2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class MaterialPickDialogFragment extends DialogFragment {

    ListView hlv;
    ListView hlv2;
    InventoryFilterListAdapter sonListAdapter;
    JSONArray materialArrays;
    /**
     * Filled together with materialParentId, one element each per entry, so a row position indexes
     * both lists.
     */
    ArrayList<String> materialParent;
    ArrayList<String> materialParentId;
    /**
     * The child adapter wraps this same list object, so it is cleared and refilled on each
     * top-level click rather than replaced.
     */
    ArrayList<String> materialSon;
    ArrayList<String> materialSonId;

    /**
     * position is the tapped row; id and name are taken from the parallel lists at that row.
     */
    public interface OnItemSelectedListener {
        void onParentSelected(int position, String id, String name);

        void onChildSelected(int position, String id, String name);
    }

    OnItemSelectedListener mCallback;

    // Container Activity must implement this interface
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the listener fails here, when the dialog attaches,
            // rather than on the first click.
            mCallback = (OnItemSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
        // Created once per fragment instance, before onCreateView fills them.
        materialParent = new ArrayList<>();
        materialParentId = new ArrayList<>();
        materialSon = new ArrayList<>();
        materialSonId = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.filter_layout, container, false);


        hlv = (ListView) rootView.findViewById(R.id.filterList1);
        hlv2 = (ListView) rootView.findViewById(R.id.filterList2);

        String materials = getMaterial();

        try {
            // An empty or malformed preference string throws here, leaving both top-level lists
            // empty, so the first list shows no rows.
            materialArrays = new JSONArray(materials);
            for (int i = 0; i < materialArrays.length(); i++) {
                materialParent.add(materialArrays.getJSONObject(i).getString("name"));
                materialParentId.add(materialArrays.getJSONObject(i).getString("id"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        InventoryFilterListAdapter2 ifla = new InventoryFilterListAdapter2(materialParent, getActivity());
        hlv.setAdapter(ifla);
        hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The host hears of the parent pick before the child list is rebuilt below.
                mCallback.onParentSelected(position, materialParentId.get(position), materialParent.get(position));

                try {
                    // A missing or non-array "son" value throws JSONException, which the catch
                    // handles by emptying the child list.
                    JSONArray sonMaterialArrays = new JSONArray(materialArrays.getJSONObject(position).getJSONArray("son").toString());
                    materialSon.clear();
                    materialSonId.clear();
                    for (int j = 0; j < sonMaterialArrays.length(); j++) {
                        materialSon.add(sonMaterialArrays.getJSONObject(j).getString("name"));
                        materialSonId.add(sonMaterialArrays.getJSONObject(j).getString("id"));

                        hlv2.setAdapter(sonListAdapter);
                    }
                    // An empty "son" array sets no adapter above, so the list is told here.
                    sonListAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    materialSon.clear();
                    sonListAdapter.notifyDataSetChanged();
                }
            }
        });


        // Assigned after the parent listener is installed, but clicks only arrive once the view
        // has been returned, so the listener finds it set.
        sonListAdapter = new InventoryFilterListAdapter(materialSon, getActivity());
        hlv2.setAdapter(sonListAdapter);
        hlv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes materialSonId and materialSon, which were filled together for
                // the last parent picked.
                mCallback.onChildSelected(position, materialSonId.get(position), materialSon.get(position));
            }
        });

        return rootView;
    }

    public String getMaterial() {

        // Reads key "material" from the private "material" preferences file; with nothing stored,
        // the empty default fails to parse in onCreateView.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("material", getActivity().MODE_PRIVATE);

        String material = sharedPreferences.getString("material", "");

        return material;
    }


}
