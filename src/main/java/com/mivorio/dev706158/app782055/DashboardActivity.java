/*
 * Base activity for dashboard screens, where each subclass decides whether the action bar is
 * hidden and whether a content ad is attached. When the action bar is kept, onCreate records where
 * this activity's class appears in getActivityNames(). The options menu gains an always-visible
 * share item. Selections go to the share intent first, then MenuItemHandler, then the superclass.
 */
package com.mivorio.dev706158.app782055;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends MivorioRecyclerActivity {

    protected abstract boolean hidesActionBar();
    protected abstract boolean showsContentAd();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Starts at -1 for each new instance, so the lookup in onCreate runs whenever the action bar
     * is not hidden. It stays -1 when no entry matches.
     */
    int matchedIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (hidesActionBar()) {
            final ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else if (matchedIndex == -1) {
            final String[] activityNames = getActivityNames();
            final String currentClassName = getClass().getName();
            final String packageName = getPackageName() + ".";

            // Position of this activity among the listed activities, or -1 if absent.
            int index = -1;

            for (int i = 0; i < activityNames.length; i++) {
                // Entries are names relative to the application package. An entry matches when the
                // package plus "." plus the entry equals the runtime class name. If the second
                // entry matches, matchedIndex becomes 1.
                if (currentClassName.equals(packageName + activityNames[i])) {
                    index = i;
                    break;
                }
            }

            matchedIndex = index;
        }


        // The ad view is attached only for subclasses that ask for it, but AdHelper.load() runs
        // for every dashboard activity.
        if (showsContentAd()) {
            AdHelper.attachTo(this, findViewById(R.id.contentAdLayout));
        }
        AdHelper.load();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();

        if (menuInflater != null) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // The share item is added after the inflated menu, using group 0 and order 0.
        MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);

        if (item != null) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                item.setIcon(R.drawable.ic_share_black_24dp);

            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true so that the share item, or any item MenuItemHandler accepts, counts as
        // consumed without reaching the superclass.
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.share:
                startActivity(ShareIntentFactory.create(this));
                break;
            default:

                if (!MenuItemHandler.handle(this, item)) {
                    result = super.onOptionsItemSelected(item);
                }
                break;
        }

        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private ImageView backgroundImage;
}
