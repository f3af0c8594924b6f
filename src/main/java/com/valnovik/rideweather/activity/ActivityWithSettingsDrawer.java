/*
 * Base activity that adds a left navigation drawer with four fixed entries: Settings, Account,
 * Help and About. onCreate inflates the drawer layout, fills the list through DrawerItemAdapter
 * and wires up an ActionBarDrawerToggle so the action bar home button opens and closes the drawer.
 * A tap goes from DrawerItemClickListener to selectItem, which closes the drawer and runs the
 * item's onClick to start the matching activity. The toggle must be created in onCreate before
 * onPostCreate, onConfigurationChanged and onOptionsItemSelected use it.
 */
package com.valnovik.rideweather.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.common.collect.ImmutableList;
import com.valnovik.rideweather.R;
import com.valnovik.rideweather.activity.info.AboutActivity;
import com.valnovik.rideweather.activity.info.HelpActivity;
import com.valnovik.rideweather.activity.settings.AccountActivity;
import com.valnovik.rideweather.activity.settings.SettingsActivity;

import java.util.List;

public class ActivityWithSettingsDrawer extends AnalyticsActivity {

    /**
     * One drawer row: a label, a drawable resource id for its icon, and the action run when it is
     * tapped. It is not private, so DrawerItemAdapter can render it.
     */
    abstract class DrawerItem {
        private final String label;
        private final int icon;

        public DrawerItem(String label, int icon) {
            this.label = label;
            this.icon = icon;
        }

        public int getIcon() {
            return icon;
        }

        public String getLabel() {
            return label;
        }

        public abstract void onClick();
    }

    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent,
                                View view,
                                int position,
                                long id) {
            selectItem(position);
        }
    }

    /**
     * Built once in onCreate. The adapter and selectItem index this same list, so list positions
     * map directly to items.
     */
    private List<DrawerItem> drawerItems;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_with_settings_drawer);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerItems = createDrawerItems();
        drawerList.setAdapter(new DrawerItemAdapter(this, drawerItems));

        drawerList.setOnItemClickListener(
                new DrawerItemClickListener());

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                R.string.drawer_open, R.string.drawer_close);
        // Registering the toggle as a drawer listener keeps the action bar icon in step as the
        // drawer slides open or shut.
        drawerLayout.addDrawerListener(drawerToggle);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * Each entry is an anonymous subclass whose onClick starts one activity, with the outer
     * activity as the intent's context.
     */
    private List<DrawerItem> createDrawerItems() {
        return ImmutableList.of(
                new DrawerItem("Settings", R.drawable.ic_settings) {
                    @Override
                    public void onClick() {
                        startActivity(new Intent(ActivityWithSettingsDrawer.this, SettingsActivity.class));
                    }
                },
                new DrawerItem("Account", R.drawable.ic_account) {
                    @Override
                    public void onClick() {
                        startActivity(new Intent(ActivityWithSettingsDrawer.this, AccountActivity.class));
                    }
                },
                new DrawerItem("Help", R.drawable.ic_help) {
                    @Override
                    public void onClick() {
                        startActivity(new Intent(ActivityWithSettingsDrawer.this, HelpActivity.class));
                    }
                },
                new DrawerItem("About", R.drawable.ic_about) {
                    @Override
                    public void onClick() {
                        startActivity(new Intent(ActivityWithSettingsDrawer.this, AboutActivity.class));
                    }
                });
    }

    private void selectItem(int position) {
        drawerLayout.closeDrawer(drawerList);
        DrawerItem item = drawerItems.get(position);

        // Clears the checked row and requests a relayout, so no item stays highlighted when the
        // user comes back to the drawer.
        drawerList.clearChoices();

        drawerList.requestLayout();
        item.onClick();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after the base onPostCreate has restored state makes the toggle icon match
        // whether the drawer is open.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes home button taps to open or close the drawer. Other menu items fall
        // through to the base class.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
