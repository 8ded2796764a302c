/*
 * Builds the side drawer for a BYAbstractMenuActivity. It inflates a NavigationView into the
 * activity's DrawerLayout, fills it with the menu resource the activity supplies, and shows or
 * hides entries according to build flags, user rights and glossary content. Tapping an entry only
 * records its id and closes the drawer. The navigation itself runs in the toggle's onDrawerClosed
 * callback, which reads that id, opens the matching screen or dialog, and resets the id. The
 * syncState, onConfigurationChanged and onOptionsItemSelected methods pass straight through to the
 * toggle so the host activity can forward those events. updateNavigationMenu and
 * refreshNavItemVisibility re-evaluate user state and rights on demand.
 */
package com.meltavex.meltavex2.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.BuildConfig;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.authorization.BYAuthorityManager;
import com.meltavex.meltavex2.cloud.BYSynchronizerService;
import com.meltavex.meltavex2.features.catalog.presentation.BYCatalogActivity;
import com.meltavex.meltavex2.model.BYFeatureType;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.meltavex.meltavex2.ui.game.BrainBattleActivity;
import com.meltavex.meltavex2.ui.help.BYHelpActivity;
import com.meltavex.meltavex2.ui.learncoach.RNLearnCoachActivity;
import com.meltavex.meltavex2.ui.legals.BYImprintActivity;
import com.meltavex.meltavex2.ui.legals.BYLegalNoticeActivity;
import com.meltavex.meltavex2.ui.rnocr.RNOCRActivity;
import com.meltavex.meltavex2.ui.statistics.BYStatisticsActivity;
import com.google.android.material.navigation.NavigationView;

public class BYNavigationMenu implements NavigationView.OnNavigationItemSelectedListener {

	public static final String TAG = "BYNavigationMenu";
	
	private DrawerLayout drawerLayout;
	private NavigationView navigationView;
	private final BYAbstractMenuActivity activity;
	private final ActionBarDrawerToggle actionBarDrawerToggle;

	private BYUser user;
	
	/**
	 * Id of the entry tapped while the drawer was open, or 0 when nothing is pending. Android
	 * resource ids are never 0, so a drawer closed by swipe or back with no selection matches no
	 * case and opens nothing.
	 */
	private int menuItemId;

