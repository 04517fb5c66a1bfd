/*
 * Shows a map and a bottom sheet listing nearby cash payment locations, and fetches them around a
 * typed address, a ZIP code or the device's current location. A search or location fix builds a
 * NearbyLocationRequest for PayByCashViewModel, and its LiveData result fills stores, which
 * bindList puts in the list before refreshMap redraws the markers. The map may become ready before
 * or after the data arrives, so onMapReady and bindList both call refreshMap, which does nothing
 * until map is set. The fields stores, markers, selectedAddressLatLng, currentLocation and
 * mapPadding are shared across these paths, and taps on a list item arrive as NearbyLocationEvent
 * through the bus.
 */
package coop.nisc.android.core.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.squareup.otto.Subscribe

import coop.nisc.android.core.R
import coop.nisc.android.core.event.map.CurrentLocationSearchEvent
import coop.nisc.android.core.event.map.NearbyLocationEvent
import coop.nisc.android.core.event.map.RefreshMapEvent
import coop.nisc.android.core.event.ui.MessageEvent
import coop.nisc.android.core.location.NiscLocationManager
import coop.nisc.android.core.pojo.paybycash.NearbyLocation
import coop.nisc.android.core.pojo.paybycash.NearbyLocationRequest
import coop.nisc.android.core.ui.adapter.MarkerPopupAdapter
import coop.nisc.android.core.ui.adapter.SearchRadiusAdapter
import coop.nisc.android.core.ui.adapter.StoreAdapter
import coop.nisc.android.core.ui.widget.ContentEmptyProgressView
import coop.nisc.android.core.ui.widget.CustomButton
import coop.nisc.android.core.ui.widget.FloatingEditText
import coop.nisc.android.core.ui.widget.FloatingSpinner
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.UtilEdgeToEdge
import coop.nisc.android.core.util.UtilLocation
import coop.nisc.android.core.util.UtilMap
import coop.nisc.android.core.util.UtilPermission
import coop.nisc.android.core.util.UtilUI
import coop.nisc.android.core.util.setupToHandleBottomPaddingInsets
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.PayByCashViewModel

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class PayByCashFragment : BaseFragment(), OnMapReadyCallback, NiscLocationManager.LocationReceivedListener {

  /**
   * Bundle keys for the state written in onSaveInstanceState and read back in onCreateView.
   */
  private val INITAL_LOAD = "intialLoad"
  private val BOTTOM_SHEET_UP = "bottomSheetUp"
  private val MY_LOCATION = "currentLocation"
  private val INITIAL_LOAD = "initialLoad"
  private val SELECTED_ADDRESS = "selectedAddressLatLng"
  private val MAP_PADDING = "mapPadding"

  private lateinit var barcodeListener: BarcodeListener
  /**
   * Radius choices in miles: the selected value goes straight into setMileRadius.
   */
  private val searchRadiuses = arrayListOf(5, 10, 15, 25)
  private lateinit var searchRadiusSpinner: FloatingSpinner
  private lateinit var payByCashViewModel: PayByCashViewModel
  private lateinit var mapView: MapView
  private var map: GoogleMap? = null
  /**
   * Chooses which global-layout setup setListeners runs to size the sheet's peek height.
   */
  private var initialLoad: Boolean = true
  private lateinit var bottomSheet: LinearLayout
  private lateinit var searchCont: ViewGroup
  private lateinit var peekCont: ViewGroup
  private lateinit var scrollView: NestedScrollView
  private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>
  private lateinit var barcodeButton: CustomButton
  private val locationManager = NiscLocationManager()
  private var currentLocation: Location? = null
  /**
   * True while the sheet is expanded, so onResume can expand it again.
   */
  private var bottomSheetUp = false
  private lateinit var geoCoder: Geocoder
  /**
   * Rebuilt from scratch on each refreshMap, then filled with store markers and the optional
   * current-location marker.
   */
  private var markers = arrayListOf<MarkerOptions>()
  /**
   * Last bottom padding given to the map, kept so onMapReady and a restored instance can apply it
   * before any sheet movement.
   */
  private var mapPadding = 0
  /**
   * Current search results; bindList and refreshMap both read this list, and search clears it in
   * place.
   */
  private var stores = arrayListOf<NearbyLocation>()
  /**
   * Set to false by a typed search and updated from the permission result, and it decides whether
   * a location fix or current-location marker is sought.
   */
  private var showCurrentLocation: Boolean = true
  private lateinit var searchEditText: FloatingEditText
  private lateinit var paymentLocationCont: ViewGroup
  private lateinit var emptyCont: ViewGroup
  private lateinit var emptyText: TextView
  private lateinit var bottomSheetLoadingView: ContentEmptyProgressView
  private lateinit var addressRecyclerView: RecyclerView
  /**
   * Position of the store the user last chose, on the map or in the list; refreshMap uses it to
   * reopen that store's info window.
   */
  private var selectedAddressLatLng: LatLng? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    try {
      // The host activity must implement BarcodeListener, because the barcode button calls it
      // directly.
      barcodeListener = context as BarcodeListener
    } catch (e: ClassCastException) {
      throw ClassCastException("activity must implement the BarcodeListener")
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val view = layoutInflater.inflate(R.layout.pay_by_cash_fragment, container, false)
    if (savedInstanceState != null) {
      initialLoad = savedInstanceState.getBoolean(INITAL_LOAD, false)
      bottomSheetUp = savedInstanceState.getBoolean(BOTTOM_SHEET_UP, false)
      currentLocation = savedInstanceState.getParcelable(MY_LOCATION)
      selectedAddressLatLng = savedInstanceState.getParcelable(SELECTED_ADDRESS)
      mapPadding = savedInstanceState.getInt(MAP_PADDING)
    }
    mapView = view.findViewById(R.id.map)
    // MapView needs each lifecycle call forwarded, which is why onStart through onLowMemory and
    // onSaveInstanceState each pass the call on to mapView.
    mapView.onCreate(savedInstanceState)
    // onMapReady is called later with the GoogleMap, so map stays null until then.
    mapView.getMapAsync(this)
    geoCoder = Geocoder(requireContext())
    bottomSheet = view.findViewById(R.id.bottom_sheet)
    bottomSheet.visibility = View.VISIBLE
    searchCont = view.findViewById(R.id.peek_search_cont)
    peekCont = view.findViewById(R.id.peek_cont)
    scrollView = view.findViewById(R.id.scroll_view)
    bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
    barcodeButton = view.findViewById(R.id.barcode_button)
    searchEditText = view.findViewById(R.id.search_edit_text)
    searchRadiusSpinner = view.findViewById(R.id.search_radius_spinner)
    paymentLocationCont = view.findViewById(R.id.payment_location_cont)
    emptyCont = view.findViewById(R.id.empty_cont)
    emptyText = view.findViewById(R.id.error_card_error_text)
    bottomSheetLoadingView = view.findViewById(R.id.bottom_sheet_loading_view)
    addressRecyclerView = view.findViewById(R.id.address_list)
    addressRecyclerView.itemAnimator = DefaultItemAnimator()
    addressRecyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
    searchEditText.getEditText().setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_search, 0)

    scrollView.setupToHandleBottomPaddingInsets()

    bottomSheet.setOnApplyWindowInsetsListener(UtilEdgeToEdge.bottomSheetInsetsListener)

    setUpSearchRadiusSpinner()
    setListeners()
    setupObservers()
    return view
  }

  override fun onStart() {
    super.onStart()
    mapView.onStart()
  }

  override fun onStop() {
    super.onStop()
    mapView.onStop()
  }

  override fun onDestroyView() {
    mapView.onDestroy()
    super.onDestroyView()
  }

  override fun onDestroy() {
    super.onDestroy()
  }

  override fun onLowMemory() {
    super.onLowMemory()
    mapView.onLowMemory()
  }

  override fun onResume() {
    super.onResume()
    mapView.onResume()
    // Restores the expanded sheet after a resume or a restored instance.
    if (bottomSheetUp) {
      bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
  }

  override fun onPause() {
    super.onPause()
    mapView.onPause()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    mapView.onSaveInstanceState(outState)
    outState.putParcelable(MY_LOCATION, currentLocation)
    outState.putBoolean(INITIAL_LOAD, initialLoad)
    outState.putParcelable(SELECTED_ADDRESS, selectedAddressLatLng)
    outState.putBoolean(BOTTOM_SHEET_UP, bottomSheetUp)
    outState.putInt(MAP_PADDING, mapPadding)
  }

  private fun setUpSearchRadiusSpinner() {
    // The label and adapter need a context, but the first item is a real radius, so index 0
    // selects 5 miles.
    context?.let {
      searchRadiusSpinner.setFloatingText(getString(R.string.pay_by_cash_search_radius))
      searchRadiusSpinner.setAdapter(SearchRadiusAdapter(it, searchRadiuses))
    }
    searchRadiusSpinner.setFirstItemIsLabel(false)
    searchRadiusSpinner.spinner.setSelection(0)
  }

  private fun setupObservers() {
    payByCashViewModel = ViewModelProviders.of(this).get(PayByCashViewModel::class.java)
    // The first callback receives the loaded list, with null treated as empty; the second shows an
    // error; the third shows the progress view while loading.
    payByCashViewModel.storeLocationsLiveData.observe(viewLifecycleOwner, LoadableResourceObserver(
      { locations ->
        stores = locations ?: arrayListOf()
        bindList()
      },
      {
        bottomSheetLoadingView.showContentView()
        showMessageView(
          getString(R.string.generic_dialog_title_error),
          getString(R.string.pay_by_cash_error_getting_locations),
          false
        )
      },
      { bottomSheetLoadingView.showProgressView() })
    )
  }

  private fun bindList() {
    // Shows either the store list or the empty message, then redraws the markers so map and list
    // match.
    context?.let { context ->
      if (stores.isNotEmpty()) {
        paymentLocationCont.visibility = View.VISIBLE
        emptyCont.visibility = View.GONE
        // The adapter gets the bus so that item taps can come back as NearbyLocationEvent to
        // storeClicked.
        addressRecyclerView.adapter = StoreAdapter(context, stores, bus)
      } else {
        paymentLocationCont.visibility = View.GONE
        emptyCont.visibility = View.VISIBLE
        emptyText.text = getString(R.string.pay_by_cash_empty_stores)
      }
      bottomSheetLoadingView.showContentView()
      refreshMap()
    }

  }

  private fun setListeners() {
    // On a first load the peek height is the search row's measured height plus 20dp; otherwise it
    // is the whole peek container's height, and the scroll view is returned to the top. Each
    // listener removes itself after one layout pass, once real sizes are known.
    if (initialLoad) {
      searchCont.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
          searchCont.viewTreeObserver.removeOnGlobalLayoutListener(this)
          bottomSheetBehavior.peekHeight =
            searchCont.measuredHeight + UtilUI.getDPForValue(20, context)
          updateMapBottomPadding(bottomSheetBehavior.peekHeight)
        }
      })
      initialLoad = false
    } else {
      peekCont.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
          peekCont.viewTreeObserver.removeOnGlobalLayoutListener(this)
          bottomSheetBehavior.peekHeight = peekCont.measuredHeight
          updateMapBottomPadding(bottomSheetBehavior.peekHeight)
        }
      })
      scrollView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
          scrollView.viewTreeObserver.removeOnGlobalLayoutListener(this)
          scrollView.scrollTo(0, 0)
        }
      })
    }

    peekCont.setOnClickListener(View.OnClickListener {
      // Only the collapsed and expanded states toggle; a tap while the sheet is dragging or
      // settling does nothing.
      if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
      } else if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
      }
    })

    bottomSheetBehavior.addBottomSheetCallback(object :
      BottomSheetBehavior.BottomSheetCallback() {
      override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
          bottomSheetUp = false
          // The peek height follows the container's current height, so the collapsed sheet fits
          // content that has changed size.
          bottomSheetBehavior.peekHeight = peekCont.height
        }
        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
          bottomSheetUp = true
        }
      }

      override fun onSlide(bottomSheet: View, slideOffset: Float) {
        bottomSheetBehavior.peekHeight = peekCont.height
        // Map padding grows with the sheet so markers stay above it. For example, a sheet measured
        // at 800 px with a peek of 120 px at slideOffset 0.5 gives round(800 * 0.5 + 120) = 520
        // px.
        updateMapBottomPadding(Math.round(bottomSheet.measuredHeight * slideOffset + bottomSheetBehavior.peekHeight))
      }
    })

    searchEditText.getEditText().setOnTouchListener(object : View.OnTouchListener {
      override fun onTouch(v: View, event: MotionEvent?): Boolean {
        trackButtonClickWithPageData("Clicked Pay By Cash Search Button")
        // Any touch on the field shows the keyboard and is tracked. The touch is consumed only
        // when a finger lifts over the search icon, so other touches still reach the text field.
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT)
        event?.let { e ->
          if (e.action == MotionEvent.ACTION_UP) {
            // A tap on the trailing search icon starts the search
            if (e.x >= (searchEditText.getEditText().getRight() - searchEditText.getEditText().getCompoundDrawables()[2].bounds.width())) {
              search(searchEditText.getEditText().getText().toString())
              return true
            }
          }
        }
        return false
      }
    })

    // The keyboard's action key also searches, whatever the action id.
    searchEditText.getEditText().setOnEditorActionListener { _, _, _ ->
      search(searchEditText.getEditText().getText().toString())
      true
    }

    barcodeButton.setOnClickListener {
      trackButtonClickWithPageData("Clicked Pay By Cash Barcode Button")
      barcodeListener.viewBarcode()
    }

    searchRadiusSpinner.setListener(object : FloatingSpinner.FloatingSpinnerListener {
      override fun onItemSelected(pos: Int) {
        val searchString = searchEditText.getEditText().getText().toString()
        // A new radius reruns the current address search. A ZIP code is not searched again here,
        // and empty text does nothing inside search.
        if (!isAZipCode(searchString)) {
          search(searchString)
        }
      }
    })

  }

  private fun search(searchText: String) {
    // Empty text is ignored. A match for the ZIP pattern is sent as a ZIP code and any other text
    // as an address.
    if (searchText.isNotEmpty()) {
      val searchRequest = NearbyLocationRequest()
      if (isAZipCode(searchText)) {
        searchRequest.setZipCode(searchText)
      } else {
        searchRequest.setAddress(searchText)
      }
      // A typed search replaces the device location. It turns off the current-location marker, and
      // the list is emptied right away before the new results load.
      currentLocation = null
      showCurrentLocation = false
      stores.clear()
      addressRecyclerView.adapter?.notifyDataSetChanged()
      // The selected spinner item is one of the Int radii, so the cast gives miles such as 15.
      searchRequest.setMileRadius(searchRadiusSpinner.spinner.selectedItem as Int)
      payByCashViewModel.getNearbyLocations(searchRequest, true)
      UtilUI.hideKeyboard(context, searchEditText)
    }
  }

  // Five-digit ZIP code, optionally followed by a four-digit extension
  private fun isAZipCode(input: String): Boolean {
    return Regex("^[0-9]{5}(-[0-9]{4})?$").matches(input)
  }

  private fun updateMapBottomPadding(padding: Int) {
    // The value is also saved in mapPadding, because the map may not exist yet, and onMapReady
    // applies it later.
    map?.setPadding(0, 0, 0, padding)
    mapPadding = padding
  }

  private suspend fun addStoresToMarkerList() {
    // Builds one marker per store in parallel and waits for all. awaitAll keeps store order, and
    // stores that could not be placed are dropped as nulls.
    coroutineScope {
      markers.addAll(stores.map {
        async { buildMarker(it) }
      }.awaitAll().filterNotNull())
    }
  }

  private suspend fun buildMarker(store: NearbyLocation): MarkerOptions? {
    // A store needs valid coordinates to start with. Its address is then geocoded, and a found
    // location overwrites the store's latitude and longitude, so the marker and later matching use
    // the geocoded position. If nothing is found, the store gets no marker.
    if (!UtilMap.isValidLatitude(store.latitude) || !UtilMap.isValidLongitude(store.longitude)) {
      return null
    }
    val address = store.buildAddress()
    UtilLocation.getAddressFromLocation(geoCoder, address)?.let {
      store.latitude = it.latitude
      store.longitude = it.longitude
      return createMarker(store)
    }
    return null
  }

  private suspend fun getCurrentLocationMarker(): MarkerOptions? {
    // This also has side effects: depending on permission it may start a location fix or a
    // permission request. A marker comes back only when showCurrentLocation is on and UtilMap
    // returns one for currentLocation.
    setShowCurrentLocation(showCurrentLocation)
    context?.let {
      if (showCurrentLocation) {
        UtilMap.getCurrentLocationMarker(currentLocation, it)?.let {
          return it
        }
      }
    }
    return null
  }

  private fun createMarker(store: NearbyLocation): MarkerOptions {
    // Both coordinates must be non-null here. The (0, 1) anchor puts the icon's bottom-left corner
    // on the store's position.
    val markerOptions = MarkerOptions()
      .anchor(0f, 1f)
      .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_red))
      .title(store.name)
      .snippet(store.buildAddress())
      .position(LatLng(store.latitude!!, store.longitude!!))
    return markerOptions
  }

  /**
   * Centers the camera on the one marker at zoom level 10, without fitting any other markers.
   */
  private fun updateCameraBoundsForMarker(marker: MarkerOptions) {
    map?.animateCamera(
      CameraUpdateFactory.newLatLngZoom(
        LatLng(
          marker.position.latitude,
          marker.position.longitude
        ), 10f
      )
    )
  }

  private fun refreshMap() {
    // Needs both the map and a context, so calls made before onMapReady are dropped, and
    // onMapReady calls this again.
    map?.let { map ->
      context?.let { context ->
        map.clear()
        markers = arrayListOf<MarkerOptions>()
        // Marker building suspends on geocoding, so it runs in a coroutine tied to the fragment's
        // lifecycle, and the markers are added to the map only after all are ready.
        lifecycleScope.launch {
          addStoresToMarkerList()
          getCurrentLocationMarker()?.let {
            markers.add(it)
          }
          markers.forEach {
            map.addMarker(it)
          }
          // Re-select the previously chosen store, if it is still in the list
          selectedAddressLatLng?.let { latLng ->
            stores.find { it.latitude == latLng.latitude && it.longitude == latLng.longitude }?.let {
              val marker = createMarker(it)
              map.addMarker(marker)?.showInfoWindow()
              updateCameraBoundsForMarker(marker)
              // When a chosen store is found, the camera zooms to it and fitting the bounds to all
              // markers is skipped.
              return@launch
            }
          }

          UtilMap.updateCameraBounds(map, markers)
        }
      }
    }
  }

  override fun onMapReady(googleMap: GoogleMap) {
    this.map = googleMap
    googleMap.setInfoWindowAdapter(MarkerPopupAdapter(activity?.layoutInflater))
    // Records the tapped marker so a later refresh can reselect it. Returning false keeps the
    // map's default behaviour of showing the info window and moving the camera.
    googleMap.setOnMarkerClickListener { marker ->
      selectedAddressLatLng = marker.position
      false
    }
    googleMap.setPadding(0, 0, 0, mapPadding)
    refreshMap()
  }

  @Suppress("DEPRECATION")
  @Deprecated("Deprecated in Java")
  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // minOf bounds the loop to pairs present in both arrays, and both can be empty when the
    // request is cancelled. Each location entry sets showCurrentLocation from its grant, and after
    // every pair the setting is applied again.
    for (i in 0 until minOf(permissions.size, grantResults.size)) {
      if (Manifest.permission.ACCESS_FINE_LOCATION == permissions[i] || Manifest.permission.ACCESS_COARSE_LOCATION == permissions[i]) {
        showCurrentLocation = grantResults[i] == PackageManager.PERMISSION_GRANTED
      }
      setShowCurrentLocation(showCurrentLocation)
    }
  }

  private fun setShowCurrentLocation(show: Boolean) {
    // With permission, turning the setting on asks for a fix. Without permission, it asks for both
    // fine and coarse location, and the answer comes back in onRequestPermissionsResult. Turning
    // it off does nothing in either case.
    if (UtilPermission.hasLocationPermission(activity)) {
      if (show) requestLocation()
    } else if (show) {
      requestPermissions(
        arrayOf(
          Manifest.permission.ACCESS_FINE_LOCATION,
          Manifest.permission.ACCESS_COARSE_LOCATION
        ),
        115
      )
    }
  }

  private fun requestLocation() {
    // Asks only when a fix is wanted, none is held yet, and the manager reports location is
    // available, so repeated calls after a fix do nothing. The manager is given 10 * 1000 = 10,000
    // ms.
    if (showCurrentLocation && currentLocation == null && locationManager.locationAvailable(activity)) {
      bottomSheetLoadingView.showProgressView()
      locationManager.getLocation(activity, this, 10 * DateUtils.SECOND_IN_MILLIS)
    }
  }

  override fun onLocationReceived(location: Location?) {
    currentLocation = location
    val activity: Activity? = activity
    // The callback may arrive after the view is gone, so the UI is updated only while the fragment
    // is added, visible and has both a view and an activity. The work runs on the UI thread.
    if (isAdded && !isHidden && view != null && activity != null) {
      activity.runOnUiThread {
        bottomSheetLoadingView.showContentView()
        if (currentLocation == null) {
          bus.post(
            MessageEvent(
              R.string.map_toast_unable_to_determine_current_location
            )
          )
        } else {
          // A fix starts a nearby search through currentLocationSearch, and a null location shows
          // a message instead.
          bus.post(CurrentLocationSearchEvent())
        }
      }
    }
  }

  @Subscribe
  fun onMapRefresh(event: RefreshMapEvent) {
    refreshMap()
    // Fits the camera to whatever markers holds now. refreshMap has just reset that list, and its
    // coroutine fills it in later.
    map?.let {
      UtilMap.updateCameraBounds(it, markers)
    }
  }

  @Subscribe
  fun currentLocationSearch(event: CurrentLocationSearchEvent) {
    currentLocation?.let {
      val nearbyRequest = NearbyLocationRequest();
      nearbyRequest.setLatitude(it.latitude)
      nearbyRequest.setLongitude(it.longitude)
      // Searches from the device location always use a fixed 5-mile radius, whatever the spinner
      // shows.
      nearbyRequest.setMileRadius(5)
      payByCashViewModel.getNearbyLocations(nearbyRequest, true)
    }
  }

  @Subscribe
  fun storeClicked(event: NearbyLocationEvent) {
    // Collapses the sheet, scrolls the list back to the top and shrinks the map padding to the
    // peek height, so the chosen store is visible on the map.
    bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    scrollView.scrollTo(0, 0)
    updateMapBottomPadding(bottomSheetBehavior.peekHeight)
    val store = event.store
    val marker = if (store.latitude != null && store.longitude != null) createMarker(store) else null
    // Saved so the next refreshMap opens this store's info window. Missing coordinates become 0.0
    // here, and then no marker is built and the camera does not move.
    selectedAddressLatLng = LatLng(store.latitude ?: 0.0, store.longitude ?: 0.0)
    marker?.let { updateCameraBoundsForMarker(it) }
    if (event.withDirections) {
      trackButtonClickWithPageData("Clicked Pay By Cash Get Directions Button")
      try {
        // Opens directions in a maps app. If no app can handle the intent, a message asks the user
        // to install one.
        startActivity(
          UtilMap.getGoogleMapsIntent(LatLng(store.latitude ?: 0.0, store.longitude ?: 0.0))
        )
      } catch (e: ActivityNotFoundException) {
        showMessageView(null, getString(R.string.map_toast_install_map), false)
      }
    }
  }

  override fun getPageName(): String {
    return UtilAnalytics.buildPageView("billPay", "payByCashLocations")
  }

  interface BarcodeListener {
    fun viewBarcode()
  }

}
