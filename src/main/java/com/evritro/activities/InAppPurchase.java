/*
 * An in-app shop screen that hosts a product list fragment and answers its callbacks. Selecting a
 * product opens a detail screen, a product code dialog, an active licenses dialog or sign-in.
 * onCreate finds the headless login, logout and purchase-finishing task fragments by tag, or adds
 * new ones, and the ResultListener fields below are attached to them so progress dialogs appear
 * and disappear around their work. Sign-in uses request code 101. Its result only sets
 * restorePending, and onPostResume then restarts the login task. Completed logins, logouts,
 * purchases and code entries end in onCodeApplied, which reloads the list and starts a
 * TimebombConfigTask thread.
 */
package com.evritro.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;

import app.install.ResultListener;
import app.startup.InAppPurchaseConfigTask;
import app.startup.TimebombConfigTask;
import app.ui.DeactivateDeviceDialogFragment;
import app.ui.MessageDialogFragment;
import app.ui.ProductCodeDialog;
import app.ui.ProductVersionsDialogFragment;
import app.ui.ProgressDialog;
import app.ui.tasks.AsyncLoadFragment;
import app.ui.tasks.LoginFragment;
import app.ui.tasks.PurchaseConsumeFragment;
import app.navigation.ui.AdapterException;
import app.purchase.HuaweiLoginManager;
import app.purchase.CompletionListener;
import app.network.NetworkState;

