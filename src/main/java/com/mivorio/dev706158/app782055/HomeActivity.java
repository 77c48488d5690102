/*
 * The app's launch screen: a dashboard of activity_000_classes titled with the app name. It keeps
 * the action bar, shows a content ad and, being home, shows no Up arrow.
 */
package com.mivorio.dev706158.app782055;

/**
 * The launcher's screen: the dashboard of activity_000_classes, with its action bar and content ad.
 */
public class HomeActivity extends DashboardActivity {

    @Override
    protected boolean hidesActionBar() {
        return false;
    }

    @Override
    protected boolean showsContentAd() {
        return true;
    }

    @Override
    protected boolean isHomeActivity() {
        return true;
    }

    @Override
    public String[] getActivityClasses() {
        // Entries are package-relative class names.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityType() {
        return "Home";
    }
}
