/*
 * Shows one place from the fragment arguments on a Google map next to the user's own position. It
 * also lets the user switch the map type, recenter on themselves, share the place and dial a phone
 * number from its info window. Setup starts when the enter animation ends, or when the user
 * returns from system settings; setupFragment checks permissions and
 * getUserLocationAndInitializeMap checks location services, then asks the map fragment for the
 * map. onMapReady configures the map and starts a background thread that polls the shared
 * myLocation field, which the fused location callback fills. When a fix arrives, createMap and
 * mapLocations add the markers and build the bounds that onMapLoaded animates to.
 */
package com.draderia.connect;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the map-ready and map-loaded callback, both driven by the map fragment and the map, and
 * as a location listener whose onLocationChanged stores a fix.
 */
public class GoogleMaps extends BaseFragment implements OnMapReadyCallback, LocationListener, GoogleMap.OnMapLoadedCallback  {
    /**
     * Null until onMapReady; getUserLocationAndInitializeMap asks for the map only while this is
     * null, so repeated setups reuse the first map.
     */
    private GoogleMap map;
    /**
     * The GPS-required dialog, kept so onDestroy can dismiss it if it is still showing.
     */
    private AlertDialog alert;
    private Globals globals;
    private Main mainActivity;
    /**
     * Fragment arguments; mapLocations reads PLACE_LATITUDE, PLACE_LONGITUDE, PLACE_NAME and
     * PLACE_SNIPPET from them.
     */
    private Bundle args;
    private Button btnMapHybrid,btnMapStandard,btnMapSatellite;
    private ImageButton  btnMapFindMe;
    private LinearLayout layoutMapLoadingOverlay;
    /**
     * Set by createMap or by the find-me button; its position is also the first point put into the
     * camera bounds.
     */
    private Marker myLocationPin;
    /**
     * Written by mLocationCallback and onLocationChanged; read by the polling thread in
     * initializeLocationAndMap and by the find-me button.
     */
    private Location myLocation;
    /**
     * Holds the user pin and the place marker; every position in it goes into the camera bounds.
     */
    private List<Marker> markers = new ArrayList<>();
    private LocationRequest mLocationRequest;
    private FusedLocationProviderClient mFusedLocationClient;
    private SupportMapFragment mapFragment;
    /**
     * Request code for the app-details settings screen; the return from that screen is picked up
     * by onResume through returningFromSettings.
     */
    private final int REQUEST_PERMISSION_USER_LOCATION = 1;
    private static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    // Set when the user is sent to system settings, so that coming back sets the map up again.
    private boolean returningFromSettings = false;
    private final AlertDialogManager alertDialog = new AlertDialogManager();
    /**
     * Built in mapLocations and read by onMapLoaded, which mapLocations registers.
     */
    private LatLngBounds bounds;
    private RelativeLayout googleMapsLocationPermissionContainer;
    private Button googleMapsLocationPermissionGrantPermission;
    /**
     * Azure default marker created in onMapReady; the find-me button uses it when no user pin
     * exists yet.
     */
    private BitmapDescriptor bitmapDescriptor;
    /**
     * Tells the find-me button whether to move the existing user pin or add a new one.
     */
    private boolean myLocationPinAdded = false;



    public GoogleMaps() {


    }



    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        // Views looked up here are used later by callbacks; setupFragment runs only after an enter
        // animation ends with a view present, so these are set by then.
        View root = inflater.inflate(R.layout.google_maps,container, false);
        // Activity handle used in mapLocations to show the share menu button and attach its
        // listener.
        mainActivity = ((Main) getActivity()).getMainActivity();

        Globals.applyCustomFont(root.findViewById(R.id.layoutGoogleMapsContainer),  FontClass.Arial(getContext()));
        args = getArguments();
        btnMapHybrid = root.findViewById(R.id.btnMapHybrid);
        btnMapStandard = root.findViewById(R.id.btnMapStandard);
        btnMapSatellite = root.findViewById(R.id.btnMapSatellite);
        btnMapFindMe = root.findViewById(R.id.btnMapFindMe);
        googleMapsLocationPermissionContainer = root.findViewById(R.id.googleMapsLocationPermissionContainer);
        googleMapsLocationPermissionGrantPermission = root.findViewById(R.id.googleMapsLocationPermissionsGrantPermission);
        layoutMapLoadingOverlay = root.findViewById(R.id.layoutMapLoadingOverlay);


