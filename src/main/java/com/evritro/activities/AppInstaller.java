/*
 * Runs the install and upgrade steps for the app behind a progress screen. On the first resume it
 * moves the previous install record aside, reads the old version from it, and deletes or rewrites
 * files according to how old that version is. It then starts an OBB install thread over the "obb"
 * assets, or reports INSTALLED at once through NativeReceiver.onInstallerEvent. Progress arrives
 * as local INSTALLER_EVENT broadcasts carrying a ResourceInfo, which is forwarded to the
 * downloader fragment. An INSTALLED state calls completeInstallation, which writes the new record,
 * runs database migrations and finishes with RESULT_OK.
 */
package com.evritro.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui.AppDownloaderFragment;
import app.ui.MessageDialogFragment;
import app.startup.AppInstallerCancelListener;
import app.startup.ObbInstallTask;
import app.FileUtils;
import app.install.AppContextHolder;
import app.support.ConfigKeys;
import app.storage.StorageLocations;
import app.product.ui.v1.DownloadState;

import com.evritro.common.ActivityWrapper;
import com.evritro.common.NativeReceiver;
import com.evritro.common.productmanager.ResourceInfo;
import com.evritro.interfaces.NativeInterface;
import com.evritro.interfaces.NativeSerialCodes;
import com.evritro.navigation.huawei.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

/*
 * App Installer performs some migrations when older versions were already installed
 * and shows the progress of the installation.
 * When the installation is finished, the installed version is saved and the database migrations are run.
 */
public class AppInstaller extends ActivityWrapper {

	/**
	 * Migrations are only done on older versions.
	 * Therefore the installed versions are saved in install.zip.installed.
	 */
	public static class AppVersion implements Parcelable {
		/**
		 * The order of the three ints and two strings in writeToParcel must match the order the
		 * private Parcel constructor reads them back.
		 */
		public int versionCode;
		public int minorVersion;
		public int patchVersion;

		public String token = "";
		public String fingerprint = "";

		public AppVersion() { }

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(versionCode);
			dest.writeInt(minorVersion);
			dest.writeInt(patchVersion);
			dest.writeString(token);
			dest.writeString(fingerprint);
		}

		@SuppressWarnings("unused")
		public static final Parcelable.Creator<AppVersion> CREATOR = new Parcelable.Creator<AppVersion>() {
			@Override
			public AppVersion createFromParcel(Parcel in) {
				return new AppVersion(in);
			}

			@Override
			public AppVersion[] newArray(int size) {
				return new AppVersion[size];
			}
		};

