/*
 * Runs a three-tab search screen (address, POI, favorites) in a ViewPager, driven by a toolbar
 * SearchView and the FtsService full-text search. Each query change interrupts the native search,
 * clears all three cached result lists and searches only for the visible tab. The other tabs
 * search lazily when they are selected while their cache is null. Results come back through
 * onSearchResult, which caches them by result type and forwards them to the tab fragment at the
 * matching position. onViewCreated builds the adapter before onActivityCreated wires the search
 * view and tabs to the pager. A query given to setData while the view isn't ready is queued and
 * replayed in onResume.
 */
package app.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import app.install.AppContextHolder
import app.install.CameraPresenter
import app.install.ContentListener
import app.install.InterfaceSwitcher
import app.search.FtsService
import app.search.PoiSearchRequest
import app.search.PoiSearchRequest.Dataset
import app.search.PoiSearchRequest.ResultType
import app.search.PoiSearchResultTab
import app.navigation.ui.AdapterException
import app.navigation.ui.ToolbarFragment
import com.evritro.activities.DownloadableContent
import com.evritro.common.WgsPosition
import com.evritro.common.model.TargetItem
import com.evritro.interfaces.NativeInterface
import com.evritro.navigation.huawei.R
import com.evritro.widgets.SlidingTabLayout
import java.util.Locale

open class TargetSearchFragment : ToolbarFragment(), PoiSearchResultTab<TargetItem>, ContentListener {
    companion object {
        const val DEFAULT_PAGE = 0
    }

    interface StateProvider {
        val stateId: Int
    }

    @JvmField var searchPresenter: InterfaceSwitcher? = null
    @JvmField var stateListener: StateProvider? = null
    @JvmField var toolbarHost: CameraPresenter? = null
    private var pager: ViewPager? = null
    @JvmField var pagerAdapter: SearchPagerAdapter? = null
    private var tabLayout: SlidingTabLayout? = null


    /**
     * The text last handled by queryListener. Callers set it to "" before re-sending a query,
     * because onQueryTextChange only searches when the text differs from this value.
     */
    private var lastQuery: String? = null
    /**
     * Queued by setData while the search view can't take the query, and submitted in onResume.
     */
    private var pendingQuery: String? = null
    /**
     * The state dataset id applied in onCreateOptionsMenu. 0 means the menu has not been built
     * yet, and -1 means no FTS state was available.
     */
    private var selectedState = 0
    private var wgsHint: WgsPosition? = null
    private var fragmentArgs = Bundle()
    /**
     * Shared by all three tabs, so a cached list replayed on tab change goes out with the code of
     * the most recent result of any search.
     */
    private var resultCode = 0
    /**
     * Each cache is null until a result for the current query arrives, and every query change
     * resets all three to null.
     */
    private var addressItems: List<TargetItem>? = null
    private var poiItems: List<TargetItem>? = null
    private var favoriteItems: List<TargetItem>? = null
    private var searchView: SearchView? = null

