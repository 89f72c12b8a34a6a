package com.evritro.common.productmanager;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.install.AppContextHolder;
import app.product.ui.v1.FeatureKind;
import app.purchase.PurchaseManager;

import com.evritro.activities.ProductsCarousel;
import com.evritro.common.model.account.DnxServicesAccount;
import com.evritro.common.playservices.EvritroPushMessagingWrapper;
import com.evritro.interfaces.NativeInterface;
import com.evritro.interfaces.NativeSerialCodes;
import com.evritro.navigation.huawei.R;
import com.huawei.hms.push.HmsMessaging;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Started-only service that decides once per run which promo notification or product carousel to
 * show, then rebroadcasts the promo text until the UI confirms delivery.
 */
public class PromoNotifierService extends Service {

	/**
	 * Created lazily in onStartCommand and reused by every PromoThread started later; cleared in
	 * onDestroy and at the end of each run.
	 */
	public PurchaseManager promoNotifier;
	public PromoThread promoThread;
	public String promoText = "";
	public int notificationType = 0;
	public int promoState = 0;
	public ArrayList<ProductListItem> notificationProducts = new ArrayList<>();
	/**
	 * Static, so an intent stored by one run is still seen by later runs and by other instances of
	 * the service.
	 */
	public static Intent pendingCarouselIntent;