		private AppVersion(Parcel in) {
			versionCode = in.readInt();
			minorVersion = in.readInt();
			patchVersion = in.readInt();
			token = in.readString();
			fingerprint = in.readString();
		}
	}

	/**
	 * Reads the installed version from install.zip.installed, or from install.zip.installed.tmp if the first one doesn't exist.
	 */
	public static AppVersion readInstalledVersion(String filesPath) {
		// A missing file returns these defaults, so minorVersion is 0, and every "minorVersion <="
		// migration check in onResume then applies.
		AppVersion installedVersion = new AppVersion();

		File installInfo = new File(ConfigKeys.concat(filesPath, "install.zip.installed"));
		File installInfoTmp = new File(ConfigKeys.concat(filesPath, "install.zip.installed.tmp"));
		FileInputStream fileInputStream;
		try {
			// The final record is preferred. The tmp file is the fallback that onResume creates by
			// renaming the final record just before it calls this method.
			fileInputStream = new FileInputStream(installInfo.exists() ? installInfo : installInfoTmp);
		} catch (FileNotFoundException e) {
			return installedVersion;
		}
		DataInputStream in = new DataInputStream(fileInputStream);
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		String strLine;
		int intValue;
		// The format is five lines: versionCode, minorVersion, patchVersion, token and
		// fingerprint, matching writeInstalledVersion. A short file such as "1234", "480" gives
		// versionCode 1234 and minorVersion 480. The third readLine returns null, so parseInt
		// throws NumberFormatException and patchVersion stays 0.
		try {
			strLine = br.readLine();
			intValue = Integer.parseInt(strLine);
			installedVersion.versionCode = intValue;

			strLine = br.readLine();
			intValue = Integer.parseInt(strLine);
			installedVersion.minorVersion = intValue;

			strLine = br.readLine();
			intValue = Integer.parseInt(strLine);
			installedVersion.patchVersion = intValue;

			strLine = br.readLine();
			// A missing line stores null here rather than the empty default.
			installedVersion.token = strLine;

			strLine = br.readLine();
			installedVersion.fingerprint = strLine;
		} catch (IOException | NumberFormatException e) {
			// the values read so far are kept
		} finally {
			try { br.close(); } catch (IOException ignored) { }
		}
		return installedVersion;
	}

	// Save the information that the app with the current version was installed successfully.
	public static void writeInstalledVersion(Context context, AppVersion appVersion) {
		// Token and fingerprint are derived from this fixed code plus the package name, and they
		// overwrite the fields of the caller's object.
		final String notNeededCustomerCode = "123987";
		appVersion.token = NativeSerialCodes.data2token(notNeededCustomerCode, context.getPackageName() + NativeSerialCodes.token);
		appVersion.fingerprint = NativeSerialCodes.data2fingerprint(notNeededCustomerCode);

		try {
			File installInfo = new File(AppContextHolder.getFilesPath(context) + "install.zip.installed");
			// The false argument truncates any earlier record. Any exception is swallowed, so
			// callers get no signal that the write failed.
			BufferedWriter bw = new BufferedWriter(new FileWriter(installInfo, false));
			bw.write(String.valueOf(appVersion.versionCode));
			bw.newLine();
			bw.write(String.valueOf(appVersion.minorVersion));
			bw.newLine();
			bw.write(String.valueOf(appVersion.patchVersion));
			bw.newLine();
			bw.write(appVersion.token);
			bw.newLine();
			bw.write(appVersion.fingerprint);
			bw.newLine();
			bw.close();
		} catch (Exception e) { /* Nothing to handle here */ }
	}

	public static final int DEFAULT_VALUE = 0;
	/**
	 * Stays true until the first onResume runs the migration block. It is saved in the bundle so
	 * that a recreated activity does not run the block again.
	 */
	public boolean initAppInstaller = true;

	/**
	 * Registered in onResume and unregistered in onPause, so events arrive only while the activity
	 * is resumed.
	 */
	public BroadcastReceiver installerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if ("com.evritro.NativeReceiver.INSTALLER_EVENT".equals(intent.getAction())) {
					// Get extra data included in the Intent
					ResourceInfo r = intent.getParcelableExtra("installerData");
					if (r != null) {
						if (AppInstaller.this.downloaderFragment != null)
							AppInstaller.this.downloaderFragment.updateDownloadState(r);
						// The last received state is kept so that onResumeFragments and
						// onSaveInstanceState can reapply or persist it.
						resourceInfo = r;
						if (r.state == DownloadState.INSTALLED) {
							completeInstallation();
						}
					}
				}
			}
		}
	};
	public AppDownloaderFragment downloaderFragment;
	public ResourceInfo resourceInfo = new ResourceInfo();

	@Override
	public void onResumeFragments() {
		super.onResumeFragments();
		// resourceInfo can be null after restoring a bundle that had no "resourceInfo" entry.
		if (downloaderFragment != null && resourceInfo != null) {
			downloaderFragment.updateDownloadState(resourceInfo);
		}
	}

	public void completeInstallation() {
		AppVersion installInfo = new AppVersion();
		installInfo.versionCode = AppContextHolder.getPackageInfo(getApplicationContext()).versionCode;
		// This minor value is what the next run compares against the thresholds in onResume.
		// Because 480 is above 325, none of the minor-version migrations run again after a
		// completed install.
		installInfo.minorVersion = 480;
		installInfo.patchVersion = 0;
		writeInstalledVersion(getApplicationContext(), installInfo);
		
		//updating database
		StringBuilder dbFolder = new StringBuilder().append(AppContextHolder.getFilesPath(this)).append(File.separator).append("data").append(File.separator).append("install");
		// Migration scripts come from the data/install folder with db_scripts appended, and are
		// applied to the user folder under the files path.
		String scriptPath = ConfigKeys.appendPath(dbFolder, File.separator, "db_scripts");
		String dbPath = AppContextHolder.getFilesPath(this) + File.separator + "user";
		NativeInterface.runDatabaseMigrations(scriptPath, dbPath);

		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back does not call super. It asks for confirmation, and AppInstallerCancelListener
		// handles the positive answer.
		MessageDialogFragment messageBox = MessageDialogFragment.newMessageDialog(getString(R.string.Do_you_really_want_to_cancel_installation_process_), 5);
		messageBox.positiveListener = new AppInstallerCancelListener(this);
		messageBox.show(getSupportFragmentManager(), "messageBox");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_installer);

		if (savedInstanceState != null) {
			// Restore value of members from saved state
			resourceInfo = savedInstanceState.getParcelable("resourceInfo");
			initAppInstaller = savedInstanceState.getBoolean("initAppInstaller");
		}

		// An existing fragment found by tag, for example after recreation, is reused. The replace
		// below puts it or a new one into the container.
		downloaderFragment = (AppDownloaderFragment) getSupportFragmentManager().findFragmentByTag("FragmentAppDownloader");
		// create it, if it doesn't exist
		if (downloaderFragment == null) {
			downloaderFragment = new AppDownloaderFragment();
		}

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.fragment_container, downloaderFragment, "FragmentAppDownloader");
		fragmentTransaction.commit();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregister since the activity is not visible
		LocalBroadcastManager.getInstance(this).unregisterReceiver(installerReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();

		IntentFilter broadcastFilter = new IntentFilter();
		broadcastFilter.addAction("com.evritro.NativeReceiver.INSTALLER_EVENT");
		LocalBroadcastManager.getInstance(this).registerReceiver(installerReceiver,
				broadcastFilter);
		// This block runs once per installer run. Later resumes take the else branch.
		if (initAppInstaller) {
			initAppInstaller = false;

			File installZip = new File(AppContextHolder.getFilesPath(getApplicationContext()) + "install.zip.installed");
			File installTmpZip = new File(AppContextHolder.getFilesPath(getApplicationContext()) + "install.zip.installed.tmp");
			// Moving the old record to .tmp means the final record exists again only after
			// completeInstallation writes it. If the install is interrupted, the next run still
			// reads the old version from .tmp.
			if (installZip.exists()) {
				installTmpZip.delete();
				installZip.renameTo(installTmpZip);
			}

			AppVersion installedVersion = readInstalledVersion(AppContextHolder.getFilesPath(getApplicationContext()));
			// The checks are independent and cumulative. For example, minor 240 skips this step
			// but runs the 245, 279 and 325 steps.
			if (installedVersion.minorVersion <= 235) {
				String emailCacert = AppContextHolder.getFilesPath(this).concat("trustcacert");
				FileUtils.delete(new File(emailCacert));
			}

			if (installedVersion.minorVersion <= 245) {

				String dynamicDB = AppContextHolder.getFilesPath(this).concat(ConfigKeys.newBuilder("user").append(File.separator).append("dynamic.db").toString());
				File dbFile = new File(dynamicDB);

				if(dbFile.exists())
					dbFile.delete();

			}
			if (installedVersion.minorVersion <= 279) {

				String dynamicDB = AppContextHolder.getFilesPath(this).concat(ConfigKeys.newBuilder("data").append(File.separator).append("extern_besip.db").toString());
				File dbFile = new File(dynamicDB);

				if(dbFile.exists())
					dbFile.delete();

			}
			if (installedVersion.minorVersion <= 325) {
				String camerasFile = AppContextHolder.getFilesPath(this).concat(ConfigKeys.newBuilder("data").append(File.separator).append("cars").toString());
				FileUtils.delete(new File(camerasFile));
				
				String fontsFile = AppContextHolder.getFilesPath(this).concat("data" + File.separator + "fonts");
				FileUtils.delete(new File(fontsFile));
				
				String charmapFile = AppContextHolder.getFilesPath(this).concat("data" + File.separator + "charmap");
				FileUtils.delete(new File(charmapFile));
				
				String baseFolder = "";
				File[] extFiles = ContextCompat.getExternalFilesDirs(this, null);
				// Starting at 0 means a folder with no free space is never chosen, and baseFolder
				// then stays empty.
				long freeSpaceSum = 0;
				// use the external files folder with the most free space
				for (File extFile : extFiles) {
					if (extFile != null) {
						boolean success = extFile.isDirectory();
						if (!success)
							success = extFile.mkdirs();
						if (success) {
							long freeSpaceTmp = StorageLocations.getFreeSpace(extFile.getAbsolutePath());
							if (freeSpaceTmp > freeSpaceSum) {
								freeSpaceSum = freeSpaceTmp;
								baseFolder = extFile.getAbsolutePath();
							}
						}
					}
				}
				
				String obbBaseFolder = ConfigKeys.newBuilder(baseFolder).append(File.separator).toString();
				// The empty check skips the delete when no external folder was chosen.
				if (!baseFolder.isEmpty()) FileUtils.delete(new File(obbBaseFolder));
			}
			// Only the last three digits of versionCode are compared. For example, 5339 qualifies
			// and 5340 does not. The step also runs only below API level 29 and only with
			// READ_PHONE_STATE granted.
			if (installedVersion.versionCode % 1000 <= 339 && Build.VERSION.SDK_INT < 29) {
				TelephonyManager tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				if (tel != null) {
					if (ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
						String imei = tel.getDeviceId();
						if (imei != null && !imei.isEmpty()) {
							String userItemsFile = ConfigKeys.appendPath(new StringBuilder().append(AppContextHolder.getFilesPath(getApplicationContext()))
									.append("user"), File.separator, "user_new_items.txt");
							File userItemsInstall = new File(userItemsFile);
							String userItemsBak = AppContextHolder.getFilesPath(getApplicationContext()) +
									"user" + File.separator + "user_new_items.txt.bak";
							File userItemsWrite = new File(userItemsBak);
							FileInputStream fin;
							try {
								fin = new FileInputStream(userItemsInstall);
							} catch (FileNotFoundException e) {
								// No user items file, nothing to migrate.
								fin = null;
							}

							// Every line except the login.fingerprint and login.token lines is
							// appended to the .bak file. For "login.token = abc", the split gives
							// two parts and "abc" is kept. A value containing "=" gives more parts
							// and leaves the empty default.
							if (fin != null) {
								String previousFingerprint = "";
								String oldToken = "";
								try {
									InputStreamReader isr = new InputStreamReader(fin);
									BufferedReader br = new BufferedReader(isr);
									FileWriter fileWriter = new FileWriter(userItemsWrite, true);
									BufferedWriter bw = new BufferedWriter(fileWriter);

									String line = br.readLine();
									while (line != null) {
										if (line.contains("login.fingerprint")) {
											String[] fingerprints = line.split("=");
											if (fingerprints.length == 2) {
												previousFingerprint = fingerprints[1].trim();
											}
										} else if (line.contains("login.token")) {
											String[] tokens = line.split("=");
											if (tokens.length == 2) {
												oldToken = tokens[1].trim();
											}
										} else {
											bw.write(line);
											bw.newLine();
										}
										line = br.readLine();
									}
									br.close();
									bw.close();
								} catch (IOException e) {
									// fin is reused as a failure flag: null here skips the
									// conversion and the file swap below.
									fin = null;
								}

								if (fin != null) {
									// The old token and fingerprint are decoded with the IMEI. An
									// empty result leaves the original file in place and the .bak
									// file unused.
									String customerCode = NativeSerialCodes.token2data(oldToken, previousFingerprint, imei);
									if (!customerCode.isEmpty()) {
										String newToken = NativeSerialCodes.data2token(customerCode, NativeSerialCodes.token);
										String newFingerprint = NativeSerialCodes.data2fingerprint(customerCode);
										
										try {
											FileWriter fileWriter = new FileWriter(userItemsWrite, true);
											BufferedWriter bw = new BufferedWriter(fileWriter);
											bw.newLine();
											bw.write("# Login automatic migration");
											bw.newLine();
											bw.write("[]");
											bw.newLine();
											bw.write("login.fingerprint = " + newFingerprint);
											bw.newLine();
											bw.write("login.token = " + newToken);
											bw.newLine();
											bw.newLine();
											bw.close();
										} catch (IOException e) {
											fin = null;
										}

										if (fin != null) {
											// The .bak file replaces the original only if the
											// delete succeeds.
											if (userItemsInstall.delete()) {
												userItemsWrite.renameTo(userItemsInstall);
											}
										}
									}
								}
							}
						}
					}
				}
			}

			// Unlike the steps above, this deletion runs on every first resume, whatever the
			// installed version.
			String dynamicDB = AppContextHolder.getFilesPath(this).concat(ConfigKeys.newBuilder("user").append(File.separator).append("dynamic.db").toString());
			FileUtils.delete(new File(dynamicDB));

			try {
				String[] obbFiles = getAssets().list("obb");

			// With no OBB assets, or when listing fails, the state is marked INSTALLED and
			// reported immediately, so the installer completes without a download.
			if (obbFiles != null && obbFiles.length > 0) // install obb files only if they exist
				{
					Runnable obbInstallTask = new ObbInstallTask(this, obbFiles);
					new Thread(obbInstallTask).start();
				}
				else {
					// Nothing to install: end this Installer Activity with onInstallerEvent().
					resourceInfo.state = DownloadState.INSTALLED;
					NativeReceiver.onInstallerEvent(resourceInfo);
				}


			} catch (IOException e) {
				// End this Installer Activity with onInstallerEvent().
				resourceInfo.state = DownloadState.INSTALLED;
				NativeReceiver.onInstallerEvent(resourceInfo);
			}
		} else {
			// On a later resume, a state that was already INSTALLED, for example restored from the
			// bundle, is shown and completed here.
			ResourceInfo resCopy = new ResourceInfo(resourceInfo);
			if (resCopy.state == DownloadState.INSTALLED) {
				if (downloaderFragment != null) {
					downloaderFragment.updateDownloadState(resCopy);
				}
				completeInstallation();
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Save the installer state
		outState.putBoolean("initAppInstaller", initAppInstaller);
		if (resourceInfo != null) {
			outState.putParcelable("resourceInfo", resourceInfo);
		}
	}
}
