/*
 * Shows the cooperative's offices and dropboxes as markers on a Google map, with a draggable
 * bottom sheet that lists them and shows the cooperative's contact details. onCreate splits the
 * configured addresses that have coordinates into offices and dropboxes, and onCreateView builds
 * the views and lists and starts loading the map. When the map is ready, refreshMap asks the view
 * model to geocode the addresses that pass the preference filters, and the view model's observers
 * add the markers and an optional current-location marker before continueMapSetup fits the camera.
 * Bus events rebuild the map or focus one address. Location, selection, sheet state and map
 * padding are saved in the instance state and restored in onCreate.
 */
package coop.nisc.android.core.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import coop.nisc.android.core.R;
import coop.nisc.android.core.event.map.CoopAddressEvent;
import coop.nisc.android.core.event.map.RefreshMapEvent;
import coop.nisc.android.core.event.ui.MessageEvent;
import coop.nisc.android.core.location.NiscLocationManager;
import coop.nisc.android.core.pojo.utility.CoopAddress;
import coop.nisc.android.core.pojo.utility.CoopConfiguration;
import coop.nisc.android.core.ui.activity.BaseActivity;
import coop.nisc.android.core.ui.adapter.MapLocationAdapter;
import coop.nisc.android.core.ui.adapter.MarkerPopupAdapter;
import coop.nisc.android.core.util.UtilAddress;
import coop.nisc.android.core.util.UtilCollection;
import coop.nisc.android.core.util.UtilEdgeToEdge;
import coop.nisc.android.core.util.UtilEdgeToEdgeKt;
import coop.nisc.android.core.util.UtilMap;
import coop.nisc.android.core.util.UtilPermission;
import coop.nisc.android.core.util.UtilPrimaryColors;
import coop.nisc.android.core.util.UtilString;
import coop.nisc.android.core.viewmodel.fragment.MapLocationFragmentViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

/**
 * Serves as its own map-ready callback, through getMapAsync, and as its own location listener,
 * through NiscLocationManager.getLocation.
 */
public class MapLocationFragment extends BaseFragment implements OnMapReadyCallback, NiscLocationManager.LocationReceivedListener
{
	/**
	 * The permission result handler does not check this code; it looks only at the permission
	 * names in the result.
	 */
	private final static int REQUEST_LOCATION_PERMISSION = 115;

	/**
	 * Bundle keys written in onSaveInstanceState and read back in onCreate.
	 */
	private final static String MY_LOCATION = "currentLocation";
	private final static String INITIAL_LOAD = "initialLoad";
	private final static String COOP_CONFIG = "coopConfig";
	private final static String SELECTED_ADDRESS = "selectedAddressLatLng";
	private static final String BOTTOM_SHEET_UP = "bottomSheetUp";
	private static final String MAP_PADDING = "mapPadding";

	/**
	 * Read from shared preferences in updateMapOptions; showCurrentLocation is also forced to
	 * false when the location permission is missing.
	 */
	private boolean showOffices;
	private boolean showDropboxes;
	private boolean showCurrentLocation;

	private final static String TAG_ERROR_DIALOG = "errorDialog";

	private CoopConfiguration coopConfig;
	private Location currentLocation;
	/**
	 * Filled in onCreate only with addresses that have a latitude and longitude; offices and
	 * dropboxes hold the entries of type 2 and type 1 from it.
	 */
	private List<CoopAddress> addresses = new ArrayList<>(); // A combined list of offices and dropboxes, for easy/optimized referencing
	private ArrayList<CoopAddress> offices = new ArrayList<>();
	private ArrayList<CoopAddress> dropboxes = new ArrayList<>();
	private Geocoder geocoder;
	/**
	 * Chooses which view's measured height becomes the first peek height in onCreateView; cleared
	 * after the first view is built and kept across recreation.
	 */
	private Boolean initialLoad = true;
	/**
	 * True while the sheet is expanded, so onResume can expand it again.
	 */
	private Boolean bottomSheetUp = false;
	/**
	 * Last bottom padding given to the map; kept even when the map is null so onMapReady can apply
	 * it to a new map.
	 */
	private int mapPadding;
	/**
	 * Position of the last tapped marker or clicked list entry; the camera listener in
	 * continueMapSetup looks for an address with exactly these coordinates, and a refresh event
	 * clears it.
	 */
	private LatLng selectedAddressLatLng;
	
