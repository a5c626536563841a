/*
 * Base for dashboard screens, where each subclass decides whether the action bar is hidden and
 * whether a content ad is loaded. If the action bar stays visible, onCreate finds this activity's
 * position in getActivityClasses by comparing the runtime class name against package-prefixed
 * entries. The options menu is inflated from the dashboard menu resource with a share item added
 * on top, and selections go to a share intent, then MenuActionHandler, then the superclass.
 */
package com.mivorio.dev623845.app666647;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
	/**
	 * Stays -1 when nothing matches, and also when the action bar is hidden, because the lookup is
	 * skipped in that branch.
	 */
	int matchedIndex = -1;
   private ImageView backgroundImage;


	
    protected abstract boolean shouldHideActionBar();
    protected abstract boolean shouldShowAds();

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

        if (shouldHideActionBar()) {
            ActionBar supportActionBar = getSupportActionBar();

            if (supportActionBar != null) {
                supportActionBar.hide();
            }
        } else if (matchedIndex == -1) {
			String[] activityNames = getActivityClasses();

			String fullName = getClass().getName();
			String prefix = getPackageName() + ".";

			// Example: package "a.b" and runtime class "a.b.Home" match the entry "Home"; break
			// keeps the first matching index.
			for (int i = 0, l = activityNames.length; i < l; i++) {
				if (fullName.equals(prefix + activityNames[i])) {
					matchedIndex = i;
					break;
				}
			}
		}

        if (shouldShowAds()) {
            // Set up ad view for retrieving Ad content
            LinearLayout adLayout = (LinearLayout) this.findViewById(R.id.contentAdLayout);
            AdHelper.loadAd(this, adLayout, AdConfig.Slot.CONTENT);
        }

        // Runs whether or not shouldShowAds is true, and only after any content ad load has been
        // started.
        AdHelper.initialize();
	}
 	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		if (inflater != null) {
			inflater.inflate(R.menu.dashboard_options_menu, menu);
		}

		// Added in code after inflation, so it sits alongside whatever the menu resource declares.
		MenuItem shareItem = menu.add(0,R.id.share, 0, R.string.options_menu_share);
		if (shareItem != null) {
			shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			if (shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears both drawables so the view no longer holds them after the activity is gone.
		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);

			backgroundImage = null;
		}

	}
	
 	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Share is handled first; other items try MenuActionHandler before the superclass, and
		// false is returned only when neither consumes the item.
		if (item.getItemId() != R.id.share) {
            if (MenuActionHandler.handleOptionsItem(this, item)) {
                return true;
            } else {

                if (!super.onOptionsItemSelected(item)) {
                    return false;
                }
            }
			return true;
		}
       startActivity(ShareIntentFactory.createShareIntent(this));
        return true;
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

	@Override public void onBackPressed() {
		super.onBackPressed();

	}
}