	// Our handler for received Intents. This will be called whenever an Intent
	// with an action named "promoTextNotificationDelivered" is broadcast.
	public BroadcastReceiver promoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			switch (action) {
				case "promoTextNotificationDelivered": {
					// Clearing promoText is what ends the rebroadcast loop in PromoThread.run,
					// within one 5 second sleep.
					if (promoThread != null)
						promoText = "";
					break;
				}
			}
		}
	};


	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Register to receive messages.
		// We are registering an observer (promoReceiver) to receive Intents
		// with actions named "promoTextNotificationDelivered".
		IntentFilter filter = new IntentFilter();
		filter.addAction("promoTextNotificationDelivered");
		// Must be registered before any thread can broadcast, so a delivery confirmation is never
		// missed; unregistered in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(promoReceiver, filter);
	}

	@Override
	public void onDestroy() {
		// Unregister the local broadcast receiver
		LocalBroadcastManager.getInstance(this).unregisterReceiver(promoReceiver);

		// stop background thread if running: the interrupt ends its wait for a login, or its
		// rebroadcast loop if it reaches that later
		if (promoThread != null && promoThread.getState() != Thread.State.TERMINATED) {
			promoText = "";
			promoThread.interrupt();
		}

		// clean up promo notifier if it exists
		if (promoNotifier != null)
			promoNotifier.clear();

		// let base class do its thing
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String settingsString = "onStartCommand: Received start id " + startId + ": " + intent;

		// no app context -> we can't do things properly
		if (!AppContextHolder.isInitialized())
			return START_NOT_STICKY;

		// no promotional notifications for these project types
		switch (NativeInterface.getAppInfoProjectType()) {
			case "com.evritro.project.vitkovice.aaa":
			case "com.evritro.project.truetrac":
			case "com.evritro.project.vitkovice.secu":
				// nothing to do in this service for the above variants
				break;
			default:
				if (promoNotifier == null)
					promoNotifier = new PurchaseManager(this);
				// A finished thread cannot be restarted, so it is dropped and replaced. A thread
				// that is still running is left alone, so repeated starts never run two at once.
				if (promoThread != null && promoThread.getState() == Thread.State.TERMINATED)
					promoThread = null;
				if (promoThread == null) {
					promoThread = new PromoThread(promoNotifier);
					promoThread.start();
				}
				break;
		}

		// don't restart if killed
		return START_NOT_STICKY;
	}


	public class PromoThread extends Thread {
		public PurchaseManager notifier;

		public PromoThread(PurchaseManager notifier) {
			this.notifier = notifier;
		}

		/**
		 * Case 1 expects days already shifted by 30 and shows the traffic days left plus one. For
		 * example, 35 becomes 6 days. Unknown types give an empty text, which sends no broadcast.
		 */
		public final String buildPromoText(int notificationType, int navigValidDays) {
			switch (notificationType) {
				case 1:
					return String.format(
							Locale.getDefault(), getString(R.string.Trial_period_for_real_time_traffic_expire_on__1),
							getResources().getQuantityString(R.plurals.numberOfDays, navigValidDays - 30 + 1, navigValidDays - 30 + 1));
				case 2:
					return getString(R.string.Trial_period_for_real_time_traffic_has_expired);
				case 3:
					return String.format(
							Locale.getDefault(), getString(R.string.Trial_period_for_Premium_navigation_expire_on__1),
							getResources().getQuantityString(R.plurals.numberOfDays, navigValidDays, navigValidDays));
			}
			return "";
		}

		/**
		 * The order of checks matters. Every value up to 29, including -1 and 0..15, first tries
		 * type 2; 0..15 reach type 3 only when type 2 is disabled.
		 */
		public final int pickNotificationType(int trialTrafficValidDays) {
			if (trialTrafficValidDays <= 29 && NativeInterface.getConfigValueB("products.trialTrafficExpiredNotificationEnabled"))
				return 2;
			if (trialTrafficValidDays >= 0 && trialTrafficValidDays <= 15 && NativeInterface.getConfigValueB("products.trialPremiumNotificationEnabled"))
				return 3;
			if (trialTrafficValidDays >= 30 && trialTrafficValidDays <= 45 && NativeInterface.getConfigValueB("products.trialTrafficNotificationEnabled"))
				return 1;
			return 0;
		}

		@Override
		public void run() {
			DnxServicesAccount.LoginStatus loginStatus;
			long startTime = System.nanoTime();

			// wait up to 15 seconds for a valid login
			while ((loginStatus = NativeInterface.currentLoginStatus()) != DnxServicesAccount.LoginStatus.OK_REGULAR && loginStatus != DnxServicesAccount.LoginStatus.OK_ANONYMOUS && ((System.nanoTime() - startTime) <= 15000000000L)) {
				try {
					//noinspection BusyWait
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					return;
				}
			}
			if (loginStatus != DnxServicesAccount.LoginStatus.OK_REGULAR && loginStatus != DnxServicesAccount.LoginStatus.OK_ANONYMOUS)
				// login never became valid, we can't do anything meaningful
				return;

			// evaluate user class for push topic subscription, based on result, subscribe or unsubscribe from topic
			// - activated, no time bomb -> unsubscribe from trial users and basic users
			// - activated, time bomb not expired -> trial users
			// - otherwise -> basic users
			boolean activated = NativeSerialCodes.isActivated();
			boolean trialActivated = false;
			boolean basicUser = activated && !NativeSerialCodes.isTimebomb();
			int trialTrafficValidDays = -1;
			if (activated && NativeSerialCodes.isTimebomb() && !NativeSerialCodes.isExpiredTimebomb()) {
				trialActivated = true;
				// Whole days left are rounded up and floored at 0. For example, 1.2 days left
				// becomes 2, and an instant already past becomes 0. The value stays -1 when there
				// is no running trial.
				trialTrafficValidDays = Math.max(0, (int) Math.ceil((NativeSerialCodes.timebombValidUntil() - (new Date()).getTime()) / (24 * 60 * 60 * 1000.0)));
			}
			// Activated without a time bomb unsubscribes from both topics. A running trial
			// subscribes to trial_users, and every other case subscribes to basic_users.
			if (trialActivated && !basicUser) {
				EvritroPushMessagingWrapper.subscribeToTopic("trial_users");
			} else if (basicUser) {
				Context appContext = AppContextHolder.context;
				if (appContext != null)
					HmsMessaging.getInstance(appContext).unsubscribe("trial_users");
				appContext = AppContextHolder.context;
				if (appContext != null)
					HmsMessaging.getInstance(appContext).unsubscribe("basic_users");
			} else {
				EvritroPushMessagingWrapper.subscribeToTopic("basic_users");
			}

			// evaluate if we're in a post-Premium-trial state -> user needs to upgrade to premium for access to premium features
			if (activated && !trialActivated && !basicUser)
				// device has regular serial but trial/basic time bomb has expired
				promoState = 8;
			else if (activated)
				// regular user nothing to do
				promoState = 0;

			// start a promo carousel if needed
			if (promoState != 0) {
				ArrayList<ProductListItem> prods = new ArrayList<>();
				String currency = NativeInterface.getConfigValueS("products.eshop.currency");
				NativeInterface.getPurchasedProductVersions();
				ProductListItem[] availableProducts = NativeInterface.getAvailableProducts(currency);
				ArrayList<String> prodCodes = new ArrayList<>();
				for (ProductListItem pli : availableProducts)
					prodCodes.add(pli.sku);
				if (notifier != null)				// load IAP product info
					notifier.loadProducts(prodCodes);
				ProductListItem trialPremiumProduct = null;
				ProductListItem premiumProduct = null;
				for (ProductListItem pli : availableProducts) {
					pli.isPlatformIAPManaged = notifier != null && notifier.hasProduct(pli.sku);

					// add icon for product loaded from resources, if icon found
					// otherwise use product type to fallback-look up a product icon
					int iconRes;

					// icon resources are named with "eshop_" prefix but iconResource field is name w/o prefix
					String iconResource = "drawable/eshop_" + pli.iconResource;
					// getIdentifier returns 0 when no drawable has that name, which triggers the
					// fallback by type.
					iconRes = getResources().getIdentifier(iconResource, "drawable", getPackageName());
					if (iconRes <= 0) {
						switch (pli.type.ordinal()) {
							case 1:
								iconRes = R.drawable.ic_settings_map;
								break;
							case 2:
								iconRes = R.drawable.ic_menu_download_dark;
								break;
							default:
								iconRes = 0;
								break;
						}
					}
					pli.setIconResourceId(iconRes);

					switch (pli.sku) {
						case "2.evritro.navigation.premium":
							premiumProduct = pli;
							break;
						case "2.evritro.navigation.traffic.europe.3r":
						case "2.evritro.navigation.traffic.europe.3r.trialpromo.1":
						case "2.evritro.navigation.traffic.europe.3r.trialpromo.2":
						case "2.evritro.navigation.traffic.europe.3r.trialpromo.3":
							// Keeps the cheapest discounted price among the trial SKUs. On equal
							// prices, the later product in the list wins.
							if (trialPremiumProduct == null || pli.discountPrice <= trialPremiumProduct.discountPrice)
								trialPremiumProduct = pli;
							break;
					}
				}
				// only add trial product if there is one, add premium product only in addition to trial product
				if (trialPremiumProduct != null) {
					prods.add(trialPremiumProduct);
					if (premiumProduct != null)
						prods.add(premiumProduct);
				}
				notificationProducts = prods;
				if (!notificationProducts.isEmpty()) {
					Intent notificationIntent = new Intent(getApplicationContext(), ProductsCarousel.class);
					notificationIntent.putParcelableArrayListExtra("notificationProducts", notificationProducts);
					ArrayList<DiscountCode> notificationDiscounts = new ArrayList<>(Arrays.asList(NativeInterface.validDiscountCodesInfo(NativeInterface.getConfigValueS("products.eshop.currency"))));
					if (!notificationDiscounts.isEmpty())
						notificationIntent.putParcelableArrayListExtra("notificationProductDiscounts", notificationDiscounts);
					notificationIntent.putExtra("notificationType", promoState);
					notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					// State 8 only stores the intent and persists the flag; the non-trial branch
					// below then turns it into notification type 8.
					if (promoState == 8) {
						// Defer the carousel start: flag the premium carousel as enabled
						// and keep the intent for a later start.
						NativeInterface.setConfigValueB("products.promoCarouselPremiumEnabled", true, true);
						pendingCarouselIntent = notificationIntent;
					} else
						startActivity(notificationIntent);
				}
			}

			// Pick which type of notification is needed. With an active time bomb trial the remaining
			// days decide the notification type:
			//  Day up to 29: expired traffic trial
			//  Day  0..15:   expiring premium trial
			//  Day 30..45:   expiring traffic trial
			// Remaining days of a valid trial traffic product are shifted by 30, otherwise the
			// remaining time bomb days are used.
			if (trialActivated && !basicUser) {
				ProductVersionListItem[] purchasedProducts = NativeInterface.getPurchasedProductVersions();
				ProductVersionListItem trialTrafficProduct = null;
				for (ProductVersionListItem ppi : purchasedProducts) {
					if (ppi.sku.equals("2.evritro.navigation.traffic.europe.30d.trial")) {
						trialTrafficProduct = ppi;
						break;
					}
				}
				int navigTrialValidDays = -1;
				if (trialTrafficProduct != null)
					navigTrialValidDays = (int) Math.ceil((trialTrafficProduct.validTo.getTime() - (new Date()).getTime()) / (24 * 60 * 60 * 1000.0));
				boolean trialExpired = navigTrialValidDays < 0;
				if (!trialExpired) {
					// trial traffic product is valid, shift its remaining days
					navigTrialValidDays += 30;
					notificationType = pickNotificationType(navigTrialValidDays);
					promoText = buildPromoText(notificationType, navigTrialValidDays);
				} else {
					// no valid trial traffic product, use remaining time bomb days
					notificationType = pickNotificationType(trialTrafficValidDays);
					promoText = buildPromoText(notificationType, trialTrafficValidDays);
				}
			} else {
				// no active time bomb trial
				// If premium carousel was created we overwrite content/text of standard notification and set all appropriate flags;
				if (pendingCarouselIntent != null) {
					notificationType = 8;
					promoText = getString(R.string.Upgrade_to_premium);
				}
			}

			// Evaluate possible "Product has atractive discount" state. For these we perform simple
			// check for discounts and non-trial real-time traffic product
			if (notificationType == 0 && promoState == 0) {
				boolean discountAvailable = false;
				ProductVersionListItem[] purchasedProducts = NativeInterface.getPurchasedProductVersions();
				DiscountCode[] discounts = NativeInterface.validDiscountCodesInfo(NativeInterface.getConfigValueS("products.eshop.currency"));
				// A discount counts only if the user owns no traffic product other than the 30 day
				// trial.
				if (!new ArrayList<>(Arrays.asList(discounts)).isEmpty()) {
					discountAvailable = true;
					for (ProductListItem ppi : purchasedProducts) {
						if (ppi.category == FeatureKind.TRAFFIC && !ppi.sku.equalsIgnoreCase("2.evritro.navigation.traffic.europe.30d.trial")) {
							discountAvailable = false;
							break;
						}
					}
				}
				if (discountAvailable) {
					notificationType = 9;
					promoText = getString(R.string.Discount_notification);
				}
			}

			// if notification envisaged we now loop until notification delivered to
			// UI. Only then we do a cleanup of service resources.
			if (notificationType != 0) {
				// Rebroadcasts every 5 seconds until the receiver or onDestroy empties promoText;
				// an interrupt ends the loop as well.
				while (!promoText.isEmpty()) {
					// Construct a local broadcast Intent and populate it with our desired action
					// "promoTextNotification" and add the data we
					// want to transmit
					Intent promoTextIntent = new Intent("promoTextNotification");
					promoTextIntent.putExtra("notificationText", promoText);
					promoTextIntent.putExtra("notificationType", notificationType);
					// Broadcast our desired action to be delivered as a local broadcast
					// to any registered receiver
					LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(promoTextIntent);
					try {
						//noinspection BusyWait
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						break;
					}
				}
			}

			// basic cleanup, no more need for the notifier
			if (notifier != null)
				notifier.clear();
			notifier = null;
		}
	}
}