	private NiscLocationManager locationManager;
	private MapView mapView;
	private GoogleMap map;
	/**
	 * Replaced with an empty list by each refreshMap, and null until the map is first ready.
	 */
	private List<MarkerOptions> markers; // Points added to the map so that it can zoom to all markers
	private BottomSheetBehavior bottomSheetBehavior;

	private RecyclerView officeList;
	private RecyclerView dropboxList;
	private LinearLayout officeCont;
	private LinearLayout dropboxCont;
	private LinearLayout contactCont;
	private LinearLayout bottomSheet;
	private LinearLayout coopDetailsCont;
	private ConstraintLayout peekCont;

	private TextView dropboxLabel;
	private TextView officeLabel;

	private TextView coopName;
	private TextView coopAddress;
	private TextView phoneNumber;
	private TextView email;
	private TextView peekText;
	private SharedPreferences prefs;
	private NestedScrollView scrollView;

	private MapLocationFragmentViewModel viewModel;

	@Inject
	Bus bus;

	@Override
	public String getPageName() { return "locationMap"; }

	/**
	 * Inflates the layout, sets up the views and listeners and sets up the viewModel observers
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = getLayoutInflater().inflate(R.layout.map_location_fragment, container, false);

		coopName = v.findViewById(R.id.coop_name);
		coopAddress = v.findViewById(R.id.coop_address);
		phoneNumber = v.findViewById(R.id.phone_number);
		email = v.findViewById(R.id.email);
		officeLabel = v.findViewById(R.id.office_label);
		dropboxLabel = v.findViewById(R.id.dropbox_label);
		scrollView = v.findViewById(R.id.scroll_view);

		// grab the first address that is of type office (2) for the coop details
		CoopAddress coopAddress2 = null;
		// Only addresses with coordinates are searched, so if no office has coordinates the
		// address line is hidden.
		for ( CoopAddress address : addresses ) {
			if ( address.getAddressType() == 2 ) {
				coopAddress2 = address;
				break;
			}
		}

		coopName.setText(coopConfig.getName());
		if(coopAddress2 != null)
		{
			coopAddress.setText(UtilAddress.Companion.buildAddress(coopAddress2));
		}
		else
		{
			coopAddress.setVisibility(View.GONE);
		}
		// Only null hides the phone line; an empty number stays visible, and the click handler
		// below then does nothing.
		if(coopConfig.getSettings().getHelpPhoneNumber() == null)
		{
			phoneNumber.setVisibility(View.GONE);
		}
		else
		{
			phoneNumber.setText(coopConfig.getSettings().getHelpPhoneNumber());
			phoneNumber.setTextColor(Color.parseColor(UtilPrimaryColors.Companion.getPrimaryColor()));
		}
		if(coopConfig.getSettings().getHelpEmail() == null)
		{
			email.setVisibility(View.GONE);
		}
		else
		{
			email.setText(coopConfig.getSettings().getHelpEmail());
			email.setTextColor(Color.parseColor(UtilPrimaryColors.Companion.getPrimaryColor()));
		}
		officeLabel.setText(getResources().getString(R.string.location_office));
		// The plural form follows the dropbox count, so one dropbox and three dropboxes can get
		// different labels.
		dropboxLabel.setText(getResources().getQuantityString(R.plurals.location_dropboxes, dropboxes.size()));

		//setup on Click listeners
		phoneNumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = coopConfig.getSettings().getHelpPhoneNumber();
				if(!UtilString.isNullOrEmpty(phone))
				{
					final PackageManager packageManager = getActivity().getPackageManager();
					String formattedNumber= UtilString.formatPhoneNumber(phone);
					Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + formattedNumber));
					// Checks for a dialer first so a device without one gets an error dialog
					// instead of a failed startActivity; MATCH_DEFAULT_ONLY matches the default
					// category that startActivity requires.
					List<ResolveInfo> infos = packageManager.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
					// If there is no application available to handle phone numbers, warn the user.
					if (infos.size() < 1)
					{
						// show error dialog
						((BaseActivity)getActivity()).showMessageDialog(getString(R.string.contact_dialog_title_error_phone_not_supported), UtilString.replaceTokensInText(getString(R.string.contact_dialog_msg_error_phone_not_supported), formattedNumber), false, TAG_ERROR_DIALOG);
					}
					else
					{
						startActivity(i);
					}
				}
			}
		});

		email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String emailVal = coopConfig.getSettings().getHelpEmail();
				if(UtilString.isNullOrEmpty(emailVal))
				{
					showMessageView(null, getString(R.string.contact_toast_error_no_email), false);
				}
				else
				{
					Intent emailIntent = new Intent(Intent.ACTION_SEND);
					emailIntent.setType("plain/text"); //$NON-NLS-1$
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { emailVal });
					startActivity(Intent.createChooser(emailIntent, "Send mail")); //$NON-NLS-1$
				}
			}
		});

		mapView = v.findViewById(R.id.map);
		// MapView needs each lifecycle call forwarded by hand; the others are forwarded in
		// onStart, onResume, onPause, onStop, onLowMemory and onDestroyView.
		mapView.onCreate(savedInstanceState);
		// onMapReady later calls refreshMap, which uses the viewModel assigned by setupViewModel
		// at the end of this method.
		mapView.getMapAsync(this);

		officeList = v.findViewById(R.id.office_list);
		dropboxList = v.findViewById(R.id.dropbox_list);

		// Each adapter is built over one of the lists filled in onCreate and receives the bus.
		MapLocationAdapter officeAdapter = new MapLocationAdapter(getContext(), coopConfig, bus, offices, true);
		MapLocationAdapter dropboxAdapter = new MapLocationAdapter(getContext(), coopConfig, bus, dropboxes, false);

		officeList.setItemAnimator(new DefaultItemAnimator());
		dropboxList.setItemAnimator(new DefaultItemAnimator());

		officeList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL));
		dropboxList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL));

		officeList.setAdapter(officeAdapter);
		dropboxList.setAdapter(dropboxAdapter);

		bottomSheet = v.findViewById(R.id.bottom_sheet);
		bottomSheet.setVisibility(View.VISIBLE);
		peekCont = v.findViewById(R.id.peek_cont);
		officeCont = v.findViewById(R.id.office_cont);
		dropboxCont = v.findViewById(R.id.dropbox_cont);
		contactCont = v.findViewById(R.id.peek_contacts_cont);
		coopDetailsCont = v.findViewById(R.id.coop_details_cont);
		// BottomSheetBehavior.from throws unless the sheet's parent is a CoordinatorLayout with
		// this behavior set in the layout.
		bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
		peekText = v.findViewById(R.id.peek_text);


		// ****Edge-to-edge handling****
		//
		// setupToHandleBottomPaddingInsets - applies the bottom inset padding to the scroll view.
		// setOnApplyWindowInsetsListener - handles the bottom insets for the bottom sheet.
		// See UtilEdgeToEdge for more info
		//
		UtilEdgeToEdgeKt.setupToHandleBottomPaddingInsets(scrollView);
		bottomSheet.setOnApplyWindowInsetsListener(UtilEdgeToEdge.INSTANCE.getBottomSheetInsetsListener());

		// A peek height can be read only once layout has measured the views, so each one-shot
		// listener removes itself on the first layout pass. The first view peeks at the contact
		// block's height, while later recreated views peek at the peek bar and scroll back to the
		// top.
		if(initialLoad)
		{
			contactCont.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							contactCont.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							bottomSheetBehavior.setPeekHeight(contactCont.getMeasuredHeight());
							// Bottom padding on the map keeps its controls and the camera's fitted
							// area above the collapsed sheet.
							updateMapBottomPadding(bottomSheetBehavior.getPeekHeight());
						}
					});
			initialLoad = false;
		}
		else
		{
			peekCont.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							peekCont.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							bottomSheetBehavior.setPeekHeight(peekCont.getMeasuredHeight());
							updateMapBottomPadding(bottomSheetBehavior.getPeekHeight());
						}
					});

			scrollView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							scrollView.scrollTo(0, 0);
						}
					});
		}

		peekCont.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Taps while the sheet is dragging or settling change nothing, because only the
				// collapsed and expanded states are toggled.
				if (bottomSheetBehavior.getState() == bottomSheetBehavior.STATE_COLLAPSED) {
					bottomSheetBehavior.setState(bottomSheetBehavior.STATE_EXPANDED);
					peekText.setText(getString(R.string.location_hide_locations));
				} else if (bottomSheetBehavior.getState() == bottomSheetBehavior.STATE_EXPANDED) {
					bottomSheetBehavior.setState(bottomSheetBehavior.STATE_COLLAPSED);
					peekText.setText(getString(R.string.location_show_locations));
				}
			}
		});


		bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

			@Override
			public void onStateChanged(@NonNull View bottomSheet, int newState) {
				if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
					peekText.setText(getString(R.string.location_show_locations));
					bottomSheetUp = false;
					// After collapsing, the peek height goes back to the peek bar's height, which
					// can differ from the contact block's height used on first load.
					bottomSheetBehavior.setPeekHeight(peekCont.getHeight());
				}
				if (newState == BottomSheetBehavior.STATE_EXPANDED) {
					peekText.setText(getString(R.string.location_hide_locations));
					bottomSheetUp = true;
				}
			}

			@Override
			public void onSlide(@NonNull View bottomSheet, float slideOffset) {
				bottomSheetBehavior.setPeekHeight(peekCont.getHeight());
				// slideOffset runs from 0 when collapsed to 1 when expanded, so the padding
				// follows the sheet's top edge; for example, an 800 px sheet at offset 0.5 with a
				// 120 px peek gives 800 × 0.5 + 120 = 520 px.
				int bottomPadding = Math.round((bottomSheet.getMeasuredHeight() * slideOffset) + (bottomSheetBehavior.getPeekHeight()));
				updateMapBottomPadding(bottomPadding);
			}
		});

		setupViewModel();

		return v;
	}

	/**
	 * Two chained LiveData streams, tied to the view's lifecycle: geocoded addresses become
	 * markers, then an optional current-location marker is added, and either path ends in
	 * continueMapSetup.
	 */
	private void setupViewModel() {
		viewModel = new ViewModelProvider(this).get(MapLocationFragmentViewModel.class );

		viewModel.getLiveCurrentLocationMarker().observe(getViewLifecycleOwner(), currentLocationMarker -> {
			if (currentLocationMarker != null) {
				// markers and map exist here because this stream is fed only after refreshMap has
				// found a non-null map.
				markers.add(currentLocationMarker);
				map.addMarker(currentLocationMarker);
			}
			continueMapSetup();
		});

		viewModel.getLiveGeocodedAddresses().observe(getViewLifecycleOwner(), markerOptionList -> {
			if (markerOptionList != null) {
				for (CoopAddress coopAddress : markerOptionList) {
					addLocationToMap(coopAddress);
				}
				// May start a location request; its result later posts a RefreshMapEvent, which
				// rebuilds the markers.
				setShowCurrentLocation(showCurrentLocation);
				Context context = getContext();
				// With a known location and an attached context, the current-location observer
				// above finishes the setup; otherwise setup finishes here at once.
				if (showCurrentLocation && currentLocation != null && context != null) {
					viewModel.getCurrentLocationMarker(currentLocation, context);
				} else {
					continueMapSetup();
				}
			}
		});
	}

