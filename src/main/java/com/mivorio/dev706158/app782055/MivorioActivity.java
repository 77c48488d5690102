/*
 * Base of the app's screens. onCreate sets the theme, runs super.onCreate, then calls
 * setContentLayout and applies getActivityTitle, so subclasses supply the layout, title, class
 * list and type. initActivity only sets up Up navigation, which is shown on every screen but home.
 * SettingsStore reads boolean switches from the default preferences.
 */
package com.mivorio.dev706158.app782055;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: applies the theme, sets the layout and title, and shows Up on every
 * screen but home.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come before super.onCreate, because a theme set after the window decor is
        // built does not reach it.
        setTheme(getThemeStyle());
        super.onCreate(savedInstanceState);
        setContentLayout();
        setTitle(getActivityTitle());
    }

    protected boolean isFeatureEnabled() {
        return true;
    }

    protected boolean isSettingEnabled() {
        return true;
    }

    protected boolean isHomeActivity() {
        return false;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    /** Package-relative class names of the screens this one lists or belongs to. */
    public abstract String[] getActivityClasses();

    protected abstract String getActivityTitle();

    protected abstract String getActivityType();

    protected abstract void setContentLayout();

    protected int getThemeStyle() {
        // Detail screens get their own style; every other screen gets the app theme.
        return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme;
    }

    protected void setUpNavigation() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(!isHomeActivity());
        }
    }

    protected void initActivity() {
        setUpNavigation();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is tried first; the superclass sees the item only when MenuItemHandler returns false.
        return MenuItemHandler.handle(this, item) || super.onOptionsItemSelected(item);
    }

    /** Switches kept in the default SharedPreferences; a switch never set is on. */
    public static class SettingsStore {
        public boolean isEnabled(Context context, String key) {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, true);
        }
    }
}
