package com.torvavel.drawer;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.ViewGroup;

import renbetix.hotdesibhabhivideos.R;

/**
 * A screen with the navigation drawer: its layout holds a DrawerLayout (drawer_layout) and the
 * drawer's panel (vNavigation), into which the GlobalMenuView goes.
 */
public class BaseActivity extends ActionBarActivity {

    protected DrawerLayout drawerLayout;
    private GlobalMenuView globalMenuView;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        globalMenuView = new GlobalMenuView(this);
        globalMenuView.setOnHeaderClickListener(this);
        globalMenuView.setHeaderData();
        ((ViewGroup) findViewById(R.id.vNavigation)).addView(globalMenuView);
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public void setDrawerAdapterData() {
        globalMenuView.setAdapterData();
    }
}
