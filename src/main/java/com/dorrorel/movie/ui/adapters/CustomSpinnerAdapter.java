/*
 * Turns a spinner into a multi-select list: row 0 is a header whose title shows how many entries
 * are selected, and every other row has a checkbox bound to its SpinnerData's selected flag.
 * Tapping a row or changing its checkbox updates that flag, rewrites the header title from
 * getSelectedCount and calls notifyDataSetChanged so the rows are drawn again. The same row view
 * serves both the closed spinner and its drop-down.
 */
package com.dorrorel.movie.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorrorel.movie.R;
import com.dorrorel.movie.data.model.SpinnerData;

import java.util.ArrayList;
import java.util.List;

public class CustomSpinnerAdapter extends ArrayAdapter<SpinnerData> {
    private Context mContext;
    /**
     * Holds the selection state; the constructor casts the passed list, so it must be an ArrayList
     * or construction throws ClassCastException.
     */
    private ArrayList<SpinnerData> listState;
    private CustomSpinnerAdapter myAdapter;
    /**
     * True only while getCustomView sets a checkbox from the data, so the checkbox listener
     * ignores that change.
     */
    private boolean isFromView = false;

    public CustomSpinnerAdapter(Context context, int resource, List<SpinnerData> objects) {
        super(context, resource, objects);
        mContext = context;
        this.listState = (ArrayList<SpinnerData>) objects;
        this.myAdapter = this;
    }

    /**
     * Flips the flag at position, then sets the header title: with 2 selected entries it becomes 2
     * followed by a fixed suffix, and with none it becomes the fixed prompt text.
     */
    private void toggleSelection(int position, View view) {
        listState.get(position).setSelected(!listState.get(position).isSelected());
        if (getSelectedCount() >= 1){
            listState.get(0).setTitle(getSelectedCount() + " انتخاب شده");
        }else {
            listState.get(0).setTitle("انتخاب کنید");
        }
        notifyDataSetChanged();
    }


    @Override
    public View getDropDownView(final int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Counts selected entries at indexes 0 to size-1. For example, with 5 entries indexes 0 to 4
     * are examined. An empty list gives 0.
     */
    public int getSelectedCount(){
        int count = 0;
        // Index 0 is counted too, but the header row gets no click listener and no visible
        // checkbox, so it is not toggled from the views.
        for (int i = 0; i < listState.size(); i++) {
            if (listState.get(i).isSelected()){
                count++;
            }
        }
        return count;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }


    public class ViewHolder {
        private TextView mTextView;
        private CheckBox mCheckBox;

        private ViewHolder() {}
    }

    public View getCustomView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater vi = LayoutInflater.from(mContext);
            convertView = vi.inflate(R.layout.checkbox_spinner_dropdown_layout, null);
            holder = new ViewHolder();
            holder.mTextView = (TextView) convertView.findViewById(R.id.text);
            holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mTextView.setText(listState.get(position).getTitle());
        // suppress the checked-change listener while the state is restored
        isFromView=true;
        holder.mCheckBox.setChecked(listState.get(position).isSelected());
        isFromView=false;
        if (position!=0){
            // The listener captures this position, and a reused row view gets a new listener on
            // its next bind.
            convertView.setOnClickListener(v -> toggleSelection(position, v));
        } else {
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }
        // the first row is the header and has no checkbox
        if (position==0){
            holder.mCheckBox.setVisibility(View.GONE);
        }else {
            holder.mCheckBox.setVisibility(View.VISIBLE);
        }
        holder.mCheckBox.setTag(position);
        // A new listener is attached on each bind and writes to the captured position; it acts
        // only when isFromView is false, then updates the header the same way toggleSelection
        // does.
        holder.mCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            int mPosition = (Integer) buttonView.getTag();
            if(!isFromView) {
                listState.get(position).setSelected(isChecked);
                if (getSelectedCount() >= 1){
                    listState.get(0).setTitle(getSelectedCount() + " انتخاب شده");
                }else {
                    listState.get(0).setTitle("انتخاب کنید");
                }
                notifyDataSetChanged();
            }


        });

        return convertView;
    }
}
