/*
 * Stand-in for the native engine libevritro (see Engine): its product manager, the client of the
 * maker's content server. The content source is the one the system property
 * evritro.content.server names (standin.server.ContentServer serves stubs/content); without it,
 * or while it does not answer, the login fails and nothing is listed. The login is anonymous: no
 * account, nobody signed in, nothing paid. The catalogue's free maps and voices are listed for
 * download, each product by its newest version (or by an older one while that is installed), and
 * its products for the e-shop with their prices in the chosen currency. A bundle is installed by
 * downloading its files into the folders beside the user folder (maps/, voices/CODE/), telling the
 * app each step (queued, downloading with progress, installed); removing one deletes its files
 * (REMOVED); updating installs the newest version's bundles in place of the older ones. What is
 * installed is kept in products.json of the user folder. Camera images come from the same source.
 */
package com.evritro.engine;

import android.util.Log;

import com.evritro.common.model.account.DnxServicesAccount;
import com.evritro.common.productmanager.ProductBundleFileGroupListItem;
import com.evritro.common.productmanager.ProductBundleListItem;
import com.evritro.common.productmanager.ProductListItem;
import com.evritro.common.productmanager.ProductVersionListItem;
import com.evritro.common.productmanager.ResourceInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.product.ui.v1.DownloadState;
import app.product.ui.v1.ItemStatus;
import app.product.ui.v1.VersionStatus;
import app.product.ui.v1.VersionType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Products, bundles and their downloads from the content source. */
final class Content {
    private static final Store store = new Store("products");
    /** The file group events are sent for: all groups of the bundle. */
    private static final int ALL_GROUPS = 2;
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "content-downloads");
        t.setDaemon(true);
        return t;
    });

    private static JSONObject catalogue;
    private static String catalogueFrom;
    /** The latest state of each bundle queued or downloading. */
    private static final Map<Integer, ResourceInfo> downloading = new LinkedHashMap<>();
    private static final Set<Integer> cancelled = new HashSet<>();

    private Content() {
    }

    private static String server() {
        return System.getProperty("evritro.content.server", "");
    }

    /** The catalogue of the content source, fetched once it answers; null while it can't be reached. */
    static synchronized JSONObject catalogue() {
        if (!server().isEmpty() && (catalogue == null || !server().equals(catalogueFrom))) {
            try {
                catalogue = new JSONObject(new String(fetch("catalogue.json", null), StandardCharsets.UTF_8));
                catalogueFrom = server();
            } catch (IOException | JSONException e) {
                Log.w("engine", "no content source at " + server(), e);
                return null;
            }
        }
        return server().isEmpty() ? null : catalogue;
    }

    /** Reads a file of the content source, into out (a chunk at a time, telling progress) or as the answer. */
    private static byte[] fetch(String path, OutputStream out) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server() + "/" + path).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(10000);
        try (InputStream in = c.getInputStream()) {
            if (out == null) {
                return in.readAllBytes();
            }
            byte[] chunk = new byte[1024];
            for (int n; (n = in.read(chunk)) > 0; ) {
                out.write(chunk, 0, n);
            }
            return null;
        } finally {
            c.disconnect();
        }
    }

    /** Anonymous while the content source answers, else failed. */
    static DnxServicesAccount.LoginStatus loginStatus() {
        return catalogue() != null ? DnxServicesAccount.LoginStatus.OK_ANONYMOUS : DnxServicesAccount.LoginStatus.ERR_FAILED_LOGIN;
    }

    private static List<JSONObject> products() {
        JSONObject c = catalogue();
        JSONArray products = c == null ? null : c.optJSONArray("products");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; products != null && i < products.length(); i++) {
            list.add(products.optJSONObject(i));
        }
        return list;
    }

    private static List<JSONObject> list(JSONObject o, String key) {
        JSONArray a = o == null ? null : o.optJSONArray(key);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            list.add(a.optJSONObject(i));
        }
        return list;
    }

    /** The product and version of a version id, or null. */
    private static JSONObject[] version(long productVersionId) {
        for (JSONObject p : products()) {
            for (JSONObject v : list(p, "versions")) {
                if (v.optLong("id") == productVersionId) {
                    return new JSONObject[]{p, v};
                }
            }
        }
        return null;
    }

    /** The product, version and bundle of a bundle id, or null. */
    private static JSONObject[] bundle(long bundleId) {
        for (JSONObject p : products()) {
            for (JSONObject v : list(p, "versions")) {
                for (JSONObject b : list(v, "bundles")) {
                    if (b.optLong("id") == bundleId) {
                        return new JSONObject[]{p, v, b};
                    }
                }
            }
        }
        return null;
    }

    private static JSONObject installed() {
        return store.object("installed");
    }

    private static synchronized boolean isInstalled(long bundleId) {
        return installed().has(String.valueOf(bundleId));
    }

    private static boolean anyInstalled(JSONObject version) {
        for (JSONObject b : list(version, "bundles")) {
            if (isInstalled(b.optLong("id"))) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject newest(JSONObject product) {
        JSONObject newest = null;
        for (JSONObject v : list(product, "versions")) {
            if (newest == null || v.optInt("version") > newest.optInt("version")) {
                newest = v;
            }
        }
        return newest;
    }

    /** The version a product is listed by: an older one while it is installed, else the newest. */
    private static JSONObject listedVersion(JSONObject product) {
        for (JSONObject v : list(product, "versions")) {
            if (v != newest(product) && anyInstalled(v)) {
                return v;
            }
        }
        return newest(product);
    }

    /** A product with its price in the currency (else in euros), formatted. */
    private static ProductListItem product(JSONObject p, String currency, VersionStatus status) {
        JSONObject prices = p.optJSONObject("prices");
        String unit = prices != null && prices.has(currency) ? currency : "EUR";
        double price = prices == null ? 0 : prices.optDouble(unit, 0);
        String formatted = String.format(Locale.getDefault(), "%.2f %s", price, unit);
        return new ProductListItem(p.optLong("id"), p.optLong("id"), p.optString("sku"), p.optInt("type"), p.optInt("kind"), status.value,
                p.optString("name"), p.optString("description"), p.optString("description"), price, price, formatted, formatted, unit, "",
                new String[0], false, false);
    }

    /** The e-shop: every product; the free ones (maps, voices) count as owned, the others are for sale. */
    static ProductListItem[] availableProducts(String currency) {
        String unit = currency == null || currency.isEmpty() ? Config.getConfigValueS("products.eshop.currency") : currency;
        List<ProductListItem> items = new ArrayList<>();
        for (JSONObject p : products()) {
            ProductListItem item = product(p, unit, VersionStatus.AVAILABLE);
            item.status = item.price > 0 ? VersionStatus.AVAILABLE : VersionStatus.PURCHASED;
            items.add(item);
        }
        return items.toArray(new ProductListItem[0]);
    }

    /** The free maps and voices, one version each, with their installed state. */
    static ProductVersionListItem[] downloadableVersions() {
        List<ProductVersionListItem> items = new ArrayList<>();
        for (JSONObject p : products()) {
            JSONObject v = listedVersion(p);
            JSONObject prices = p.optJSONObject("prices");
            if (v == null || (prices != null && prices.optDouble("EUR", 0) > 0)) {
                continue;
            }
            VersionStatus status = !anyInstalled(v) ? VersionStatus.PURCHASED
                    : v == newest(p) ? VersionStatus.INSTALLED_UP_TO_DATE : VersionStatus.INSTALLED_OLD_VERSION;
            items.add(new ProductVersionListItem(product(p, Config.getConfigValueS("products.eshop.currency"), status), v.optLong("id"),
                    v.optInt("version"), v.optInt("revision"), 0, 0, false));
        }
        return items.toArray(new ProductVersionListItem[0]);
    }

    static ProductVersionListItem[] installedVersions() {
        List<ProductVersionListItem> items = new ArrayList<>();
        for (ProductVersionListItem v : downloadableVersions()) {
            if (v.status != VersionStatus.PURCHASED) {
                items.add(v);
            }
        }
        return items.toArray(new ProductVersionListItem[0]);
    }

    static ProductBundleListItem[] bundles(long productVersionId) {
        JSONObject[] pv = version(productVersionId);
        List<ProductBundleListItem> items = new ArrayList<>();
        for (JSONObject b : list(pv == null ? null : pv[1], "bundles")) {
            items.add(new ProductBundleListItem(b.optLong("id"), productVersionId, b.optString("asset"), b.optString("name"), pv[0].optString("name"),
                    pv[1].optInt("version"), pv[1].optInt("revision"), b.optLong("size"), b.optLong("size"), false,
                    (isInstalled(b.optLong("id")) ? ItemStatus.INSTALLED_UP_TO_DATE : ItemStatus.AVAILABLE).code, VersionType.ALL.value));
        }
        return items.toArray(new ProductBundleListItem[0]);
    }

    /** A bundle's files as one group, the base data. */
    static ProductBundleFileGroupListItem[] fileGroups(long bundleId) {
        JSONObject[] pvb = bundle(bundleId);
        if (pvb == null) {
            return new ProductBundleFileGroupListItem[0];
        }
        return new ProductBundleFileGroupListItem[]{new ProductBundleFileGroupListItem(bundleId, pvb[2].optLong("size"), VersionType.BASE.value,
                (isInstalled(bundleId) ? ItemStatus.INSTALLED_UP_TO_DATE : ItemStatus.AVAILABLE).code)};
    }

    static String bundleName(long bundleId) {
        JSONObject[] pvb = bundle(bundleId);
        return pvb == null ? "" : pvb[2].optString("name");
    }

    static long productOf(long productVersionId) {
        JSONObject[] pv = version(productVersionId);
        return pv == null ? 0 : pv[0].optLong("id");
    }

    /** Whether an installed product has a newer version. */
    static boolean updateAvailable() {
        for (ProductVersionListItem v : installedVersions()) {
            if (v.status == VersionStatus.INSTALLED_OLD_VERSION) {
                return true;
            }
        }
        return false;
    }

    // ---- downloads ----

    private static void state(int bundleId, DownloadState state, long progress, long size) {
        ResourceInfo info = new ResourceInfo(bundleId, ALL_GROUPS, state, progress, size);
        synchronized (Content.class) {
            if (state == DownloadState.QUEUED || state == DownloadState.DOWNLOADING) {
                downloading.put(bundleId, info);
            } else {
                downloading.remove(bundleId);
            }
        }
        Store.call("com.evritro.common.NativeReceiver", "onProductManagerEvent", info);
    }

    static synchronized ResourceInfo[] downloadingStates() {
        return downloading.values().toArray(new ResourceInfo[0]);
    }

    static synchronized long expectedStorageUse() {
        long size = 0;
        for (ResourceInfo info : downloading.values()) {
            size += info.size;
        }
        return size;
    }

    /** Queues a bundle's download; unknown bundles fail at once. */
    static void install(int bundleId) {
        JSONObject[] pvb = bundle(bundleId);
        if (pvb == null) {
            state(bundleId, DownloadState.ERROR, 0, 0);
            return;
        }
        synchronized (Content.class) {
            cancelled.remove(bundleId);
        }
        state(bundleId, DownloadState.QUEUED, 0, pvb[2].optLong("size"));
        worker.execute(() -> download(pvb[1].optLong("id"), pvb[2]));
    }

    /** Downloads a bundle's files (each first as NAME.part) and keeps it as installed; true when it is. */
    private static boolean download(long productVersionId, JSONObject bundle) {
        int id = bundle.optInt("id");
        long size = bundle.optLong("size");
        List<File> files = new ArrayList<>();
        long[] done = {0};
        state(id, DownloadState.DOWNLOADING, 0, size);
        try {
            JSONArray paths = bundle.getJSONArray("files");
            for (int i = 0; i < paths.length(); i++) {
                synchronized (Content.class) {
                    if (cancelled.remove(id)) {
                        throw new IOException("cancelled");
                    }
                }
                File target = MapData.folder(paths.getString(i));
                if (target == null) {
                    throw new IOException("no storage");
                }
                File part = new File(target.getPath() + ".part");
                part.getParentFile().mkdirs();
                files.add(target);
                try (OutputStream out = new FileOutputStream(part) {
                    @Override
                    public void write(byte[] b, int off, int len) throws IOException {
                        super.write(b, off, len);
                        done[0] += len;
                        state(id, DownloadState.DOWNLOADING, done[0], size);
                    }
                }) {
                    fetch("files/" + paths.getString(i), out);
                }
            }
            for (File target : files) {
                new File(target.getPath() + ".part").renameTo(target);
            }
            synchronized (Content.class) {
                JSONObject entry = new JSONObject().put("version", productVersionId).put("files", paths);
                Store.put(installed(), String.valueOf(id), entry);
                store.save();
            }
            state(id, DownloadState.INSTALLED, size, size);
            return true;
        } catch (IOException | JSONException e) {
            for (File target : files) {
                new File(target.getPath() + ".part").delete();
            }
            state(id, "cancelled".equals(e.getMessage()) ? DownloadState.CANCELED : DownloadState.INTERNET_CONNECTION_ERROR, done[0], size);
            return false;
        }
    }

    static synchronized void cancel(int bundleId) {
        if (downloading.containsKey(bundleId)) {
            cancelled.add(bundleId);
        }
    }

    static synchronized void cancelAll() {
        cancelled.addAll(downloading.keySet());
    }

    /** Deletes an installed bundle's files (and the folders they leave empty); the app is told REMOVED. */
    static void remove(int bundleId) {
        long size = 0;
        synchronized (Content.class) {
            JSONObject entry = installed().optJSONObject(String.valueOf(bundleId));
            JSONArray paths = entry == null ? new JSONArray() : entry.optJSONArray("files");
            for (int i = 0; i < paths.length(); i++) {
                File file = MapData.folder(paths.optString(i));
                if (file != null) {
                    size += file.length();
                    file.delete();
                    file.getParentFile().delete();
                }
            }
            installed().remove(String.valueOf(bundleId));
            store.save();
        }
        state(bundleId, DownloadState.REMOVED, 0, size);
    }

    static void removeVersion(long productVersionId) {
        JSONObject[] pv = version(productVersionId);
        for (JSONObject b : list(pv == null ? null : pv[1], "bundles")) {
            if (isInstalled(b.optLong("id"))) {
                remove(b.optInt("id"));
            }
        }
    }

    /** Installs, in place of the version's installed bundles, those of the newest version for the same assets. */
    static void update(long productVersionId) {
        JSONObject[] pv = version(productVersionId);
        JSONObject newest = pv == null ? null : newest(pv[0]);
        if (newest == null || newest == pv[1]) {
            return;
        }
        for (JSONObject old : list(pv[1], "bundles")) {
            for (JSONObject b : list(newest, "bundles")) {
                if (isInstalled(old.optLong("id")) && b.optString("asset").equals(old.optString("asset"))) {
                    remove(old.optInt("id"));
                    state(b.optInt("id"), DownloadState.QUEUED, 0, b.optLong("size"));
                    download(newest.optLong("id"), b);
                }
            }
        }
    }

    /** Fetches a camera's image (the place's "image" file) to where the app looks for it, then tells the app. */
    static void downloadImage(int cameraId, String path, File target) {
        worker.execute(() -> {
            target.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(target)) {
                fetch("files/" + path, out);
            } catch (IOException e) {
                target.delete();
                Log.w("engine", "camera image " + path, e);
                return;
            }
            Store.call("com.evritro.common.NativeReceiver", "onCameraDownloaded", cameraId);
        });
    }
}
