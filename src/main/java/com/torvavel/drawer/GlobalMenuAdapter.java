/*
 * Shows the names in DataHandler.categoryList as drawer rows, each label with its first letter
 * upper-cased, and passes a tapped row's raw name to the main activity's setCategoryData. It
 * stores no items of its own: count and items are read from the static list on every call, so
 * after that list changes only notifyDataSetChanged, through setItems, is needed to redraw.
 */
package com.torvavel.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import renbetix.hotdesibhabhivideos.RenbeTixMainActivity;
import renbetix.hotdesibhabhivideos.R;

public class GlobalMenuAdapter extends ArrayAdapter<String> {

    private final LayoutInflater inflater;
    private final Context mContext;


    public GlobalMenuAdapter(Context activity) {
        // Resource id 0 and no backing list, since getView inflates its own layout and the count
        // and items are overridden.
        super(activity, 0);
        mContext = activity;
        inflater = LayoutInflater.from(activity);
    }


    /**
     * Nothing is copied; the notify makes the list reread DataHandler.categoryList.
     */
    public void setItems() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return DataHandler.categoryList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public String getItem(int position) {

        // position must be below categoryList.size(); the list is read live, so changing it
        // without a notify can leave rows stale.
        return DataHandler.categoryList.get(position);
    }

    @Override
    public int getViewTypeCount() {

        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MenuItemViewHolder holder;
        // A new row gets a holder stored as its tag; a recycled row reuses that holder instead of
        // finding its views again.
        if (convertView == null) {
            holder = new MenuItemViewHolder();
            convertView = inflater.inflate(R.layout.desivideoslabitem_global_menu, parent, false);
            holder.llGroup = (LinearLayout) convertView.findViewById(R.id.llGroup);
            holder.tvLabel = (TextView) convertView.findViewById(R.id.tvLabel);
            convertView.setTag(holder);
        } else {
            holder = (MenuItemViewHolder) convertView.getTag();
        }
        final String label = getItem(position);
        // "all" is shown as "All"; an empty name would throw at charAt(0).
        holder.tvLabel.setText((""+label.charAt(0)).toUpperCase()+""+label.subSequence(1, label.length()));
        // Set again on every bind so a recycled row sends its current label; the adapter's context
        // must be the main activity for the cast.
        holder.llGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                ((RenbeTixMainActivity) mContext)
                        .setCategoryData(label);
            }
        });
        return convertView;
    }


    public static class GlobalMenuItem {

        public String label, pname;
        public int positionMenu;

        private GlobalMenuItem() {

        }

        public GlobalMenuItem(String label, String pname, int position) {
            this.label = label;
            this.pname = pname;
            this.positionMenu = position;

        }

        /**
         * The private constructor leaves label and pname null and positionMenu 0.
         */
        public static GlobalMenuItem dividerMenuItem() {

            return new GlobalMenuItem();
        }
    }


    private class MenuItemViewHolder {
        TextView tvLabel;
        LinearLayout llGroup;


    }
}
