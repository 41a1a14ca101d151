/*
 * Lets the user pick a material as a filter and returns its id to the caller through setResult.
 * getMaterial supplies a JSON array string, and the top list shows each entry's name below an
 * extra header row meaning all. Tapping the header returns an empty id. Tapping an entry without a
 * son array returns that entry's id, while one with a son array fills the second list with its
 * children, and tapping a child returns its id. Tapping the outer container or the title bar
 * closes the screen without setting a result here.
 */
package com.norririx.walourseller.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norririx.walourseller.R;
import com.norririx.walourseller.adapter.InventoryFilterListAdapter;
import com.norririx.walourseller.adapter.InventoryFilterListAdapter2;
import com.norririx.walourseller.base.BaseActivity;
import com.norririx.walourseller.utils.DisplayParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class FilterActivity extends BaseActivity {
	
	ListView hlv;
	ListView hlv2;
	
	/**
	 * materialSon and materialSonId are filled in step, so one row position in the second list
	 * indexes both.
	 */
	ArrayList<String> materialParent;
	ArrayList<String> materialSon;
	ArrayList<String> materialSonId;
	
	InventoryFilterListAdapter sonListAdapter;
	
	/**
	 * Kept as a field so the click handler can read the tapped parent's id and son array.
	 */
	JSONArray materialArrays;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter);
		
		LinearLayout container = (LinearLayout) findViewById(R.id.inventtoryFilter);
		container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		titleBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
		
		hlv = (ListView) findViewById(R.id.filterList1);
		hlv2 = (ListView) findViewById(R.id.filterList2);
		
		materialParent = new ArrayList<String>();
		materialSon = new ArrayList<String>();
		materialSonId = new ArrayList<>();
		
		String materials = getMaterial();
		try {
			// On a parse error the top list keeps the names added so far; if the string does not
			// parse at all, only the header row appears.
			materialArrays = new JSONArray(materials);
			for (int i=0;i<materialArrays.length();i++){
				materialParent.add(materialArrays.getJSONObject(i).getString("name"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		View headerView = LayoutInflater.from(this).inflate(R.layout.filtertextview2, null);
		TextView textView = (TextView) headerView.findViewById(R.id.textView37);
		textView.setText("全部");
		hlv.addHeaderView(headerView);
		
		InventoryFilterListAdapter2 adapter = new InventoryFilterListAdapter2(materialParent, this);
		
		hlv.setAdapter(adapter);
		hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
				// Drops any checked child before the second list is refilled or the screen closes.
				hlv2.clearChoices();
				// position 0 is the "all" header, so materials start at i-1
				if (i==0){
					Intent data = new Intent().putExtra("id", "");
					setResult(RESULT_OK, data);
					onBackPressed();
				}else{
					try {
						if (!materialArrays.getJSONObject(i-1).has("son")){
							Intent data = new Intent().putExtra("id", materialArrays.getJSONObject(i-1).getString("id"));
							setResult(RESULT_OK, data);
							onBackPressed();
							return;
						}
						// Both child lists are cleared first, so the second list is replaced
						// rather than appended to.
						JSONArray sonMaterialArrays = new JSONArray(materialArrays.getJSONObject(i-1).getJSONArray("son").toString());
						materialSon.clear();
						materialSonId.clear();
						for (int j=0;j<sonMaterialArrays.length();j++){
							materialSon.add(sonMaterialArrays.getJSONObject(j).getString("name"));
							materialSonId.add( sonMaterialArrays.getJSONObject(j).getString("id"));
							
							// sonListAdapter is assigned later in onCreate, before any tap can
							// reach this handler.
							sonListAdapter.notifyDataSetChanged();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						materialSon.clear();
						// Empties the visible child list so the failed parent shows no children.
						sonListAdapter.notifyDataSetChanged();
					}
					
					
				}
			}
		});
		
		
		
		sonListAdapter = new InventoryFilterListAdapter(materialSon, this);
		
		hlv2.setAdapter(sonListAdapter);
		hlv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i,
					long l) {
				// Position i indexes materialSonId directly because this list has no header row.
				Intent data = new Intent().putExtra("id", materialSonId.get(i));
				setResult(RESULT_OK, data);
				onBackPressed();
			}
		});
		
		// Each list gets 60% of the screen height; on a 1920-pixel screen that is 1152 pixels.
		hlv.getLayoutParams().height = (int) (0.6*DisplayParams.getInstance(FilterActivity.this).screenHeight);
		hlv2.getLayoutParams().height = (int) (0.6*DisplayParams.getInstance(FilterActivity.this).screenHeight);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_filter, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		
	}

}
