/*
 * Shows consumption points with their department names in list rows and narrows them with a typed
 * search. The constructor points both the full list and the shown list at the caller's list. The
 * rows, count and ids are read from the shown list. The Filter searches the full list and replaces
 * the shown list with its result, then tells the list view to redraw.
 */
package abs.la.activity.adapters;

import abs.la.R;
import abs.la.dao.ConsumptionPoint;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SourceDepartmentsAdapter extends BaseAdapter implements Filterable {
    /**
     * The filtered list this instance shows; each adapter keeps its own.
     */
    protected List<ConsumptionPoint> temporarylist;
    private LayoutInflater inflater;
    /**
     * The full list that every filter run searches; the shown list is either this object or a
     * subset built from it.
     */
    private List<ConsumptionPoint> consumptionPointsList;
    private SourceDepartmentsAdapter.ViewHolder holder;

    public SourceDepartmentsAdapter(Activity act, List<ConsumptionPoint> consumptionPointsList) {
        this.consumptionPointsList = consumptionPointsList;
        // The shown list starts as the same object as the full list, so all points are shown until
        // a filter runs.
        temporarylist = consumptionPointsList;


        inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        if (temporarylist != null) {
            return temporarylist.size();
        }
        return 0;
    }

    @Override
    public ConsumptionPoint getItem(int position) {
        // A position at or past the end of the shown list gives null, e.g. position 3 in a 3-item
        // list.
        if (temporarylist.size() > position) {
            return temporarylist.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        ConsumptionPoint item = getItem(position);

        // A null item gives id 0; otherwise the id is the consumption point id.
        return item != null ? item.getConsumptionPointId() : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    /**
     * This method is used populate the view of List View rows inside the source departments list
     *
     * @param position    It is the position of list item.
     * @param convertView Duplicate view in the convertView
     * @param parent      Parent view inside which the list view is placed
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates the row and finds its two text views once; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.list_source_departments, null);
            holder = new SourceDepartmentsAdapter.ViewHolder();
            holder.departmentName = convertView.findViewById(R.id.departmentName);
            holder.consumptionPointName = convertView.findViewById(R.id.consumptionPointName);

            convertView.setTag(holder);
        } else {
            holder = (SourceDepartmentsAdapter.ViewHolder) convertView.getTag();
        }

        ConsumptionPoint consumptionPoint = temporarylist.get(position);

        // A null entry returns the row without setting its texts.
        if (consumptionPoint == null) {
            return convertView;
        }

        holder.consumptionPointName.setText(consumptionPoint.getConsPointName());
        holder.departmentName.setText(consumptionPoint.getDepartmentName());

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                // Replaces this adapter's shown list with the filtered result.
                temporarylist = (List<ConsumptionPoint>) results.values;
                SourceDepartmentsAdapter.this.notifyDataSetChanged();

            }

            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                Filter.FilterResults filterResults = new Filter.FilterResults();
                List<ConsumptionPoint> arrayList = new ArrayList<>();
                // A null or empty query publishes the full list. Otherwise a point matches when
                // its name and department name, joined and lower-cased, contain the lower-cased
                // query; e.g. "Ward A" with "Surgery" gives "ward asurgery", so "asur" matches
                // across the join.
                if (constraint != null && constraint.length() != 0) {

                    for (int i = 0; i < consumptionPointsList.size(); i++) {
                        ConsumptionPoint kr = consumptionPointsList.get(i);
                        String searchtext = kr.getConsPointName() + kr.getDepartmentName();
                        if (searchtext.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            arrayList.add(consumptionPointsList.get(i));
                        }
                    }
                    filterResults.values = arrayList;
                    filterResults.count = arrayList.size();

                } else {
                    // Publishes the full list object itself, so the shown list again shares it.
                    filterResults.values = consumptionPointsList;
                    filterResults.count = consumptionPointsList.size();
                }

                return filterResults;
            }
        };
    }


    public List<ConsumptionPoint> getConsumptionPointsList() {
        return consumptionPointsList;
    }

    /**
     * Changes only the list that later filter runs search; the shown list stays as it is until
     * publishResults replaces it.
     */
    public void setConsumptionPointsList(List<ConsumptionPoint> consumptionPointsList) {
        this.consumptionPointsList = consumptionPointsList;
    }

    static class ViewHolder {
        TextView consumptionPointName;
        TextView departmentName;
    }


}
