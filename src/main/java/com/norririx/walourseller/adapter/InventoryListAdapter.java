/*
 * Shows inventory items in a PinnedSectionListView grouped by day, with a pinned date header row
 * before each run of same-day items. notifyDataSetChanged flattens inventoryBeans into three
 * parallel lists indexed by row position: itemType (0 header, 1 item), timeList (date text for
 * headers) and itemList (the date string or the InventoryBean). getCount, getView and
 * getItemViewType read only those lists, so after setInventoryBeans or any change to the beans,
 * notifyDataSetChanged must run before the new rows appear. In edit mode each item row shows a
 * checkbox whose ticks add or remove the item id in toDeleteId, and the inner listener reports
 * this to InventoryActivity.
 */
package com.norririx.walourseller.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norririx.walourseller.R;
import com.norririx.walourseller.activities.InventoryActivity;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.beans.InventoryBean;
import com.norririx.walourseller.utils.ContentUtils;
import com.norririx.walourseller.utils.DisplayParams;
import com.norririx.walourseller.view.PinnedSectionListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class InventoryListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    ArrayList<InventoryBean> inventoryBeans;
    Context context;
    /**
     * Controls only whether item rows show their remove checkbox; setEditMode does not refresh
     * anything, so rows change when getView next runs for them.
     */
    boolean isEditMode = false;
    public ArrayList<Integer> itemType;
    ArrayList<String> timeList;
    /**
     * Untyped on purpose of mixed content: a String at header positions and an InventoryBean at
     * item positions, aligned with itemType.
     */
    ArrayList itemList;
    /**
     * Ids of items ticked for removal; getToDeleteId hands out this same list object, so callers
     * see later ticks.
     */
    ArrayList<String> toDeleteId;

    public InventoryListAdapter(ArrayList<InventoryBean> inventoryBeans, Context context) {
        this.inventoryBeans = inventoryBeans;
        this.context = context;
        itemType = new ArrayList<>();
        timeList = new ArrayList<>();
        itemList = new ArrayList();
        toDeleteId = new ArrayList<>();
    }

    public ArrayList<String> getToDeleteId() {
        return toDeleteId;
    }

    public void setToDeleteId(ArrayList<String> toDeleteId) {
        this.toDeleteId = toDeleteId;
    }

    public ArrayList<InventoryBean> getInventoryBeans() {
        return inventoryBeans;
    }

    public void setInventoryBeans(ArrayList<InventoryBean> inventoryBeans) {
        this.inventoryBeans = inventoryBeans;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    @Override
    public void notifyDataSetChanged() {
        // "0" never equals a yyyy-MM-dd string, so the first bean always opens a header row.
        String currentDate = "0";

        itemType.clear();
        timeList.clear();
        itemList.clear();
        Calendar calendar = Calendar.getInstance();

        // Insert a date header row (type 0) whenever the day changes, followed by item rows (type 1)
        for(InventoryBean inventoryBean : inventoryBeans) {
            String timeString = inventoryBean.getTime();
            // The bean's time is a decimal string of seconds; multiplying by 1000 gives
            // milliseconds, e.g. "1500000000" becomes 1500000000000. A non-numeric string makes
            // parseLong throw and stops the rebuild.
            long time = Long.parseLong(timeString) * 1000;
            calendar.setTimeInMillis(time);
            Log.d("date", calendar.getTime() + "");
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // The day comes from the device's default time zone, which both Calendar.getInstance
            // and SimpleDateFormat use here.
            String dateString = dateFormat.format(calendar.getTime());
            Log.d("dateString", dateString);
            // A header is added only when the day differs from the previous bean's day. Days A, A,
            // B give itemType [0,1,1,0,1] and timeList [A,"1","1",B,"1"]. Unsorted beans A, B, A
            // would give three headers.
            if(!dateString.equals(currentDate)) {
                itemType.add(0);
                currentDate = dateString;
                timeList.add(currentDate);
                itemList.add(currentDate);
            }
            itemType.add(1);
            // The "1" filler keeps timeList as long as itemType; it is never shown because getView
            // reads timeList only at header positions.
            timeList.add("1");
            itemList.add(inventoryBean);
        }
        Log.d("itemType", itemType.toString());
        Log.d("timeList", timeList.toString());
        // Observers read the new count, so they are told once the lists are rebuilt.
        super.notifyDataSetChanged();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 0;
    }

    @Override
    public int getCount() {
        return itemType.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's type Integer, not the bean; the bean lives in itemList at the same
        // position.
        return itemType.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Both branches inflate a new row instead of reusing convertView, so every field set below
        // starts from the layout's defaults.
        if(itemType.get(position) == 0) {
            convertView = LayoutInflater.from(context).inflate(R.layout.common_string_item, null);
            TextView textView = (TextView) convertView.findViewById(R.id.textViewItemContent);
            textView.setText(timeList.get(position));
        } else {

            convertView = LayoutInflater.from(context).inflate(R.layout.inventory_list_item, null);
            ImageButton deleteImageButton = (ImageButton) convertView.findViewById(R.id.imageButtonRemoveAction);
            CheckBox removeCheckbox = (CheckBox) convertView.findViewById(R.id.checkBoxRemove);

            if (isEditMode())
                removeCheckbox.setVisibility(View.VISIBLE);
            else
                removeCheckbox.setVisibility(View.GONE);

            InventoryBean inventoryBean = (InventoryBean) itemList.get(position);

            TextView title = (TextView) convertView.findViewById(R.id.textView34);
            TextView price = (TextView) convertView.findViewById(R.id.textView23);
            TextView material = (TextView) convertView.findViewById(R.id.textView21);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView7);

            imageView.setTag(inventoryBean.getCover_image().getImage());

            // 80 dp converted to pixels; Picasso decodes the cover to this square size,
            // centre-cropped, in RGB_565, which uses 2 bytes per pixel instead of ARGB_8888's 4.
            int raw = DisplayParams.getInstance(BaseApp.getAppContext()).dip2px(80.0F);
            if (inventoryBean.getCover_image().getImage() != null && !inventoryBean.getCover_image().getImage().equals("")) {
                Picasso.with(BaseApp.getAppContext()).load(inventoryBean.getCover_image().getImage()).placeholder(R.drawable.product_placeholder_s).config(Bitmap.Config.RGB_565).resize(raw, raw).centerCrop().into(imageView);
            } else {
                imageView.setImageResource(R.drawable.product_placeholder_s);
            }

            title.setText(inventoryBean.getTitle());
            price.setText("\uffe5" + ContentUtils.formatPrice(inventoryBean.getReference_price()));
            // Material text is set only when MATERIAL_MAP knows the id; otherwise the view keeps
            // whatever the layout defines.
            if (BaseApp.MATERIAL_MAP.get(inventoryBean.getMaterial_id()) != null)
                material.setText(BaseApp.MATERIAL_MAP.get(inventoryBean.getMaterial_id()));
            convertView.setTag(inventoryBean.getId());
            // The checkbox carries the item id in its tag so the listener can tell which item was
            // toggled.
            removeCheckbox.setTag(inventoryBean.getId());
            // The checked state is restored before the listener is attached below, so restoring a
            // tick does not add the id to toDeleteId a second time.
            if (toDeleteId.contains(inventoryBean.getId())) {
                removeCheckbox.setChecked(true);
            } else {
                removeCheckbox.setChecked(false);
            }
            removeCheckbox.setOnCheckedChangeListener(new deleteOnCheckListener());

        }

        return convertView;
    }

    /**
     * Keeps toDeleteId in step with the checkboxes and, in InventoryActivity, toggles the delete
     * prompt.
     */
    class deleteOnCheckListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            if (isChecked) {
                // Ticking appends the id; unticking removes the first matching occurrence.
                toDeleteId.add((String) buttonView.getTag());
            } else {
                toDeleteId.remove((String) buttonView.getTag());
            }

            // With any other context the list is still updated, but no delete prompt is shown or
            // hidden.
            if (!(context instanceof InventoryActivity)) {
                return;
            }
            if (toDeleteId.size() > 0) {
                ((InventoryActivity) context).showInventoryDeleteTextView();
            } else {
                ((InventoryActivity) context).hideInventoryDeleteTextView();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 0 for header rows and 1 for item rows; isItemViewTypePinned pins only type 0.
        return itemType.get(position);
    }
}
