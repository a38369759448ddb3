/*
 * Drawer list with a header holding favourites and downloads links and a category section, with
 * the category rows from GlobalMenuAdapter below it. setHeaderData must be called first: it
 * inflates the header, keeps llCategory and sets an adapter. setAdapterData later shows the
 * category section once categoryList has names and sets a fresh adapter. Header clicks go to the
 * registered OnHeaderClickListener and then to the main activity.
 */
package com.torvavel.drawer;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import renbetix.hotdesibhabhivideos.RenbeTixMainActivity;
import renbetix.hotdesibhabhivideos.R;

public class GlobalMenuView extends ListView implements View.OnClickListener {

    private OnHeaderClickListener onHeaderClickListener;
    private GlobalMenuAdapter globalMenuAdapter;

    public interface OnHeaderClickListener {

        void onGlobalMenuHeaderClick(View clickedView);
    }
    LinearLayout llCategory;
    public GlobalMenuView(Context context) {
        super(context);

        init();
    }

    private void init() {

        // Single choice, no dividers and a white background.
        setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        setDivider(getResources().getDrawable(android.R.color.transparent));
        setDividerHeight(0);
        setBackgroundColor(Color.WHITE);
    }

    private void setupAdapter() {
        globalMenuAdapter = new GlobalMenuAdapter(getContext());
        setAdapter(globalMenuAdapter);
    }

    private void setupHeader() {
        setHeaderDividersEnabled(true);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent; the list gives it layout params when adding it as a header.
        View vHeader = inflater.inflate(R.layout.desivideoslabview_global_menu_header, null);
        vHeader.findViewById(R.id.tvFavor).setOnClickListener(this);
        vHeader.findViewById(R.id.tvDownload).setOnClickListener(this);

        llCategory = (LinearLayout) vHeader.findViewById(R.id.ll_category);
        // Hidden until setAdapterData finds categories; nothing here hides it again.
        llCategory.setVisibility(View.GONE);
        // Added before setAdapter is called, which older platform versions require for header
        // views.
        addHeaderView(vHeader);
    }

    @Override
    public void onClick(View view) {

        // With no listener registered the click does nothing, not even the activity calls below.
        if (onHeaderClickListener != null) {
            onHeaderClickListener.onGlobalMenuHeaderClick(view);

            switch (view.getId()) {

                case R.id.tvFavor:

                    // favourite link set here

                    ((RenbeTixMainActivity) getContext()).setFavouriteList();

                    break;

                case R.id.tvDownload:

                    ((RenbeTixMainActivity) getContext()).callDownload();

                    break;

            }
        }
    }

    public void setOnHeaderClickListener(BaseActivity activity) {
        // The activity must implement OnHeaderClickListener, or the cast throws
        // ClassCastException.
        onHeaderClickListener = (OnHeaderClickListener) activity;
    }

    public void setHeaderData() {

        setupHeader();

        setupAdapter();
    }

    public void setAdapterData() {

        // llCategory is set only by setHeaderData, so that call must come first once the list has
        // names.
        if (DataHandler.categoryList.size() > 0) {

            llCategory.setVisibility(View.VISIBLE);
        }

        // A new adapter is set on each call rather than notifying the old one.
        setupAdapter();
    }

}
