/*
 * Works out, once per process, where the app can store files and how to describe each location to
 * the user. The static initializer gathers the app-specific external files directories and drops
 * sdcard0 paths when an emulated path exists. On one device model it adds an extra card path, then
 * creates missing directories and builds a labelled free/total space text for each path. The
 * results go into public static fields that share indexes, so storagePathArray[i] and
 * storageInfos[i] describe the same location. AppContextHolder.context must be set before the
 * class is first used, because the initializer reads it.
 */
package app.storage;

import android.os.Environment;
import android.os.StatFs;

import androidx.core.content.ContextCompat;

import app.install.AppContextHolder;

import com.evritro.common.model.ListItem;
import com.evritro.common.utils.StringUtil;
import com.evritro.navigation.huawei.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class StorageLocations {
	/**
	 * Keeps the order returned by getExternalFilesDirs, with the extra card path, if any, appended
	 * last.
	 */
	public static List<String> storagePaths = new ArrayList<>();
	/**
	 * Ends up equal to the number of paths, which is 0 when no storage location is found.
	 */
	public static int storageCount = 0;
	public static ListItem.Description[] storageInfos;
	public static String[] storagePathArray;

	static {

		// retrieve available storage locations into a list
		File[] externalStorages = ContextCompat.getExternalFilesDirs(AppContextHolder.context, null);
		List<String> internalStorages = new ArrayList<>();
		boolean isEmulated = false;
		// we will ignore the emulated external storage paths stored in 'sdcard0' if an 'emulated' path is present
		for (File externalStorage : externalStorages) {
			// Entries can be null for a volume that is not currently available, so they are
			// skipped. Pattern.matches must match the whole path, so this test means the path
			// contains /emulated/; for example, /storage/emulated/0/Android/data/x/files matches.
			if (externalStorage != null) {
				if (Pattern.matches(".*/emulated/.*", externalStorage.getAbsolutePath())) {
					isEmulated = true;
				}
				internalStorages.add(externalStorage.getAbsolutePath());
			}
		}

		for (String path : internalStorages) {
			// Order is kept. For example, given /storage/emulated/0/... and /storage/sdcard0/...,
			// only the first survives; with no emulated path, both would stay.
			if (!isEmulated || !Pattern.matches(".*/sdcard0/.*", path))
				storagePaths.add(path);
		}

		// Some devices have "extra" external storages
		if (AppContextHolder.getDeviceName().equalsIgnoreCase("EVRITRO P70 3G")) {
			File extraStorage = new File("/storage/sdcard1");
			if (extraStorage.exists() && extraStorage.canWrite())
				storagePaths.add(extraStorage.getAbsolutePath() + File.separator + "Android" + File.separator + "data" + File.separator + AppContextHolder.context.getPackageName() + File.separator + "files");
		}

		// create missing paths; if that fails, let the system create the app-specific directories
		for (String path : storagePaths) {
			File directory = new File(path);
			if (!directory.isDirectory()) {
				if (!directory.mkdirs()) {
					// The returned array is not used; the call is made only for its side effect.
					AppContextHolder.context.getExternalFilesDirs(null);
				}
			}
		}

		List<ListItem.Description> storageInfoList = new ArrayList<>();
		if (storagePaths.size() > 0) {
			String storageName = null;
			int startIndex = 0;
			// When the primary storage is a removable, non-emulated card, the first entry is named
			// External Storage 1 and startIndex shifts the rest. With three paths this gives
			// External Storage 1, 2, 3 instead of Internal Storage, External Storage 1, 2.
			if (Environment.isExternalStorageRemovable() && !Environment.isExternalStorageEmulated()) {
				storageName = AppContextHolder.context.getString(R.string.External_Storage) + " 1";
				++startIndex;
			}
			else {
				storageName = AppContextHolder.context.getString(R.string.Internal_Storage);
			}

            // Each description holds the name, a text of the form "<Free space label> <free> /
            // <total>" built by the two helpers, and an empty third value.
            storageInfoList.add(new ListItem.Description(storageName, AppContextHolder.context.getString(R.string.Free_space) + " " + formatFreeSpace(0) + " / " + getTotalSpaceText(storagePaths.get(0)), ""));

			if (storagePaths.size() > 1) {
				for (int i = 1; i < storagePaths.size(); i++) {
					storageInfoList.add(new ListItem.Description(AppContextHolder.context.getString(R.string.External_Storage) + " " + (startIndex + i),
							AppContextHolder.context.getString(R.string.Free_space) + " " + formatFreeSpace(i) + " / " + getTotalSpaceText(storagePaths.get(i)), ""));
				}
			}
		}

		// The assignment inside the call sets storageInfos to a new array the size of the list,
		// which toArray then fills.
		storageInfoList.toArray(storageInfos = new ListItem.Description[storageInfoList.size()]);
		storagePathArray = new String[storagePaths.size()];
		storagePaths.toArray(storagePathArray);

		// Both arrays have one entry per path, or none when the list is empty, so storageCount
		// ends up as the path count.
		storageCount = Math.min(storageInfos.length, storagePathArray.length);
	}

	private static String formatFreeSpace(int index) {
		// Returns "none" instead of a size when nothing is free or StatFs rejects the path.
		long freeSpace = getFreeSpace(storagePaths.get(index));
		String freeSpaceText;
		if (freeSpace > 0)
			freeSpaceText = StringUtil.formatFileSize(freeSpace);
		else
			freeSpaceText = "none";
		return freeSpaceText;
	}

	/**
	 * Returns the bytes available to the app: available blocks times block size. For example,
	 * 1,000 blocks of 4,096 bytes give 4,096,000. A path that StatFs rejects with
	 * IllegalArgumentException yields 0.
	 */
	public static long getFreeSpace(String path) {
		long freeBlocks;
		long blockSize;
		try {
			StatFs lowLevelFileSystem = new StatFs(path);
			freeBlocks = lowLevelFileSystem.getAvailableBlocksLong();
			blockSize = lowLevelFileSystem.getBlockSizeLong();
		} catch (IllegalArgumentException e) {
			freeBlocks = blockSize = 0;
		}

		return freeBlocks * blockSize;
	}

	/**
	 * Formats the total size of the file system holding path, computed as block count times block
	 * size. It returns "none" when StatFs rejects the path or reports zero.
	 */
	public static String getTotalSpaceText(String path) {
		long totalSpace = 0;
		try {
			StatFs lowLevelFileSystem = new StatFs(path);
			totalSpace = lowLevelFileSystem.getBlockCountLong() * lowLevelFileSystem.getBlockSizeLong();
		} catch (IllegalArgumentException e) {
			totalSpace = 0;
		}

		if (totalSpace > 0)
			return StringUtil.formatFileSize(totalSpace);

		return "none";
	}
}