        return root;
    }




    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        globals = ((Globals) getActivity().getApplicationContext());
        // The single location request starts in onCreate when permission is already granted, so
        // a fix may already be stored by the time the map is ready.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        // Besides building the request, this already registers the one-shot location callback when
        // permission allows.
        createLocationRequest();

    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            globals = ((Globals) getActivity().getApplicationContext());
            // If the application object reports it is not initialized, the user goes to Splash,
            // with activities above it cleared, and this activity finishes.
            if (!globals.getIsInitialized()) {
                Intent i = new Intent(getActivity(), Splash.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                getActivity().finish();
            }
        } catch (Exception ex) {
            // Any failure reading the application state, such as a failed cast, takes the same
            // Splash path.
            Intent i = new Intent(getActivity(), Splash.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            getActivity().finish();
        }
        // Back from granting permission or turning on location in system settings: onPause
        // stopped the location updates, so they start again with the map setup.
        if (returningFromSettings) {
            returningFromSettings = false;
            // reattemptUserLocation must run before setupFragment so that a fix request is in
            // flight when the polling thread starts.
            reattemptUserLocation();
            setupFragment();
        }
    }

    @Override
    @Nullable
    public Animation onCreateAnimation(int transit, final boolean enter, final int nextAnim) {
        // Uses the superclass animation, or loads the resource given by nextAnim; a nextAnim of 0
        // means there is no resource to load.
        Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
        if (anim == null && nextAnim != 0) {
            anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        }
        if (anim != null && getView() != null) {
            // The view is drawn on a hardware layer while the transition runs and switched back
            // when it ends.
            getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (getView() != null) {
                        getView().setLayerType(View.LAYER_TYPE_NONE, null);
                        // Only an enter animation starts map setup; when no animation is created
                        // at all, setupFragment is not started from here.
                        if (enter) {
                            setupFragment();
                        }
                    }
                }
            });

        }
        return anim;
    }

    /**
     * Both fine and coarse location must be granted before the map path starts. Otherwise both are
     * requested, as newer Android versions ignore a request for fine location alone.
     */
    private void setupFragment() {
        //LOCATION PERMISSIONS CHECK
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ) {
            // Both permissions are present, so the grant-permission panel is hidden before the map
            // path starts.
            googleMapsLocationPermissionContainer.setVisibility(View.GONE);
            getUserLocationAndInitializeMap();
        } else{
            // The outcome is handled by mPermissionResult.
            mPermissionResult.launch(LOCATION_PERMISSIONS);
        }



    }

    /**
     * Builds a high-accuracy request for exactly one update and registers mLocationCallback on the
     * calling thread's looper; onCreate and reattemptUserLocation both call it.
     */
    private void createLocationRequest() {
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(5);
        mLocationRequest.setFastestInterval(0);
        // After one delivered fix the request ends, so a later fix needs a new request through
        // reattemptUserLocation.
        mLocationRequest.setNumUpdates(1);


        // Fetches the client again, replacing the one onCreate stored.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        // Without location permission yet (a first launch) the request throws. It is made again
        // once permission is granted.
        try {
            mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                    mLocationCallback,
                    Looper.myLooper());
        } catch (SecurityException notYetGranted) {
        }
    }



    /**
     * Registered at field initialization because registerForActivityResult has to be called before
     * the fragment is created.
     */
    private  ActivityResultLauncher<String[]> mPermissionResult = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            new ActivityResultCallback<Map<String, Boolean>>() {
                @Override
                public void onActivityResult(Map<String, Boolean> result) {
                    // Only the fine-location result decides; a missing entry gives null,
                    // Boolean.TRUE.equals(null) is false, and that counts as denied.
                    if (Boolean.TRUE.equals(result.get(Manifest.permission.ACCESS_FINE_LOCATION))) {
                        // Permission granted
                        googleMapsLocationPermissionContainer.setVisibility(View.GONE);
                        // Starts a fresh one-shot fix request now that permission exists, then
                        // continues into the map path.
                        reattemptUserLocation();
                        getUserLocationAndInitializeMap();
                    } else {
                        // Permission not granted
                        googleMapsLocationPermissionContainer.setVisibility(View.VISIBLE);
                        googleMapsLocationPermissionGrantPermission.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // If the system would show a rationale for both permissions, the
                                // in-app request is repeated; otherwise a rationale dialog offers
                                // to open this app's details screen in system settings.
                                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
                                        && shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                                    mPermissionResult.launch(LOCATION_PERMISSIONS);
                                } else{
                                    Globals.showPermissionsRationaleDialog(getActivity(), getString(R.string.general_msg_device_location_permission), new DialogInterface.OnClickListener(){

                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Set before leaving so that onResume reruns location
                                            // and map setup on return.
                                            returningFromSettings = true;
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            // A package URI with this app's package name makes the
                                            // settings screen open on this app's own details page.
                                            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                            intent.setData(uri);
                                            ActivityCompat.startActivityForResult(getActivity(), intent,REQUEST_PERMISSION_USER_LOCATION,null);
                                        }
                                    });
                                }
                            }
                        });

                    }
                }
            });

 private LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Keeps only the latest location in the result; the polling thread in
            // initializeLocationAndMap picks it up.
            myLocation = locationResult.getLastLocation();

        }

    };



    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // Created once the map exists, because BitmapDescriptorFactory needs the maps library
        // initialized.
        bitmapDescriptor = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE);
        setupGoogleMaps();
    }


    // This function initiates GoogleMaps
    private void setupGoogleMaps() {

        // Clears any earlier markers and starts from a fixed wide view at zoom 3; createMap later
        // moves to the user at zoom 12.
        map.clear();
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(37.09024, -95.712891), (float) 3.0));
        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                if (marker.getSnippet() != null) {
                    // The snippet is pipe-separated; "a|b|555-1234" splits into three fields and
                    // index 2 is dialed, while "a|b" gives two fields and no dialog. The pipe is
                    // escaped because split takes a regex, where | means alternation.
                    if (marker.getSnippet().contains("|")) {
                        // Third snippet field holds the phone number
                        String[] infoWindowData = marker.getSnippet().split("\\|");
                        if (infoWindowData.length > 2 && infoWindowData[2].length() > 0) {
                            String phone = infoWindowData[2];
                            confirmCallPhoneNumber(phone);
                        }
                    }


                }
            }
        });

        //CHECK FINE LOCATION
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // The built-in my-location layer is turned on only when fine location is granted.
            map.setMyLocationEnabled(true);
        }

        initializeLocationAndMap();

    }


    @Override
    public void onLocationChanged(Location location) {

        myLocation = location;
        if (myLocation != null) {
            // Once a fix is stored, callback updates stop.
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
    }


    // This function calls function to initialize location and map
    private void getUserLocationAndInitializeMap() {

        //LOCATION INITIALIZE AND GOOGLE MAPS
        if (!checkLocationServicesEnabled(getActivity())) {

            // Notify user
            buildAlertMessageNoGps();

        } else {

            // Any exception from initializing the maps library or finding the map fragment shows
            // the error dialog, whose OK button leaves this screen.
            try {
                MapsInitializer.initialize(getActivity());

                // This guard keeps repeated calls, such as a return from settings or a later
                // permission grant, from asking for the map again.
                if (map == null) {

                    mapFragment = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map));
                    if (mapFragment.getView() != null) {
                        // The map stays hidden until mapLocations has added the markers, so the
                        // wide default view is not shown first.
                        mapFragment.getView().setVisibility(View.INVISIBLE);
                    }
                    // onMapReady is called with the map when it is ready.
                    mapFragment.getMapAsync(this);

                }

            } catch (Exception ex) {

                showGoogleMapsErrorDialog();
            }
        }
    }


    private void reattemptUserLocation() {

        // createLocationRequest already registers mLocationCallback; the call below registers it
        // again on the same looper.
        createLocationRequest();
        try {
            mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                    mLocationCallback,
                    Looper.myLooper());
        } catch (SecurityException unlikely) {

            // Without permission the stored fix is cleared, so the polling thread times out and
            // shows the location error.
            myLocation = null;
        }
    }

    @Override
    public void onMapLoaded() {
        if(map!=null){
            // Fits the user pin and the place marker in view with 200 pixels of padding on each
            // side.
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));
        }
    }


    // This function acts as controller for displaying map with user location
    private void initializeLocationAndMap() {


        // The progress indicator is hidden by createMap, by the timeout path, by the offline path
        // or by onPause.
        mActivity.showProgress();

        NetworkStatus networkStatus
                = NetworkStatus.getInstance(getActivity().getApplicationContext());

        // Perform necessary action if network is unavailable
        if (!networkStatus.isOnline(getActivity().getApplicationContext())) {


            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Nothing to do if the user has left this screen meanwhile.
                    if (getActivity() == null) {
                        return;
                    }

                    // Hide loading progress if shown
                    mActivity.hideProgress();

                    // Send the user to Network Not Available screen
                    Intent intent = new Intent(getActivity(), NetworkError.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    getActivity().finish();

                }
            }, 1000);


        }


        // Checks myLocation once per second, for up to 11 checks (timeElasped 0 to 10). For
        // example, a fix that lands 3.5 seconds in is seen at the check where timeElasped is 4,
        // and createMap runs on the UI thread.
        new Thread(new Runnable() {
            public void run() {
                // Any exception ends the thread without notice, including one from runOnUiThread
                // when getActivity() returns null after the fragment detaches.
                try {
                    int timeElasped = 0;
                    while (timeElasped <= 10) {

                        if (myLocation != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Create map
                                    createMap();
                                }
                            });

                            // Leaves the loop with myLocation non-null, so the timeout branch
                            // below is skipped.
                            break;

                        } else {
                            timeElasped++;
                            Thread.sleep(1000);
                        }
                    }

                    // Still no fix after the last check: progress is hidden and a non-cancelable
                    // error dialog is shown.
                    if(myLocation == null){
                        getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(mActivity.isProgressShowing()){
                                mActivity.hideProgress();
                            }
                            alertDialog.showAlertDialog(getActivity(), getString(R.string.error), getString(R.string.map_error_location), false, true);
                        }
                    });
                    }

                } catch (Exception e) {
                }
            }
        }).start();


    }



    /**
     * Runs on the UI thread once a fix exists; it adds the user pin, zooms to it and hands off to
     * mapLocations.
     */
    private  void createMap(){
        if(mActivity.isProgressShowing()){
            mActivity.hideProgress();
        }

        // A failure here shows the map error dialog while the screen is attached, and the map-type
        // and find-me buttons below are still wired up.
        try {

            // The user pin uses a vector icon, rasterized by bitmapDescriptorFromVector because
            // marker icons need a bitmap.
            myLocationPin = map.addMarker(new MarkerOptions()
                    .position(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()))
                    .title("My Location")
                    .icon(bitmapDescriptorFromVector(getActivity(), R.drawable.icon_my_location)));

            markers.add(myLocationPin);
            myLocationPinAdded = true;
            // Zoom 12 on the user is shown first; onMapLoaded then animates out to the bounds
            // covering both markers.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), (float) 12.0));
            mapLocations();

        } catch (Exception ex) {
            if (isAdded()) {
                showGoogleMapsErrorDialog();
            }
        }

        // Each map-type button marks itself active with black text and an active background,
        // resets the other two to white and inactive, then sets the map type.
        btnMapStandard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                btnMapStandard.setTextColor(ContextCompat.getColor(getActivity(), R.color.Black));
                btnMapStandard.setBackgroundResource(R.drawable.button_googlemap_left_active);
                btnMapHybrid.setTextColor(ContextCompat.getColor(getActivity(), R.color.White));
                btnMapHybrid.setBackgroundResource(R.drawable.button_googlemap_center);
                btnMapSatellite.setTextColor(ContextCompat.getColor(getActivity(), R.color.White));
                btnMapSatellite.setBackgroundResource(R.drawable.button_googlemap_right);
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            }
        });

        btnMapHybrid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                btnMapHybrid.setTextColor(ContextCompat.getColor(getActivity(), R.color.Black));
                btnMapHybrid.setBackgroundResource(R.drawable.button_googlemap_center_active);
                btnMapStandard.setTextColor(ContextCompat.getColor(getActivity(), R.color.White));
                btnMapStandard.setBackgroundResource(R.drawable.button_googlemap_left);
                btnMapSatellite.setTextColor(ContextCompat.getColor(getActivity(), R.color.White));
                btnMapSatellite.setBackgroundResource(R.drawable.button_googlemap_right);
                map.setMapType(GoogleMap.MAP_TYPE_HYBRID);

            }
        });


        btnMapSatellite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                btnMapSatellite.setTextColor(ContextCompat.getColor(getActivity(), R.color.Black));
                btnMapSatellite.setBackgroundResource(R.drawable.button_googlemap_right_active);
                btnMapStandard.setTextColor(ContextCompat.getColor(getActivity(), R.color.White));
                btnMapStandard.setBackgroundResource(R.drawable.button_googlemap_left);
                btnMapHybrid.setTextColor(ContextCompat.getColor(getActivity(), R.color.White));
                btnMapHybrid.setBackgroundResource(R.drawable.button_googlemap_center);
                map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

            }
        });

        btnMapFindMe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (myLocation == null) {

                    // With no fix, a short centered toast reports the location error instead of
                    // moving the camera.
                    Toast toast=Toast.makeText(getActivity(), getString(R.string.map_error_location), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();

                } else {

                    double latitude = myLocation.getLatitude();
                    double longitude = myLocation.getLongitude();
                    LatLng loc = new LatLng(latitude, longitude);

                    // An existing pin is moved to the current fix; otherwise a new azure pin is
                    // added. Either way the camera animates to zoom 15.
                    if (myLocationPinAdded) {

                        myLocationPin.setPosition(loc);
                        CameraUpdate center =
                                CameraUpdateFactory.newLatLngZoom(new LatLng(loc.latitude, loc.longitude), (float) 15.0);
                        map.animateCamera(center);

                    } else {

                        myLocationPin = map.addMarker(new MarkerOptions()
                                .position(new LatLng(latitude, longitude))
                                .title("My Location")
                                .icon(bitmapDescriptor));

                        CameraUpdate center =
                                CameraUpdateFactory.newLatLngZoom(new LatLng(loc.latitude, loc.longitude), (float) 15.0);
                        map.animateCamera(center);
                    }

                    myLocationPinAdded = true;

                }
            }
        });



    }

    // This function maps all locations requested
    // and initializes/updates MyLocation Maker with user location
    private void mapLocations() {

        // Coordinates arrive as strings and default to "0" when absent; a non-numeric value makes
        // parseDouble throw here, outside the try below, and that reaches createMap's catch and
        // its error dialog.
        double dLatitude = Double.parseDouble(args.getString("PLACE_LATITUDE", "0"));
        double dLongitude = Double.parseDouble(args.getString("PLACE_LONGITUDE", "0"));


        try {

            // The snippet set here is what the info-window click handler splits to find a phone
            // number.
            Marker placeMarker = this.map.addMarker(
                    new MarkerOptions().position(new LatLng(dLatitude, dLongitude))
                            .title(args.getString("PLACE_NAME"))
                            .snippet(args.getString("PLACE_SNIPPET"))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_mapmarker)));

            // If adding the place marker fails, the exception is dropped and only the user pin is
            // in markers and the bounds.
            markers.add(placeMarker);

        } catch (Exception ex) {
        }


        // Reveals the map fragment that getUserLocationAndInitializeMap hid.
        if (mapFragment.getView() != null) {
            mapFragment.getView().setVisibility(View.VISIBLE);
        }


        // onMapLoaded reads bounds, which is assigned further down in this same method.
        map.setOnMapLoadedCallback(this);

        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // The user pin is also in markers, so it is included twice, which does not change the
        // bounds. For example, a user at (40, -74) and a place at (41, -73) give south-west (40,
        // -74) and north-east (41, -73).
        builder.include(myLocationPin.getPosition());

        for (Marker m : markers) {
            builder.include(m.getPosition());
        }

        bounds = builder.build();

        // Shows the share menu button, whose click sends the place name and a maps query link as
        // plain text.
        mainActivity.setShareButtonVisible(true);
        mainActivity.setShareButtonOnClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                String locationName = args.getString("PLACE_NAME");

                // The body is the place name, three spaces, then a maps query with the parsed
                // doubles, for example "Cafe   ...loc:40.5,-73.25".
                String shareBody =  locationName + "   " + "http://maps.google.com/maps?q=loc:" + dLatitude + "," + dLongitude;
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing Location");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share Location"));

                return false;

            }
        });



        if(mActivity.isProgressShowing()){
            mActivity.hideProgress();
        }
        // Removes the loading overlay now that the markers and bounds are set.
        layoutMapLoadingOverlay.setVisibility(View.GONE );


    }


    /**
     * Non-cancelable dialog: yes opens location source settings and sets returningFromSettings for
     * onResume; no pops this fragment.
     */
    private void buildAlertMessageNoGps() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getResources().getString(R.string.map_error_gps_required))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.general_msg_yes), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        returningFromSettings = true;
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(getResources().getString(R.string.general_msg_no), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                        mActivity.popFragments();
                    }
                });

        // Kept in alert so onDestroy can dismiss it.
        alert = builder.create();
        alert.show();
    }

    @Override
    public void onDestroy() {
        if (alert != null) {
            alert.dismiss();
        }
        super.onDestroy();
    }


    private void confirmCallPhoneNumber(final String phoneNumber) {
        new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.ic_phone_white)
                .setTitle(R.string.general_action_call)
                .setMessage(R.string.general_call_location)
                .setPositiveButton(R.string.general_msg_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        // Strips every non-digit, so "(555) 123-4567" becomes "5551234567" and a
                        // leading plus is dropped; ACTION_DIAL only opens the dialer with the
                        // number filled in.
                        intent.setData(Uri.parse("tel:" + phoneNumber.replaceAll("[^\\d]", "")));
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.general_msg_no, null)
                .show();
    }

    // This function checks whether location services are enabled
    private boolean checkLocationServicesEnabled(Context context) {
        // Any location mode other than off counts as enabled; a missing setting returns false,
        // which leads to the GPS-required dialog.
        int locationMode = 0;

        try {
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            return (locationMode != Settings.Secure.LOCATION_MODE_OFF);

        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }


    // This function shows error dialog when unable to load google maps
    private void showGoogleMapsErrorDialog() {


        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.error)
                .setMessage(R.string.google_map_error_dialog_text)
                .setIcon(R.drawable.icon_alert_large_gray)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK pops this fragment, leaving the map screen.
                        mActivity.popFragments();

                    }
                })
                .show();

    }

    @Override
    public void onPause() {

        // Hides progress and stops location updates; onResume restarts them only when
        // returningFromSettings is set.
        if (mActivity.isProgressShowing()) {
            mActivity.hideProgress();
        }

        if(mFusedLocationClient != null ){
            // Null check covers a pause before onCreate has created the client.
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }

        super.onPause();
    }


    @Override
    public boolean onBackPressed() {

        // Back handling is left entirely to BaseFragment.
        return super.onBackPressed();
    }


    //Convert Vector drawable to bitmap
    private BitmapDescriptor bitmapDescriptorFromVector(Context context, @DrawableRes int vectorDrawableResourceId) {
        // Draws the vector drawable into an ARGB_8888 bitmap of its intrinsic size, so a drawable
        // with a 48 by 48 pixel intrinsic size gives a 48 by 48 bitmap, then wraps it for use as a
        // marker icon.
        Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorDrawableResourceId);
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }



}