    /**
     * Example: typing "berlin" on tab 0 caches addressItems. Swiping to tab 1 finds poiItems null
     * and a non-empty lastQuery, so it runs startSearch(lastQuery, 1) and returns, and the list
     * comes later through onSearchResult. If a cache exists, or the query is empty, the tab gets
     * the cached list (possibly null) at once.
     */
    private val pageChangeListener: ViewPager.SimpleOnPageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            when (position) {
                0 -> {
                    if (addressItems == null) {
                        val currentQuery = lastQuery
                        if (currentQuery != null && currentQuery.isNotEmpty()) {
                            startSearch(lastQuery, 0)
                            return
                        }
                    }
                    pagerAdapter?.getFragmentAt(position)?.onResult(resultCode, addressItems)
                }
                1 -> {
                    if (poiItems == null) {
                        val currentQuery = lastQuery
                        if (currentQuery != null && currentQuery.isNotEmpty()) {
                            startSearch(lastQuery, 1)
                            return
                        }
                    }
                    pagerAdapter?.getFragmentAt(position)?.onResult(resultCode, poiItems)
                }
                2 -> {
                    if (favoriteItems == null) {
                        val currentQuery = lastQuery
                        if (currentQuery != null && currentQuery.isNotEmpty()) {
                            startSearch(lastQuery, 2)
                            return
                        }
                    }
                    pagerAdapter?.getFragmentAt(position)?.onResult(resultCode, favoriteItems)
                }
            }
        }
    }

    private val queryListener = object : SearchView.OnQueryTextListener {
        override fun onQueryTextChange(query: String?): Boolean {
            // The running native search is interrupted before the caches are cleared, so the lists
            // reset here are not refilled for the old text.
            NativeInterface.ftsInterrupt()
            addressItems = null
            favoriteItems = null
            poiItems = null
            // With an empty query, onSearchResult gets a null request, which clears the caches and
            // sends a null list to the visible tab.
            if (query.isNullOrEmpty()) {
                onSearchResult(0, null, null)
            } else if (!lastQuery.equals(query)) {
                startSearch(query, pager?.currentItem ?: 0)
            }

            lastQuery = query
            return true
        }

        // Hides the keyboard, then searches only if the submitted text differs from the last one.
        // Blanking lastQuery makes onQueryTextChange see it as new.
        override fun onQueryTextSubmit(s: String): Boolean {
            activity?.let { currentActivity ->
                currentActivity.currentFocus?.let { currentFocus ->
                    val imm = currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                    imm?.hideSoftInputFromWindow(currentFocus.windowToken, 0)
                }
            }

            if (lastQuery != s) {
                lastQuery = ""
                onQueryTextChange(s)
            }
            return true
        }
    }

    /**
     * Holds the three result tabs. fragmentsByPosition maps a page position to its list fragment
     * so results can be routed by index.
     */
    class SearchPagerAdapter(
        fm: FragmentManager,
        @JvmField var presenter: InterfaceSwitcher?,
        var interfaceData: Bundle
    ) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        val fragmentsByPosition: SparseArray<TargetListFragment> = SparseArray()

        /**
         * The count of 3 must match the titles, getItem, and the page numbers used by startSearch,
         * pageChangeListener and onSearchResult.
         */
        override fun getCount(): Int = 3

        override fun getPageTitle(position: Int): CharSequence {
            return when (position) {
                0 -> AppContextHolder.context.getString(R.string.Address)
                1 -> AppContextHolder.context.getString(R.string.Find_POI_)
                2 -> AppContextHolder.context.getString(R.string.Favorite_targets)
                else -> ""
            }
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // super.instantiateItem returns either a restored fragment or a new one from getItem.
            // Wiring the listener and data here covers both cases, which getItem alone would not.
            val fragment = super.instantiateItem(container, position) as Fragment
            if (fragment is TargetListFragment) {
                fragment.listener = presenter
                fragment.setData(interfaceData, false)
                fragmentsByPosition.put(position, fragment)
            }
            return fragment
        }

        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> RecentTargetsFragment()
                1 -> NearbyTargetsFragment()
                2 -> FavoriteTargetsFragment()
                else -> RecentTargetsFragment()
            }
        }

        /**
         * Returns null for a tab not yet instantiated. Callers use safe calls, so a result for
         * such a tab is only kept in the cache.
         */
        fun getFragmentAt(position: Int): TargetListFragment? = fragmentsByPosition.get(position)

        /**
         * Pushes the presenter to every registered tab. onDestroyView passes null to detach them.
         */
        fun setPresenter(presenter: InterfaceSwitcher?) {
            this.presenter = presenter
            val size = fragmentsByPosition.size()
            for (i in 0 until size) {
                val key = fragmentsByPosition.keyAt(i)
                fragmentsByPosition.valueAt(i).listener = this.presenter
            }
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        // If checkNativeRunning throws AdapterException, onCreate returns before creating the FTS
        // instance, restoring state or enabling the options menu.
        try { checkNativeRunning(savedInstanceState) } catch (e: AdapterException) { return }
        NativeInterface.ftsCreate()
        // Reads the keys that onSaveInstanceState writes.
        savedInstanceState?.let { bundle ->
            lastQuery = bundle.getString("lastQuery")
            selectedState = bundle.getInt("lastSelectedState", 0)
        }
        setToolbarVisible(false)
        setHasOptionsMenu(true)
    }

    /**
     * Page 0 asks for non-exact address matches and page 1 for exact POI matches. Both use the
     * same id list and the wgsHint position when one is set. Page 2 searches the user POI dataset
     * with a default-constructed position. Any other page sends only the query text and the
     * listener.
     */
    private fun startSearch(query: String?, page: Int) {
        val dataset = Dataset.DEFAULT_TARGETS
        val poiSearchRequest = PoiSearchRequest(query ?: "")
        when (page) {
            0 -> {
                poiSearchRequest.resultType = PoiSearchRequest.ResultType.ADDRESS
                poiSearchRequest.dataset = dataset
                poiSearchRequest.isExactMatch = false
                poiSearchRequest.setIds(intArrayOf(7379, 4110, 9984))
                wgsHint?.let { poiSearchRequest.setPosition(it) }
            }
            1 -> {
                poiSearchRequest.resultType = PoiSearchRequest.ResultType.POI
                poiSearchRequest.dataset = dataset
                poiSearchRequest.isExactMatch = true
                poiSearchRequest.setIds(intArrayOf(7379, 4110, 9984))
                wgsHint?.let { poiSearchRequest.setPosition(it) }
            }
            2 -> {
                poiSearchRequest.resultType = PoiSearchRequest.ResultType.FAVORITE
                poiSearchRequest.dataset = Dataset.USER_POIS
                poiSearchRequest.isExactMatch = false
                poiSearchRequest.setIds(intArrayOf(9991))
                poiSearchRequest.setPosition(WgsPosition())
            }
        }
        poiSearchRequest.listener = this
        // Clears the target tab before the search starts, so rows from the previous query don't
        // mix with the new results.
        pagerAdapter?.getFragmentAt(page)?.clearAndReload()
        FtsService.search(poiSearchRequest)
    }

    /**
     * Needs toolbarHost to be set and pager to exist. onActivityCreated calls it after
     * onViewCreated has created the pager, and pageChangeListener is removed again in
     * onDestroyView.
     */
    fun setupSearchView() {
        searchView = toolbarHost?.toolbarView?.findViewById(R.id.search_view)
        tabLayout = toolbarHost?.appBarView?.findViewById(R.id.sliding_tabs)

        searchView?.setOnQueryTextListener(queryListener)
        // This assignment replaces any earlier IME options, and the next line ORs in the
        // no-personalized-learning flag only on API 26 and up.
        searchView?.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            searchView?.imeOptions = (searchView?.imeOptions ?: 0) or EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING
        }
        searchView?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS

        tabLayout?.setDistributeEvenly(true)
        tabLayout?.setViewPager(pager)
        pager?.addOnPageChangeListener(pageChangeListener)
        if (context != null) {
            tabLayout?.setSelectedIndicatorColors(ContextCompat.getColor(requireContext(), R.color.secondaryAccent))
        }
        // The tab layout's own listener only re-expands the app bar when a tab is selected. The
        // search logic stays in pageChangeListener, which is registered on the pager.
        tabLayout?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                toolbarHost?.appBarView?.setExpanded(true, true)
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (activity == null) return
        val hPrefs = activity?.getSharedPreferences("TargetSearchPrefs", Context.MODE_PRIVATE)
        val states = NativeInterface.getFtsStates()

        // The saved state wins. Without one, the first FTS state's id is used, or -1 if there are
        // none, and -1 leads to an empty dataset list below.
        val stateId = hPrefs?.getInt("lastSelectedState", if (states.isNotEmpty()) states[0].id else -1) ?: -1

        if (stateId != -1) {
            NativeInterface.ftsSetDatasets(intArrayOf(stateId))
        } else {
            NativeInterface.ftsSetDatasets(IntArray(0))
        }

        val countryCode = NativeInterface.datasetToCountryCode(stateId)
        // The flag resource is looked up as "flag_" plus the lowercased country code. A missing
        // code or resource gives icon id 0.
        val flagResId = if (countryCode.isNotEmpty()) {
            val resName = "drawable/flag_" + countryCode.lowercase(Locale.ENGLISH)
            val packageName = activity?.packageName ?: ""
            resources.getIdentifier(resName, "drawable", packageName)
        } else {
            0
        }

        val stateItem = menu.add(Menu.NONE, 1001, Menu.NONE, getString(R.string.State))
        stateItem?.setIcon(flagResId)
        stateItem?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

        // A changed state re-runs the last query against the new dataset
        if (selectedState != 0 && selectedState != stateId) {
            val temp = lastQuery
            lastQuery = ""
            queryListener.onQueryTextChange(temp)
        }
        selectedState = stateId
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    /**
     * The tab fragments live in the child fragment manager. They get the presenter and arguments
     * current at view creation, and setData updates them later.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val fm = childFragmentManager
        pagerAdapter = SearchPagerAdapter(fm, searchPresenter, fragmentArgs)
        pager = view.findViewById(R.id.viewpager)
        pager?.adapter = pagerAdapter
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("lastQuery", lastQuery)
        outState.putInt("lastSelectedState", selectedState)
    }

    override fun onResume() {
        super.onResume()
        toolbarHost?.appBarView?.setExpanded(true, false)

        // The query is submitted, so it goes through onQueryTextSubmit. Clearing it stops it from
        // being re-sent on a later resume.
        pendingQuery?.let {
            searchView?.setQuery(it, true)
            pendingQuery = null
        }
    }

    /**
     * Drops references to the host, listeners and views, and detaches the presenter from every tab
     * fragment.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        searchPresenter = null
        stateListener = null
        searchView?.setOnQueryTextListener(null)
        searchView = null
        toolbarHost = null
        pagerAdapter?.setPresenter(null)
        pagerAdapter = null
        pager?.adapter = null
        pager?.removeOnPageChangeListener(pageChangeListener)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // 1001 is the id of the state item added in onCreateOptionsMenu.
        if (item.itemId != 1001) return false
        NativeInterface.ftsInterrupt()

        // With no FTS state available, this opens DownloadableContent with request code 1234.
        if (selectedState == -1) {
            startActivityForResult(Intent(context, DownloadableContent::class.java), 1234)
        } else {
            stateListener?.stateId
        }
        return true
    }

    override fun onSearchResult(result: Int, search: PoiSearchRequest?, list: List<TargetItem>?)  {
        // A result code of 1001 is dropped without touching the caches or the tabs.
        if (result == 1001) return

        resultCode = result
        when (search?.resultType) {
            // A null request comes from the empty-query path in onQueryTextChange. It clears all
            // caches and sends the list to whichever tab is visible.
            null -> {
                addressItems = null
                poiItems = null
                favoriteItems = null
                pagerAdapter?.getFragmentAt(pager?.currentItem ?: 0)?.onResult(result, list)
            }
            ResultType.ADDRESS -> {
                addressItems = list
                pagerAdapter?.getFragmentAt(0)?.onResult(result, list)
            }
            ResultType.POI -> {
                poiItems = list
                pagerAdapter?.getFragmentAt(1)?.onResult(result, list)
            }
            ResultType.FAVORITE -> {
                favoriteItems = list
                pagerAdapter?.getFragmentAt(2)?.onResult(result, list)
            }
        }
    }

    /**
     * Clears the view references and rebuilds them through setupSearchView, which runs after
     * onViewCreated so the pager exists.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        searchView = null
        tabLayout = null
        setupSearchView()
    }

    override fun setData(args: Bundle, hasSystemItems: Boolean) {
        fragmentArgs = args
        val chooseRouteWaypoint = args.getBoolean("chooseRouteWaypoint", false)
        wgsHint = if (args.containsKey("wgsHint")) args.getParcelable("wgsHint") as WgsPosition? else null

        // lastQuery is blanked so that the same text still counts as new and searches. The query
        // goes straight into the search view only when the fragment is resumed and the view
        // exists. Otherwise it waits in pendingQuery for onResume.
        if (args.containsKey("targetName")) {
            val targetName = args.getString("targetName", "")

            lastQuery = ""
            if (isAdded && isResumed && !isDetached) {
                val sv = searchView
                if (sv != null) {
                    sv.setQuery(targetName, true)
                } else {
                    pendingQuery = targetName
                }
            } else {
                pendingQuery = targetName
            }
        }

        // Sends the new arguments and the current presenter to the tabs that already exist. Tabs
        // created later get them in instantiateItem.
        pagerAdapter?.let { adapter ->
            adapter.interfaceData = fragmentArgs
            val size = adapter.fragmentsByPosition.size()
            for (i in 0 until size) {
                val key = adapter.fragmentsByPosition.keyAt(i)
                val fragment = adapter.fragmentsByPosition.valueAt(i)
                fragment.listener = adapter.presenter
                fragment.setData(adapter.interfaceData, false)
            }
        }
    }
}