	private void updateMapBottomPadding(int padding) {
		if (map != null) {
			map.setPadding(0, 0, 0, padding);
		}
		// Stored even when the map is null so onMapReady can reapply it.
		mapPadding = padding;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		mapView.onStart();
	}
	@Override
	public void onStop()
	{
		super.onStop();
		mapView.onStop();
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
		mapView.onLowMemory();
	}
	@Override
	public void onResume()
	{
		super.onResume();
		mapView.onResume();

		// The behavior is rebuilt along with the view, so the saved expanded state is applied here
		// by hand.
		if(bottomSheetUp && bottomSheetBehavior != null) {
			bottomSheetBehavior.setState(bottomSheetBehavior.STATE_EXPANDED);
			peekText.setText(getString(R.string.location_hide_locations));
		}
	}
	@Override
	public void onPause()
	{
		super.onPause();
		mapView.onPause();
	}
	@Override
	public void onDestroyView()
	{
		// The map view is destroyed with the fragment's view, and any pending location request is
		// cancelled so no result arrives for a dead view.
		mapView.onDestroy();
		super.onDestroyView();
		locationManager.cancel(getActivity());
	}
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);

		outState.putParcelable(MY_LOCATION, currentLocation);
		outState.putBoolean(INITIAL_LOAD, initialLoad);
		outState.putParcelable(SELECTED_ADDRESS, selectedAddressLatLng);
		outState.putBoolean(BOTTOM_SHEET_UP, bottomSheetUp);
		outState.putInt(MAP_PADDING, mapPadding);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Mode 0 is Context.MODE_PRIVATE; these preferences supply the show flags read in
		// updateMapOptions.
		prefs = getActivity().getPreferences(0);

		if (savedInstanceState != null)
		{
			currentLocation = savedInstanceState.getParcelable(MY_LOCATION);
			initialLoad = savedInstanceState.getBoolean(INITIAL_LOAD);
			selectedAddressLatLng = savedInstanceState.getParcelable(SELECTED_ADDRESS);
			bottomSheetUp = savedInstanceState.getBoolean(BOTTOM_SHEET_UP);
			mapPadding = savedInstanceState.getInt(MAP_PADDING);
		}

		// With no configuration the address lists stay empty.
		coopConfig = getCoopConfiguration();
		if (coopConfig != null) {
			addresses = UtilMap.Companion.getCoopAddressesThatHaveLatitudeAndLongitude(coopConfig.getAddressList());

			// address type 1 is a dropbox, 2 is an office
			for ( CoopAddress address : addresses ) {
				// Types other than 1 and 2 stay in addresses but are in neither sub-list, so
				// neither section lists them.
				switch(address.getAddressType()) {
					case 1:
						dropboxes.add(address);
						break;
					case 2:
						offices.add(address);
						break;
				}
			}
		}

		// The geocoder is handed to the view model in addCoopAddresses.
		geocoder = new Geocoder(getActivity());
		locationManager = new NiscLocationManager();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null)
		{
			initialLoad = savedInstanceState.getBoolean(INITIAL_LOAD);
		}
		// Runs after onCreateView, which updateMapOptions needs because it changes the section
		// containers' visibility.
		initializeMap();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int itemId = item.getItemId();
		if (itemId == R.id.options_menu_map_options)
		{
			// Consumes the menu item after recording the click; nothing else happens on the map.
			trackButtonClickWithPageData("Options");
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onMapReady(GoogleMap map)
	{
		this.map = map;

		// Use the custom info popup rather than the default
		map.setInfoWindowAdapter(new MarkerPopupAdapter(getActivity().getLayoutInflater()));
		map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener(){

			@Override
			public boolean onMarkerClick(Marker marker) {
				// Returning false keeps the map's default marker handling, which centers the
				// marker and opens its info window.
				selectedAddressLatLng = marker.getPosition();
				return false;
			}

		});

		// Clears the map and starts the geocode chain that adds the markers.
		refreshMap();

		//Ensures the map padding stays consistent after refreshing map onto a new view
		map.setPadding(0,0,0,mapPadding);
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Bounds both arrays so a shorter grant array cannot be indexed past its end.
		for (int i = 0; i < permissions.length && i < grantResults.length; i++)
		{
			String permission = permissions[i];
			boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
			if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission) || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission))
			{
				// The flag can only be turned off here; a grant keeps it true only if the
				// preference and permission check had already made it true.
				showCurrentLocation &= granted;
			}
			// After a denial the flag is false, so no new permission request is made; after a
			// grant this goes on to requestLocation.
			setShowCurrentLocation(showCurrentLocation);
		}
	}
	
	@Subscribe
	public void onMapRefresh(RefreshMapEvent refreshEvent)
	{
		// Clearing the selection makes the next camera change fit every marker instead of one
		// address.
		selectedAddressLatLng = null;
		updateMapOptions();
		refreshMap();
		// refreshMap has just replaced the marker list, and continueMapSetup fits the camera again
		// once the geocoded markers arrive.
		UtilMap.Companion.updateCameraBounds(map, markers);
	}
	
	@Subscribe
	public void locationClicked(CoopAddressEvent event)
	{
		// closes (if expanded) bottom sheet, returns to top of map peek,
		// and sets camera bounds back to just the selected marker that it matches

		bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
		scrollView.scrollTo(0, 0);
		// The sheet collapses to its peek height, so the map padding is set to match.
		updateMapBottomPadding(bottomSheetBehavior.getPeekHeight());

		final CoopAddress address = event.getAddress();
		// The marker is built only for its position, to aim the camera; it is not added to the
		// map.
		MarkerOptions coopAddressMarker = createMarker(address);
		selectedAddressLatLng = new LatLng(address.getLatitude(), address.getLongitude());

		updateCameraBoundsForMarker(coopAddressMarker);

		if (event.getWithDirections()) {
			try {
				// ActivityNotFoundException is thrown when no installed app handles the directions
				// intent, and a message is shown instead.
				startActivity(UtilMap.Companion.getGoogleMapsIntent(new LatLng(address.getLatitude(), address.getLongitude())));
			} catch (ActivityNotFoundException e) {
				showMessageView(null, getString(R.string.map_toast_install_map), false);
			}
		}
	}

	private void refreshMap()
	{
		if (map != null)
		{
			// Clearing removes every marker, including the current-location one, so the list is
			// reset to match before the markers are added again.
			map.clear();
			markers = new ArrayList<MarkerOptions>();
			addCoopAddresses();
		}
	}

	private void continueMapSetup() {
		UtilMap.Companion.updateCameraBounds(map, markers);
		// One-shot listener: the first camera change after the fit either focuses the selected
		// address or fits all markers again, then removes itself so later user panning is left
		// alone.
		map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition cameraPosition) {

				if(selectedAddressLatLng != null){
					CoopAddress selectedAddress = null;
					for (CoopAddress address :addresses) {
						// Exact double equality works because the selection is built from these
						// same address coordinates or from a marker created from them.
						if(address.getLatitude() == selectedAddressLatLng.latitude && address.getLongitude() == selectedAddressLatLng.longitude)
						{
							selectedAddress = address;
							break;
						}
					}

					if(selectedAddress != null){
						// Move camera.
						MarkerOptions coopAddressMarker = createMarker(selectedAddress);
						// The Marker objects from the first pass are not kept, so a marker is
						// added again to open its info window.
						Marker coopMarker = map.addMarker(coopAddressMarker);
						coopMarker.showInfoWindow();
						updateCameraBoundsForMarker(coopAddressMarker);
						map.setOnCameraChangeListener(null);

					} else {
						UtilMap.Companion.updateCameraBounds(map, markers);
						map.setOnCameraChangeListener(null);
					}
				} else {
					UtilMap.Companion.updateCameraBounds(map, markers);
					map.setOnCameraChangeListener(null);
				}
			}
		});
	}

	private void initializeMap()
	{
		updateMapOptions();
		setShowCurrentLocation(showCurrentLocation);
	}
	private void updateMapOptions()
	{
		showOffices = prefs.getBoolean("showOffices", true);
		showDropboxes = prefs.getBoolean("showDropboxes", true);
		// Current location is shown only when the preference allows it and the location permission
		// is granted.
		showCurrentLocation = prefs.getBoolean("showCurrentLocation", true) && UtilPermission.hasLocationPermission(getActivity());

		if(shouldShowOffices())
			officeCont.setVisibility(View.VISIBLE);
		else
			officeCont.setVisibility(View.GONE);

		if(shouldShowDropboxes())
			dropboxCont.setVisibility(View.VISIBLE);
		else
			dropboxCont.setVisibility(View.GONE);

		updateMapOptionsPadding();
	}

	private void updateMapOptionsPadding() {
		// 30dp value is used as a base
		int paddingInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, requireContext().getResources().getDisplayMetrics());

		// Bottom padding separates the details block from a list section below it, and the office
		// section gets padding only when the dropbox section follows it.
		if(shouldShowOffices() || shouldShowDropboxes())
			coopDetailsCont.setPadding(coopDetailsCont.getPaddingLeft(), coopDetailsCont.getPaddingTop(), coopDetailsCont.getPaddingRight(), paddingInPixels);

		if(shouldShowOffices() && shouldShowDropboxes())
			officeCont.setPadding(officeCont.getPaddingLeft(), officeCont.getPaddingTop(), officeCont.getPaddingRight(), paddingInPixels);
	}

	// Does an assortment of checks to determine if the offices section of the map should be showing
	private boolean shouldShowOffices() {
		// The section is hidden when the preference is off or no office has coordinates.
		return showOffices && !UtilCollection.isNullOrEmpty(offices);
	}

	// Does an assortment of checks to determine if the dropboxes section of the map should be showing
	private boolean shouldShowDropboxes() {
		return showDropboxes && !UtilCollection.isNullOrEmpty(dropboxes);
	}

	/**
	 * Requests the current location if 'enabled' is true and the user has granted the location permission.
	 * If 'enabled' is true and the permission is missing, requests the location permission.
	 * Doesn't remove the current location if 'enabled' is passed false (the method doesn't
	 * remove markers overall).
	 * @param enabled True if the map should be showing current location; false if otherwise
	 */
	@SuppressLint("MissingPermission")
	private void setShowCurrentLocation(boolean enabled)
	{
		if (UtilPermission.hasLocationPermission(getActivity()))
		{
			if (enabled)
			{
				requestLocation();
			}
		}
		else if (enabled)
		{
			// The answer arrives in onRequestPermissionsResult.
			requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, REQUEST_LOCATION_PERMISSION);
		}
	}
	
	private MarkerOptions createMarker(CoopAddress address)
	{
		// No marker for an address without valid coordinates
		if (!UtilMap.Companion.isValidLatitude(address.getLatitude()) || !UtilMap.Companion.isValidLongitude(address.getLongitude())) {
			return null;
		}
		// determine whether this should be a red (office) or yellow (dropbox) marker
		int markerIconRes = ( address.getAddressType() == 2 ) ? R.drawable.marker_red : R.drawable.marker_yellow;
		
		// An anchor of (0, 1) places the icon's bottom-left corner on the coordinate; the title
		// and snippet feed the MarkerPopupAdapter set in onMapReady.
		MarkerOptions result = new MarkerOptions()
				.anchor(0, 1f)
				.icon(BitmapDescriptorFactory.fromResource(markerIconRes))
				.title(UtilAddress.Companion.buildAddressName(address, coopConfig.getName()))
				.snippet(UtilAddress.Companion.buildAddress(address))
				.position(new LatLng(address.getLatitude(), address.getLongitude()));
		return result;
	}

	private void addCoopAddresses() {
		// filter address list into a list local to this method
		List<CoopAddress> filteredAddresses = new ArrayList<>(addresses);
		if(!showDropboxes)
			filteredAddresses = filteredAddresses.stream().filter(address -> address.getAddressType() != 1).collect(Collectors.toList());
		if(!showOffices)
			filteredAddresses = filteredAddresses.stream().filter(address -> address.getAddressType() != 2).collect(Collectors.toList());

		// The result comes back through the geocoded-addresses observer in setupViewModel.
		viewModel.getGeocodedAddresses(geocoder, filteredAddresses);
	}

	private void addLocationToMap(CoopAddress coopAddress) {
		MarkerOptions coopAddressMarker = createMarker(coopAddress);
		// Addresses with invalid coordinates are skipped so the marker list matches what is drawn.
		if (coopAddressMarker != null) {
			markers.add(coopAddressMarker);
			map.addMarker(coopAddressMarker);
		}
	}

	private void updateCameraBoundsForMarker (MarkerOptions marker) {
		// Does nothing before the map is ready; otherwise it animates to the marker at zoom level
		// 10.
		if (map != null) {
			final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
					new LatLng(marker.getPosition().latitude, marker.getPosition().longitude), 10);
			map.animateCamera(cameraUpdate);
		}
	}
	
	/**
	 * Requests the current location where available, if the current location should be shown and isn't known yet.
	 * The result is delivered to onLocationReceived.
	 */
	private void requestLocation()
	{
		// Asks for a location at most until one is known; once currentLocation is set, later calls
		// make no request.
		if (showCurrentLocation && currentLocation == null && locationManager.locationAvailable(getActivity()))
		{
			locationManager.getLocation(getActivity(), this, 10 * 1000);
		}
	}

	@Override
	public void onLocationReceived(Location location) {
		// Even a null result is stored, and it leads to a message instead of a refresh.
		currentLocation = location;

		// handle fragment being in resumed state (but not necessarily visible)
		if ( isAdded() && !isHidden() && getView() != null && getActivity() != null )
		{
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(currentLocation == null)
					{
						bus.post(new MessageEvent(R.string.map_toast_unable_to_determine_current_location));
					}
					else
					{
						// onMapRefresh rebuilds the markers, and because the location is now known
						// the geocode observer also adds the current-location marker.
						bus.post(new RefreshMapEvent());
					}
				}
			});
		}
	}
}