	public BYNavigationMenu(final BYAbstractMenuActivity activity) {
		this.activity = activity;
		// Order matters: drawerLayout must be found first, because setNavigationView inflates
		// against it, adds the view to it, and refreshes visibility on the new view.
		setDrawerLayout(activity);
		setNavigationView(activity);
		navigationView.setNavigationItemSelectedListener(this);
		MenuCompat.setGroupDividerEnabled(navigationView.getMenu(), true);

		// Cached here at construction; updateNavigationMenu reloads it each time it runs.
		user = MeltaVex2.dataManager().getUserDAO().loadUser();

		actionBarDrawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, R.string.open_drawer, R.string.close_drawer) {
			
			@Override
			public void onDrawerClosed(View drawerView) {
				// Navigation is deferred until the drawer has fully closed, so the next screen
				// starts only after the close animation instead of on top of it.
				super.onDrawerClosed(drawerView);

				switch (menuItemId) {

				case R.id.menu_catalog:
					Intent catalogIntent = new Intent(activity, BYCatalogActivity.class);
					// CLEAR_TOP reuses a catalog activity already in the back stack and finishes
					// the activities above it, instead of stacking a second catalog.
					catalogIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(catalogIntent);
					break;
				case R.id.menu_todos:
					Intent todosIntent = new Intent(activity, BYTodosActivity.class);
					activity.startActivity(todosIntent);
					break;
				case R.id.menu_catalog_lesson_learn:
					Intent learnIntent = new Intent(activity, BYLearnSelectionActivity.class);
					activity.startActivity(learnIntent);
					break;
				case R.id.menu_catalog_lesson_statistics:
					BYStatisticsActivity.openStatistics(activity);
					break;
				case R.id.menu_game:
					Intent gameIntent = new Intent(activity, BrainBattleActivity.class);
					activity.startActivity(gameIntent);
					break;
				case R.id.ocr:
					// Both the feature right and CREATE_VOCAB_CARDS are required, and the voclist
					// and dictionary cases repeat this check. The entry can be visible while a
					// right is missing (see checkUserCanUseFeatureWithoutShop), and in that case
					// tapping it shows the premium dialog.
					if (BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.SCAN_TRANSLATE) && BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.CREATE_VOCAB_CARDS)) {
						Intent ocrIntent = new Intent(activity, RNOCRActivity.class);
						activity.startActivity(ocrIntent);
					} else {
						showNotPremiumDialog();
					}
					break;
				case R.id.voclist:
					if (BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.VOC_LIST) && BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.CREATE_VOCAB_CARDS)) {
						Intent vocListIntent = new Intent(activity, RNOCRActivity.class);
						Bundle vocListData = new Bundle();
						// All three OCR-style entries open RNOCRActivity. This boolean extra, and
						// isDicMode below, are the only difference from the plain OCR entry.
						vocListData.putBoolean("isVoclistMode", true);
						vocListIntent.putExtras(vocListData);
						activity.startActivity(vocListIntent);
					} else {
						showNotPremiumDialog();
					}
					break;
				case R.id.dictionary:
					if (BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.DICTIONARY) && BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.CREATE_VOCAB_CARDS)) {
						Intent dicIntent = new Intent(activity, RNOCRActivity.class);
						Bundle dicData = new Bundle();
						dicData.putBoolean("isDicMode", true);
						dicIntent.putExtras(dicData);
						activity.startActivity(dicIntent);
					} else {
						showNotPremiumDialog();
					}
					break;
				case R.id.menu_settings:
					Intent configIntent = new Intent(activity, BYConfigActivity.class);
					activity.startActivity(configIntent);
					break;
				case R.id.navmenu_synchronize:
					handleStartSyncCall();
					break;
				case R.id.menu_help:
					Intent helpIntent = new Intent(activity, BYHelpActivity.class);
					activity.startActivity(helpIntent);
					break;
				case R.id.menu_legal_notice:
					Intent legalNoticeIntent = new Intent(activity, BYLegalNoticeActivity.class);
					activity.startActivity(legalNoticeIntent);
					break;
				case R.id.menu_imprint:
					Intent imprintIntent = new Intent(activity, BYImprintActivity.class);
					activity.startActivity(imprintIntent);
					break;
				case R.id.menu_products:
					Intent shopIntent = new Intent(activity, BYShopActivity.class);
					activity.startActivity(shopIntent);
					break;
				case R.id.menu_glossary_navmenu:
					Intent glossaryIntent = new Intent(activity, BYGlossaryActivity.class);
					activity.startActivity(glossaryIntent);
					// Called right after startActivity so the slide animations replace the default
					// transition for this launch.
					activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					break;
				case R.id.menu_learncoach:
					Intent learnCoachIntent = new Intent(activity, RNLearnCoachActivity.class);
					activity.startActivity(learnCoachIntent);
					break;
				}
				// Cleared so that a later close without a new selection does not repeat this
				// navigation.
				menuItemId = 0;
			}
		};
		drawerLayout.addDrawerListener(actionBarDrawerToggle);
	}

	/**
	 * Not cancelable, so the user has to choose: purchase opens the subscription shop, and back
	 * just dismisses the dialog.
	 */
	private void showNotPremiumDialog() {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.note)
				.setMessage(R.string.only_for_premium)
				.setPositiveButton(R.string.purchase_now, (dialog, which) -> {
					final Intent intent = new Intent(activity, BYSubscriptionShopActivity.class);
					activity.startActivity(intent);
				})
				.setNegativeButton(R.string.back, null)
				.setCancelable(false)
				.show();
	}

	private void setDrawerLayout(AppCompatActivity activity) {
		drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
	}
	
	private void setNavigationView(BYAbstractMenuActivity activity) {
		// attachToRoot is false: the view takes its layout params from the drawer, and it is only
		// added to the drawer (below) after its menu and visibility are set.
		navigationView = (NavigationView) LayoutInflater.from(activity).inflate(R.layout.navmenu, drawerLayout, false);
		// The menu resource comes from the hosting activity, so some ids looked up later may be
		// absent. This is why every findItem result is null-checked.
		navigationView.inflateMenu(activity.getMenu());

		refreshNavItemVisibility();

		drawerLayout.addView(navigationView);
	}

	/**
	 * Silently ignores ids the current menu does not contain.
	 */
	private void setMenuItemVisibility(MenuItem item, Boolean bool) {
		if (item != null) {
			item.setVisible(bool);
		}
	}

	/**
	 * Public so it can be called again when rights change. Game, twist and help are only ever
	 * hidden here; products, OCR, vocabulary list, dictionary, learn coach and glossary are set
	 * both ways.
	 */
	public void refreshNavItemVisibility() {
		// The game needs both flags; clearing either one hides it.
		if(!BuildConfig.ENABLE_GAMIFICATION || !BuildConfig.ENABLE_RN){
			MenuItem game = navigationView.getMenu().findItem(R.id.menu_game);
			if(game != null) {
				game.setVisible(false);
			}
		}
		if (!BuildConfig.ENABLE_TWIST_CARDS) {
			MenuItem twistedLearning = navigationView.getMenu().findItem(R.id.menu_learning_twisted);
			if (twistedLearning != null) {
				twistedLearning.setVisible(false);
			}
		}
		// Help is hidden only when there is no help content and no local help document either.
		if(!BYHelpActivity.Companion.hasContent(activity.getApplicationContext()) && !BuildConfig.SHOW_LOCAL_HELP_DOCUMENT){
			MenuItem help = navigationView.getMenu().findItem(R.id.menu_help);
			if (help != null) {
				help.setVisible(false);
			}
		}

		Boolean b = false;
		MenuItem nav_products = navigationView.getMenu().findItem(R.id.menu_products);
		// The products entry appears only when in-app purchase is built in and the user lacks the
		// right that turns purchases off.
		if(BuildConfig.ENABLE_IN_APP_PURCHASE && !BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.NO_IN_APP_PURCHASES)) {
			b = true;
			setMenuItemVisibility(nav_products, b);
		} else {
			setMenuItemVisibility(nav_products, b);
		}
		//OCR
		b = false;
		MenuItem nav_ocr = navigationView.getMenu().findItem(R.id.ocr);
		if (BuildConfig.ENABLE_OCR && checkUserCanUseFeatureWithoutShop(BYFeatureType.SCAN_TRANSLATE)) {
			b = true;
			setMenuItemVisibility(nav_ocr, b);
		} else {
			setMenuItemVisibility(nav_ocr, b);
		}
		b = false;
		MenuItem nav_voclist = navigationView.getMenu().findItem(R.id.voclist);
		if (BuildConfig.ENABLE_OCR_VOC_LIST && checkUserCanUseFeatureWithoutShop(BYFeatureType.VOC_LIST)) {
			b = true;
			setMenuItemVisibility(nav_voclist, b);
		} else {
			setMenuItemVisibility(nav_voclist, b);
		}
		b = false;
		MenuItem nav_dictionary = navigationView.getMenu().findItem(R.id.dictionary);
		if (BuildConfig.ENABLE_OCR_DICTIONARY && checkUserCanUseFeatureWithoutShop(BYFeatureType.DICTIONARY)) {
			b = true;
			setMenuItemVisibility(nav_dictionary, b);
		} else {
			setMenuItemVisibility(nav_dictionary, b);
		}
		b = false;
		MenuItem nav_learncoach = navigationView.getMenu().findItem(R.id.menu_learncoach);
		// Unlike the OCR entries, the learn coach depends only on the build flag and the
		// LEARNCOACH right. The shop state plays no part.
		if(BuildConfig.ENABLE_LEARNCOACH && BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.LEARNCOACH)){
			b = true;
			setMenuItemVisibility(nav_learncoach, b);
		} else {
			setMenuItemVisibility(nav_learncoach, b);
		}
		//Hide the glossary if it has no entries
		MenuItem nav_glossary = navigationView.getMenu().findItem(R.id.menu_glossary_navmenu);
		// shown again once a sync has brought entries
		setMenuItemVisibility(nav_glossary, !MeltaVex2.dataManager().getGlossaryDAO().isGlossaryEmpty());
	}

	/**
	 * Decides visibility, not access. The result is false whenever the user holds SAFE_SYNC or RN
	 * is disabled. Otherwise it is true if the shop is available (no NO_IN_APP_PURCHASES right),
	 * or if the user already holds the feature. Example: RN on, no SAFE_SYNC, NO_IN_APP_PURCHASES
	 * held, SCAN_TRANSLATE missing gives false, so OCR is hidden. Drop NO_IN_APP_PURCHASES and it
	 * gives true.
	 */
	private boolean checkUserCanUseFeatureWithoutShop(BYFeatureType featureType) {
		boolean rnEnabled = BuildConfig.ENABLE_RN;
		boolean safeSync = BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.SAFE_SYNC);
		boolean noShop = BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.NO_IN_APP_PURCHASES);
		return !safeSync && rnEnabled && (!noShop || BYAuthorityManager.getInstance().hasUserRightOf(featureType));
	}

	/**
	 * When locked closed, the drawer cannot be opened by swiping.
	 */
	public void allowSidemenu(boolean allow) {
		if (!allow) {
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		} else {
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		}
	}

	public void syncState() {
		actionBarDrawerToggle.syncState();
	}

	public void onConfigurationChanged(Configuration configuration) {
		actionBarDrawerToggle.onConfigurationChanged(configuration);
	}

	/**
	 * Outcomes of updateNavigationMenu: an anonymous user after the initial sync, with the
	 * register button disabled by build, has the sync entry disabled and hidden. If the register
	 * button is allowed, the entry is retitled Register. A registered user gets Synchronize and
	 * their username in the header. An anonymous user before the initial sync, or no stored user,
	 * leaves the title unchanged and the header showing the anonymous label.
	 */
	public void updateNavigationMenu(){
		boolean init_sync_done = new SharedPreferencesUtil(MeltaVex2.applicationContext).hasInitialSyncSucceeded();
		MenuItem nav_sync = navigationView.getMenu().findItem(R.id.navmenu_synchronize);
		String username = activity.getResources().getString(R.string.anonymous_user);

		user = MeltaVex2.dataManager().getUserDAO().loadUser();
		if (user != null) {
			if (init_sync_done && !BuildConfig.SHOW_REGISTER_BUTTON && user.isAnonymous()) {
				if (nav_sync != null) {
					nav_sync.setEnabled(false);
					nav_sync.setVisible(false);
					nav_sync.setTitle(activity.getResources().getString(R.string.synchronize));
				}
			} else if (user.isAnonymous() && init_sync_done) {
				if (nav_sync != null) {
					nav_sync.setTitle(activity.getResources().getString(R.string.register));
				}
			} else if (!user.isAnonymous()) {
				if (nav_sync != null) {
					nav_sync.setTitle(activity.getResources().getString(R.string.synchronize));
				}
				username = user.getUsername();
			}
		}

		//Update username in sidebar header
		View headerView = navigationView.getHeaderView(0);
		TextView nav_header = (TextView) headerView.findViewById(R.id.emailAddress);
		nav_header.setText(username);
	}

	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// True means the toggle handled the home/drawer button, so the caller should stop
		// processing the item.
		if (actionBarDrawerToggle.onOptionsItemSelected(menuItem)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem menuItem) {
		// Returning true keeps the entry shown as checked. The actual navigation waits for
		// onDrawerClosed.
		menuItem.setChecked(true);
		menuItemId = menuItem.getItemId();
		drawerLayout.closeDrawers();
		return true;
	}
	
	public void closeDrawers() {
		drawerLayout.closeDrawers();
	}
	
	public boolean isShown() {
		// True only while the navigation view and all its ancestors are visible and attached to a
		// window.
		return navigationView.isShown();
	}

	/**
	 * Users allowed to sync get a sync command sent to BYSynchronizerService. Everyone else is
	 * offered registration.
	 */
	public void handleStartSyncCall() {
		//If user is allowed to sync
		if (BYSynchronizerService.isUserAllowedToSync()) {
			BYSynchronizerService.sendCommand(activity, BYSynchronizerService.CMD_SYNC, false);
		} else {
			//Otherwise ask the user to register
			new AlertDialog.Builder(activity)
					.setTitle(R.string.register)
					.setMessage(R.string.please_register_message)
					.setPositiveButton(android.R.string.ok, (dialog, which) -> {
						Log.d(TAG, "Ok pressed on remind Registration Dialog");
						//Show Registration Screen
						final Intent intent = new Intent(activity.getApplicationContext(), BYRegisterActivity.class);
						intent.putExtra("anonymous_to_regular_registration", true);
						// Started for a result with request code 1, so the outcome of registration
						// arrives in the host activity's onActivityResult. The extra marks the
						// registration as a conversion of an anonymous account.
						activity.startActivityForResult(intent, 1);
					})
					.setNegativeButton(android.R.string.no, null).show();
		}
	}

}
