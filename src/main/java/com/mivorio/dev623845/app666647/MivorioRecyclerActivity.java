/*
 * Builds a grid of launch entries: onCreate runs initActivity for the layout and title, then gives
 * the RecyclerView a column layout manager and an adapter over getActivityClasses.
 */
package com.mivorio.dev623845.app666647;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A grid of this package's activities named by getActivityClasses, each shown by its label. A tap
 * starts that activity.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initActivity sets the content view, so it must run before findViewById, which would
        // otherwise return null.
        initActivity();

        RecyclerView recycler = (RecyclerView) findViewById(R.id.recycler);
        // dashboard_columns is the requested column count; the tests show the layout manager
        // changing it to fit the grid's width.
        recycler.setLayoutManager(new ColumnGridLayoutManager(this,
                getResources().getInteger(R.integer.dashboard_columns)));
        recycler.setAdapter(new ActivityAdapter(getActivityClasses()));
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean matchesSetting() {
        return false;
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.recycler_main);
    }

    private final class ActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String[] names;

        ActivityAdapter(String[] names) {
            this.names = names;
        }

        @Override
        public int getItemCount() {
            return names.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dashboard_entry, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough here.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Each name is relative to the package: an entry Gallery214293 becomes the package
            // name, a dot, then Gallery214293.
            final ComponentName component = new ComponentName(MivorioRecyclerActivity.this,
                    getPackageName() + "." + names[position]);
            // The cast needs the root view of dashboard_entry to be a TextView.
            TextView label = (TextView) holder.itemView;
            try {
                label.setText(getPackageManager().getActivityInfo(component, 0)
                        .loadLabel(getPackageManager()));
            } catch (PackageManager.NameNotFoundException e) {
                // An activity missing from the manifest is listed by its raw name instead of its
                // label.
                label.setText(names[position]);
            }
            // The listener is set again on every bind, so a recycled view always opens the entry
            // it now shows.
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityStarter.start(MivorioRecyclerActivity.this,
                            new Intent().setComponent(component));
                }
            });
        }
    }
}