import com.evritro.common.ToolbarActivityWrapper;
import com.evritro.common.model.account.DnxServicesAccount;
import com.evritro.common.model.productmanager.PurchaseTransaction;
import com.evritro.common.productmanager.ProductVersionListItem;
import com.evritro.fragments.FragmentInAppPurchaseProducts;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.interfaces.NativeSerialCodes;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class InAppPurchase extends ToolbarActivityWrapper implements FragmentRecyclerView.ContentCallbacks,
		ProductCodeDialog.ProductCodeListener, FragmentInAppPurchaseProducts.PurchaseListener {

	/**
	 * Loads nothing: loadData runs the native logout and returns null, so the attached listener's
	 * onResult always gets null. The class is public and static so the fragment manager can create
	 * it again by itself after the activity is recreated.
	 */
	public static class LogoutTask extends AsyncLoadFragment {

		@Override
		public Object loadData() {
			NativeInterface.logout();
			return null;
		}
	}

	/**
	 * Product id used when the launching intent carries no "productIdDetail" extra.
	 */
	public static final int DEFAULT_VALUE = 0;
	public LoginFragment loginTask;
	public LogoutTask logoutTask;
	public ProductCodeDialog productCodeDialog;
	public ProductVersionsDialogFragment activeLicensesDialog;
	public PurchaseConsumeFragment finishPurchaseTask;
	public FragmentInAppPurchaseProducts productsFragment;
	/**
	 * restorePending is set from the sign-in result and cleared in onPostResume. loginRequested
	 * records that sign-in was started for an action that needs login, so loginCallback opens the
	 * product code dialog once login finishes. Nothing shown here resets loginRequested.
	 */
	public boolean restorePending, loginRequested;
	/**
	 * Reacts only to the device deactivation action. Fragment transactions must run on the UI
	 * thread, so the dialog is shown through runOnUiThread. The tag lookup keeps a repeated
	 * broadcast from stacking a second dialog. The receiver is registered only between onResume
	 * and onPause, so broadcasts sent while the screen is paused are not seen.
	 */
	public BroadcastReceiver deactivationReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null && action.equals("com.evritro.NativeReceiver.USER_DEVICE_DEACTIVATION"))
				runOnUiThread(new Runnable() {
					public void run() {
						DeactivateDeviceDialogFragment df = (DeactivateDeviceDialogFragment)(getSupportFragmentManager().findFragmentByTag("DeactivateUserDeviceDialog"));
						if (df == null) {
							df = new DeactivateDeviceDialogFragment();
							df.listener = deactivationListener;
							df.show(getSupportFragmentManager(), "DeactivateUserDeviceDialog");
						}						
					}				
					
				});			
		}		
	};
	public DeactivateDeviceDialogFragment.DeviceDialogListener deactivationListener = new DeactivateDeviceDialogFragment.DeviceDialogListener() {
	};

	/**
	 * Follows the same path as product code entry when the user is not logged in. It sets
	 * loginRequested so a product code dialog that already exists is shown after login. If the
	 * manager returns no sign-in intent, nothing happens.
	 */
	@Override
	public void onNotLoggedIn() {
		loginRequested = true;
		Intent i = HuaweiLoginManager.getInstance().getSignInIntent();
		if (i != null) startActivityForResult(i, 101);
	}

	@Override
	public void onPostResume() {
		super.onPostResume();
		// Restart the login task once the sign-in result has been handled
		if (restorePending) {
			restorePending = false;			
			// The loader is attached again before the restart, so results reach this activity
			// instance rather than one that may have been recreated since the task was added.
			loginTask.setLoader(loginCallback);
			loginTask.restartTask();
		}
	}

	@Override
	public String getEmptyText() {
		// The empty-list message depends on the network: a "no items" text when the network is
		// usable, otherwise an offline notice.
		return NetworkState.isUsable(this, false, false) ?
		    getString(R.string.No_items_found_) : 
		    getString(R.string.You_have_no_internet_connection__online_products_cannot_be_loaded);
	}

	@Override
	public void setItems(List items) {
		items.clear();
	}
	
	@Override
	public void onPurchasesLoaded(final List<PurchaseTransaction> purchases, final List<PurchaseTransaction> restoredPurchases) {
		// The user is asked before anything is finished. Only the positive button starts the task.
		// On confirm, null lists are replaced by empty ones, so the task never receives null.
		// finishCallback is attached before restartTask, so its progress dialog appears.
		final MessageDialogFragment df = MessageDialogFragment.newMessageDialog(
		    getString(R.string.Some_purchases_are_pending_to_finished__Do_you_want_to_finish_these_purchases_on_this_device_),
		    4);
        df.positiveListener = new DialogInterface.OnClickListener() {                                      
                                          public void onClick(DialogInterface dialog, int which) {
											  finishPurchaseTask.setLoader(finishCallback);
											  if (purchases != null)
												  finishPurchaseTask.purchases = purchases;
											  else
												  finishPurchaseTask.purchases = new ArrayList<>();
											  if (restoredPurchases != null)
												  finishPurchaseTask.restoredPurchases = restoredPurchases;
											  else
												  finishPurchaseTask.restoredPurchases = new ArrayList<>();
											  finishPurchaseTask.restartTask();										  
										  }                     
									  };
        df.show(getSupportFragmentManager(), "pendingTransactionsMessage");		
	}
	
	@Override
	public void onItemSelected(Object item) {
	    ProductVersionListItem pvi = (ProductVersionListItem)item;
        // The choice depends only on bit 0x400 of the adapter type. For example, type 0x401 opens
        // the detail screen with request code 100, while type 0x001 falls to the id switch below.
        if ((pvi.getProductListAdapterType() & 0x400) != 0) {
        	Intent i = new Intent(this, InAppPurchaseDetail.class);		    	
            i.putExtra("product", pvi);           
            startActivityForResult(i, 100);
        } else {
        	switch (pvi.id) {
        		case -100: // enter a product code
        		// The dialog is created before the login check, so loginCallback has an instance
        		// to show after a sign-in started here. When the login status is OK_REGULAR, it is
        		// shown at once.
        		productCodeDialog = new ProductCodeDialog();
        		if (NativeInterface.currentLoginStatus() != DnxServicesAccount.LoginStatus.OK_REGULAR) {
        			loginRequested = true; // set login requested flag.
					Intent i = HuaweiLoginManager.getInstance().getSignInIntent();
					if (i != null) startActivityForResult(i, 101);
        		} else 
        			productCodeDialog.show(getSupportFragmentManager(), "FragmentProductCodeDialog");
        		break;
        		case -120: // show active licenses
        		// The dialog is built only once and cached in the field. After recreation,
        		// onCreate restores it by its tag, so a new one is not built.
        		if (activeLicensesDialog == null) {
					ArrayList<Parcelable> productVersions = new ArrayList<>();

					final ProductVersionsDialogFragment dialog = new ProductVersionsDialogFragment();
					
                    Bundle args = new Bundle();
                    args.putParcelableArrayList("productVersions", productVersions);
                    dialog.setArguments(args);					
                    
					activeLicensesDialog = dialog;
                 }
                 activeLicensesDialog.show(getSupportFragmentManager(), "FragmentActiveLicensesDialog");
        		break;
        		case -110: // sign in
					// This sign-in leaves loginRequested unchanged, so its result opens the
					// product code dialog only if an earlier action already asked for login and
					// created that dialog.
					Intent i = HuaweiLoginManager.getInstance().getSignInIntent();
					if (i != null) startActivityForResult(i, 101);		        			
			}        	
        }
	}

	/**
	 * On a login result, the options menu is rebuilt, which re-evaluates the logout item, and the
	 * shop is refreshed through onCodeApplied. The product code dialog is shown only if login was
	 * requested, the dialog exists and it is not already added.
	 */
	public ResultListener<DnxServicesAccount.LoginStatus> loginCallback = new ResultListener<DnxServicesAccount.LoginStatus>() {

		@Override
		public void onResult(DnxServicesAccount.LoginStatus data) {
			invalidateOptionsMenu();
			onCodeApplied();
			if (loginRequested && 
			    productCodeDialog != null && 
				!productCodeDialog.isAdded())
				productCodeDialog.show(getSupportFragmentManager(), "FragmentProductCodeDialog");
		}

		@Override
		public void onStart(String error) {
			// The tag check keeps repeated starts from stacking progress dialogs.
			ProgressDialog pd = (ProgressDialog)getSupportFragmentManager().findFragmentByTag("RestoringInAppPurchaseProgress");
			if (pd == null) {
				pd = ProgressDialog.newInstance(getString(R.string.Restoring_your_purchases));
				pd.show(getSupportFragmentManager(), "RestoringInAppPurchaseProgress");
			}
		}

		@Override
		public void onFinish() {			
			ProgressDialog pd = (ProgressDialog)getSupportFragmentManager().findFragmentByTag("RestoringInAppPurchaseProgress");
			if (pd != null) {
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction r = fm.beginTransaction();
				r.remove(pd);
				// commitAllowingStateLoss lets the removal go ahead even after the activity state
				// was saved. A plain commit would throw in that case.
				r.commitAllowingStateLoss();
			}			
		}
    };

	@Override
	public void onCodeApplied() {
		if (productsFragment != null)
		    productsFragment.reload();
		new Thread(TimebombConfigTask.instance).start();	
	}
	
	/**
	 * Uses the same progress tag and text as loginCallback, so a login and a logout share a single
	 * "restoring" dialog and either one's onFinish removes it.
	 */
	public ResultListener<Void> logoutCallback = new ResultListener<Void>() {

		@Override
		public void onResult(Void data) {
			invalidateOptionsMenu();
			onCodeApplied();
		}

		@Override
		public void onStart(String error) {			
			ProgressDialog pd = (ProgressDialog)getSupportFragmentManager().findFragmentByTag("RestoringInAppPurchaseProgress");
			if (pd == null) {
				pd = ProgressDialog.newInstance(getString(R.string.Restoring_your_purchases));
				pd.show(getSupportFragmentManager(), "RestoringInAppPurchaseProgress");
			}
		}

		@Override
		public void onFinish() {			
			ProgressDialog pd = (ProgressDialog)getSupportFragmentManager().findFragmentByTag("RestoringInAppPurchaseProgress");
			if (pd != null) {
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction r = fm.beginTransaction();
				r.remove(pd);
				r.commitAllowingStateLoss();
			}
		}
    };

	/**
	 * Uses its own tag, "FinishInAppPurchaseProgress", so the finishing dialog can exist next to
	 * the restoring dialog without one removing the other.
	 */
	public ResultListener<Void> finishCallback = new ResultListener<Void>() {

		@Override
		public void onResult(Void data) {
			onCodeApplied();
		}

		@Override
		public void onStart(String error) {
			ProgressDialog pd = (ProgressDialog)getSupportFragmentManager().findFragmentByTag("FinishInAppPurchaseProgress");
			if (pd == null) {
				pd = ProgressDialog.newInstance(getString(R.string.Finishing_your_purchase));
				pd.show(getSupportFragmentManager(), "FinishInAppPurchaseProgress");
			}
		}

		@Override
		public void onFinish() {
			ProgressDialog pd = (ProgressDialog)getSupportFragmentManager().findFragmentByTag("FinishInAppPurchaseProgress");
			if (pd == null) return;
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction r = fm.beginTransaction();
			r.remove(pd);
			r.commitAllowingStateLoss();
		}
    };

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Request 100 comes from the detail screen. The shop refreshes only when that screen
    	// reports productPurchased=true. A missing intent or extra counts as false. This code then
    	// falls through to the superclass.
    	if (requestCode == 100) {
			if (data != null && data.getBooleanExtra("productPurchased", false))
				onCodeApplied();
    	} else if (requestCode == 101) { // sign-in finished
			// The sign-in result only sets restorePending; the login task is restarted later in
			// onPostResume. The early return keeps codes 101 and 102 away from the superclass, while 100
			// still reaches it.
			restorePending = HuaweiLoginManager.getInstance().handleSignInResult(data);
			// Removes the restoring progress dialog that request 102 opened before starting
			// sign-in.
			ProgressDialog pd = (ProgressDialog)getSupportFragmentManager().findFragmentByTag("RestoringInAppPurchaseProgress");
			if (pd != null) {
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction r = fm.beginTransaction();
				r.remove(pd);
				r.commitAllowingStateLoss();
			}
			return;
		} else if (requestCode == 102) {
			// Only RESULT_OK continues. It shows the restoring progress and chains into sign-in
			// with code 101, whose result removes that progress again.
			if (resultCode == RESULT_OK) {
				ProgressDialog.newInstance(getString(R.string.Restoring_your_purchases)).show(getSupportFragmentManager(), "RestoringInAppPurchaseProgress");
				Intent i = HuaweiLoginManager.getInstance().getSignInIntent();
				if (i != null) startActivityForResult(i, 101);			
			}
	        return;
	    }
    	super.onActivityResult(requestCode, resultCode, data);		
	}

	@Override
	@SuppressLint("MissingSuperCall") // This annotation mutes the Lint warning for a missing super's onCreate() call
	public void onCreate(Bundle state) {		
		try {
			// If initActivity throws AdapterException, creation stops here: no layout is set and
			// all task and dialog fields stay null.
			initActivity(state);
		} catch (AdapterException e) {
			return;
		}
		
    	setContentView(R.layout.in_app_purchase);
		setTitle(R.string.Evritro_e_shop);
		// The int extra is widened to long. Removing it after the read means any later read of
		// this intent gives DEFAULT_VALUE.
		long productId = getIntent().getIntExtra("productIdDetail", DEFAULT_VALUE);
		if (getIntent().hasExtra("productIdDetail"))
			getIntent().removeExtra("productIdDetail");
		productsFragment = 
			(FragmentInAppPurchaseProducts)(getSupportFragmentManager().findFragmentById(R.id.purchase_fragment));
		// The product fragment receives the pending id and decides what to do with it.
		if (productsFragment != null)
		    productsFragment.pendingProductId = productId;
		productCodeDialog = 
			(ProductCodeDialog)getSupportFragmentManager().findFragmentByTag("FragmentProductCodeDialog");
		activeLicensesDialog = 
			(ProductVersionsDialogFragment)getSupportFragmentManager().findFragmentByTag("FragmentActiveLicensesDialog");		
		// Each task fragment is first looked up by tag, because it may survive a recreation. Then
		// only its loader is attached again. Otherwise a new fragment is added with no loader, and
		// a loader is set later, right before restartTask.
		loginTask = (LoginFragment)getSupportFragmentManager().findFragmentByTag("LoginTaskFragment");
        if (loginTask != null)
            loginTask.setLoader(loginCallback);
        else {
            loginTask = new LoginFragment();
            FragmentManager fm = getSupportFragmentManager();
		    FragmentTransaction r = fm.beginTransaction();
		    r.add(loginTask, "LoginTaskFragment");
		    r.commit();
        }
		logoutTask = (LogoutTask)getSupportFragmentManager().findFragmentByTag("LogoutTaskFragment");
        if (logoutTask != null)
			logoutTask.setLoader(logoutCallback);
        else {
            logoutTask = new LogoutTask();
            FragmentManager fm = getSupportFragmentManager();
		    FragmentTransaction r = fm.beginTransaction();
		    r.add(logoutTask, "LogoutTaskFragment");
		    r.commit();
        }
		finishPurchaseTask = (PurchaseConsumeFragment)getSupportFragmentManager().findFragmentByTag("FinishInAppPurchaseTaskFragment");
        if (finishPurchaseTask != null)
            finishPurchaseTask.setLoader(finishCallback);
        else {
            finishPurchaseTask = new PurchaseConsumeFragment();
            FragmentManager fm = getSupportFragmentManager();
		    FragmentTransaction r = fm.beginTransaction();
		    r.add(finishPurchaseTask, "FinishInAppPurchaseTaskFragment");
		    r.commit();
        }
		// Set the currency only when the activity is created for the first time
		if (state == null) {
			final SharedPreferences appPrefs = getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
			// Select the currency according to user's country only if a user didn't select it on his own
			if (!appPrefs.getBoolean("userSelectedCurrency", false)) {
				// Get user's country
				final Locale locale = Locale.getDefault();
				String currency;
				try {
					// Maps the default locale's three-letter country code, for example en_CA gives
					// "CAN" and "USD", and de_DE gives "DEU", which falls to the default "EUR".
					// getISO3Country throws MissingResourceException when no three-letter code
					// exists.
					switch (locale.getISO3Country()) {
						case "CZE":
							currency = "CZK";
							break;
						case "GBR":
							currency = "GBP";
							break;
						case "USA":
						case "CAN":
							currency = "USD";
							break;
						default:
							currency = "EUR";
					}
				}
				// Fall back to euro when the country code is not available
				catch (MissingResourceException mre) {
                    currency = "EUR";
				}
				// Set user's currency accordingly
				NativeInterface.setConfigValueS("products.eshop.currency", currency, false);
				NativeInterface.writeUserConfigFile();
			}
		}
		
		if (toolbar != null) toolbar.setSubtitle("http://shop.example");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.eshop_currencies, menu);
		
		// The logout item is visible only when the login is not valid and a non-empty login name
		// is stored.
		final MenuItem logout = menu.findItem(R.id.menu_eshop_logout);
		if (logout != null)
			logout.setVisible(!NativeSerialCodes.isLoginValid() &&
							  !NativeSerialCodes.getLogin().isEmpty());
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each currency item stores the code in the native config and sets userSelectedCurrency,
		// so onCreate stops choosing from the locale. It then reaches the reload below, so prices
		// are shown in the new currency.
		final SharedPreferences appPrefs = getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
	    final SharedPreferences.Editor e = appPrefs.edit();
	    switch (item.getItemId()) {
	    case R.id.czech_crown:
	        NativeInterface.setConfigValueS("products.eshop.currency", "CZK", false);
	        e.putBoolean("userSelectedCurrency", true).apply();
	    break;
	    case R.id.euro:
	        NativeInterface.setConfigValueS("products.eshop.currency", "EUR", false);
	        e.putBoolean("userSelectedCurrency", true).apply();
	    break;
	    case R.id.us_dollar:
	        NativeInterface.setConfigValueS("products.eshop.currency", "USD", false);
	        e.putBoolean("userSelectedCurrency", true).apply();
	    break;
	    case R.id.british_pound:
	        NativeInterface.setConfigValueS("products.eshop.currency", "GBP", false);
	        e.putBoolean("userSelectedCurrency", true).apply();
	    break;
		case R.id.menu_eshop_logout:
			// Logout returns before the reload. Signing out completes through CompletionListener,
			// which wraps an InAppPurchaseConfigTask for this activity.
			HuaweiLoginManager manager = HuaweiLoginManager.getInstance();
			InAppPurchaseConfigTask signOutCallback = new InAppPurchaseConfigTask(this);
			manager.authService.signOut().addOnCompleteListener(new CompletionListener(signOutCallback));
			return true;	    	
		default:
			return super.onOptionsItemSelected(item);
	    }
		if (productsFragment != null)
		    productsFragment.reload();
		
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(deactivationReceiver);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Checks the menu item that matches the stored currency code. Any other code leaves no
		// item checked.
		final String currency = NativeInterface.getConfigValueS("products.eshop.currency");
		MenuItem item = null;
		switch (currency) {
			case "CZK": 
			item = menu.findItem(R.id.czech_crown);
			break;
			case "EUR":
			item = menu.findItem(R.id.euro);
			break;
			case "USD":
			item = menu.findItem(R.id.us_dollar);
			break;
			case "GBP":
			item = menu.findItem(R.id.british_pound);
		}
		if (item != null)
		    item.setChecked(true);
		return super.onPrepareOptionsMenu(menu);		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Registration here pairs with the unregister in onPause, so the receiver is active only
		// while the screen is resumed.
		IntentFilter i = new IntentFilter();
		i.addAction("com.evritro.NativeReceiver.USER_DEVICE_DEACTIVATION");
		LocalBroadcastManager.getInstance(this).registerReceiver(deactivationReceiver, i);
	}
}
