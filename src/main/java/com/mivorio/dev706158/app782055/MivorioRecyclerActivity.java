/*
 * Base for screens that list other screens. onCreate runs the base setup, which inflates
 * dashboard_main, then gives its RecyclerView a vertical linear layout and an adapter over
 * getActivityNames. Each row builds a ComponentName from the package name and shows the manifest
 * label for it. A tap starts that screen through ActivityLauncher, so an interstitial may stand
 * before the new screen.
 */
package com.mivorio.dev706158.app782055;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lists the screens of getActivityNames(), one row each with the label the manifest gives it.
 * A tap starts that screen.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    protected String[] getActivityNames() {
        return getActivityClasses();
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.dashboard_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must come first, because setContentLayout runs inside it and the recycler
        // view does not exist before.
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new ActivityAdapter(getActivityNames()));
    }

    private ComponentName componentFor(String activityName) {
        // The name is package-relative, so it is prefixed with the package and a dot.
        return new ComponentName(this, getPackageName() + "." + activityName);
    }

    private final class ActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String[] activityNames;

        ActivityAdapter(String[] activityNames) {
            this.activityNames = activityNames;
        }

        @Override
        public int getItemCount() {
            return activityNames.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(row) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ComponentName component = componentFor(activityNames[position]);
            TextView text = holder.itemView.findViewById(android.R.id.text1);
            PackageManager packageManager = getPackageManager();
            try {
                text.setText(packageManager.getActivityInfo(component, 0).loadLabel(packageManager));
            } catch (PackageManager.NameNotFoundException e) {
                // An activity missing from the manifest shows its raw name instead of a label.
                text.setText(activityNames[position]);
            }
            // The listener is reset on every bind, so a recycled row never opens the screen it
            // showed before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityLauncher.start(MivorioRecyclerActivity.this, new Intent().setComponent(component));
                }
            });
        }
    }
}
