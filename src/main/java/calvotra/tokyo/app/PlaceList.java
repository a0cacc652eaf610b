package calvotra.tokyo.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.SQLException;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PlaceList extends FragmentActivity implements LocationListener, LocationSource, GoogleMap.OnInfoWindowClickListener
{
    ListView list;
    TextView txtTitle, txtPosition;
    String CategoryName, UserPosition = "";
    int CategoryID;
    Button btnBack, btnMap;
    SupportMapFragment fragMap;
    OnLocationChangedListener mListener;
    static DBHelper db; //database object
    ArrayList<ArrayList<Object>> data; //array list of record set
    PlaceListAdapter pla;
    
    /**
     * Parallel lists: index i in each list describes the same place. All seven must be filled,
     * cleared and swapped together, because the adapter, the markers and both click handlers read
     * them by one shared index. They are static, so their contents outlive this activity instance.
     */
    static ArrayList<Integer> ID = new ArrayList<Integer>();
    static ArrayList<String> Name = new ArrayList<String>();
    static ArrayList<String> Address = new ArrayList<String>();
    static ArrayList<Double> Latitude = new ArrayList<Double>();
	static ArrayList<Double> Longitude = new ArrayList<Double>();
	static ArrayList<String> Distance = new ArrayList<String>();
	static ArrayList<String> Image = new ArrayList<String>();
    
	Drawable drawable;
	GoogleMap map;
	LocationManager locationManager;
	GoogleMapOptions options = new GoogleMapOptions();
	
	/**
	 * Fallback position, used when GPS is refused or the fix is too far away. MaxDistance is in
	 * kilometres.
	 */
	double DefaultLatitude = 35.665978, DefaultLongitude = 139.731073, MaxDistance = 100d;
	
	public final int resultForGPSCheck = 1; //for checking GPS
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_list);
       
        btnBack = findViewById(R.id.btnBack);
        list = findViewById(R.id.list);
        txtTitle = findViewById(R.id.txtTitle);
        txtPosition = findViewById(R.id.txtPosition);
        btnMap = findViewById(R.id.btnMap);
        fragMap = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        
        pla = new PlaceListAdapter(this);
        db = new DBHelper(this);
        
        //Get the selected category
        Intent iGet = getIntent();		 
		CategoryName = iGet.getStringExtra("CategoryName");
		CategoryID = iGet.getIntExtra("ID", 0);
		
		txtTitle.setText(CategoryName);
	    txtPosition.setText(R.string.getting_position);
	   
        //open database
        try{
        	db.openDataBase();
        }catch(SQLException sqle){
        	throw sqle;
        }     
        
        //get current user position
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        
        if (locationManager !=null) 
        {
        	boolean gpsIsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        	if (gpsIsEnabled) 
        	{
        		// Updates come at most once per 30 seconds and per 100 metres moved. Only one fix
        		// is used, because onLocationChanged removes updates after handling it.
        		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 30000, 100, this);
        	}else
        	{
        		createGpsDisabledAlert(resultForGPSCheck);
			}
		}
        
        // The map may not exist yet at this point, so onResume tries again.
        setUpMapIfNeeded();
             
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) 
			{
				db.close();
				Intent i = new Intent(PlaceList.this, Detail.class);
				// The list position indexes ID directly because the adapter shows the lists in
				// their stored, sorted order.
				i.putExtra("ID", ID.get(position));
				PlaceList.this.startActivity(i);
				
			}
        	
        });
        
        btnMap.setOnClickListener(new View.OnClickListener() 
        {
			
			@Override
			public void onClick(View v) 
			{
				if (fragMap.isVisible())
				{
					getSupportFragmentManager()
					.beginTransaction()
					.hide(fragMap)
					.commit();
					
					list.setVisibility(View.VISIBLE);
					btnMap.setText(R.string.map);
					
				}else
				{
					list.setVisibility(View.GONE);
					
					getSupportFragmentManager()
					.beginTransaction()
					.show(fragMap)
					.commit();
					
					btnMap.setText(R.string.list);
					
				}
				
			}
		});
        
	        
        btnBack.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				finish();				
			}
		});
    }
    
    @Override
    protected void onResume() 
    {
    	super.onResume();
    	setUpMapIfNeeded();
    }
    
    /**
     * Gets the map instance if it is not set yet and sets it up when the Google Maps app
     * is installed; otherwise offers to install it.
     * This should be called on every state resume (in {@link #onResume()}) and
     * additionally in {@link #onCreate} after inflating the layout (since it is not
     * guaranteed to be created at the time {@link #onCreate} is called).
     */
    private void setUpMapIfNeeded() 
    {
        // Do a null check to confirm that we have not already instantiated the map.
        if (map == null)
        {
            //get map instance
        	map = fragMap.getMap();
            
        	if (isGoogleMapsInstalled())//if Google Maps app is installed
        	{
        		if (map != null) //then setup the map
        		{  
        			setUpMap();
        		}
        	}else
        	{
        		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        		builder.setMessage(getString(R.string.no_gplay_services));
        		// The dialog cannot be dismissed. Its only button opens the store listing for Maps
        		// and ends this activity.
        		builder.setCancelable(false);
    			builder.setPositiveButton(getString(R.string.install_gplay_services), new DialogInterface.OnClickListener() 
    			{
    				public void onClick(DialogInterface dialog, int id) 
    				{
    					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps"));
    					PlaceList.this.startActivity(intent);
    					PlaceList.this.finish();
    				}
    			});
    			
    			AlertDialog dialog = builder.create();
    			dialog.show();
    			
        	}
            
            
        }
    }
    
    
    /**
     * Sets the map type, UI controls, location source and info window listener.
     * <p>
     * This should only be called once and when we are sure that {@link #map} is not null.
     */
    void setUpMap() 
    {
    	map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        map.getUiSettings().setCompassEnabled(true);
        map.getUiSettings().setRotateGesturesEnabled(true);
        map.getUiSettings().setTiltGesturesEnabled(true);
        map.getUiSettings().setZoomControlsEnabled(true);
        // Makes this activity the map's location provider. The map then calls activate, which sets
        // mListener; without that, onLocationChanged does nothing.
        map.setLocationSource(this);        
        map.setMyLocationEnabled(true);
        map.setOnInfoWindowClickListener(this);
        
       
    }
    
    /**
     * Run before every load, because the lists are static and a load only appends. A second load
     * would otherwise list every place twice.
     */
    void clearData()
    {
    	ID.clear();
    	Name.clear();
    	Address.clear();
    	Latitude.clear();
        Longitude.clear();
        Distance.clear();
        Image.clear();
    }
    
    public boolean isGoogleMapsInstalled()
    {
        try 
        {
            getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0 );
            return true;
        } catch(PackageManager.NameNotFoundException e) 
        {
            return false;
        }
    }

	@Override
	public void onLocationChanged(Location location) 
	{
		// Fixes that arrive before the map has activated this source are ignored. Updates stay
		// registered until one fix is handled or the screen is destroyed.
		if (mListener != null)
		{
			mListener.onLocationChanged(location);
			
			//check if user is outside given range or not 
			
			if (isWithinMaxDistance(location))
			{
				txtPosition.setText(getAddressInfo(location.getLatitude(), location.getLongitude()));
				UserLatitude = location.getLatitude();
				UserLongitude = location.getLongitude();
				
				map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15));
			}else
			{
				map.setMyLocationEnabled(false); //hide user position
				
				Toast.makeText(PlaceList.this, getString(R.string.outside_area), Toast.LENGTH_SHORT).show();
				map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(DefaultLatitude, DefaultLongitude), 15));
				
				UserLatitude = DefaultLatitude;
				UserLongitude = DefaultLongitude;
			}
			
			//remove updates
			locationManager.removeUpdates(PlaceList.this);
			clearData(); //prevent duplicate arraylist data
			// UserLatitude and UserLongitude are set above before the task starts, because
			// getDataFromDatabase measures every distance from them.
			new getPlaceData().execute();
			btnMap.setVisibility(View.VISIBLE);
			
		}	
	}

	@Override
	public void onProviderDisabled(String provider) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

	@Override
	public void activate(OnLocationChangedListener listener) 
	{
		mListener = listener;
	}

	@Override
	public void deactivate() 
	{
		mListener = null;
	}
	
    /**
     * Returns true when the fix is within MaxDistance km of the default point, so exactly 100 km
     * still counts as inside. distanceTo gives metres, e.g. 2500 m becomes 2.5 km.
     */
    public boolean isWithinMaxDistance(Location UserLocation)
    {
    	double resultInKilometers; 	
    	boolean result = true;
    	Location DefaultLocation = new Location("point B");
    	
    	DefaultLocation.setLatitude(DefaultLatitude);
    	DefaultLocation.setLongitude(DefaultLongitude);
    	
    	resultInKilometers = UserLocation.distanceTo(DefaultLocation) * 0.001; //km
        
        if (resultInKilometers>MaxDistance) result = false;
        
    	return result;
    	
    }
    
    double UserLatitude = 0d, UserLongitude = 0d;
    DecimalFormat formatData = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
    
    
    /**
     * Builds "<category> near <first address line>, <locality>" from the first geocoder match,
     * leaving out the locality when it is null. With no match, UserPosition keeps its previous
     * value. On an IOException it becomes the no_user_position text.
     */
    protected String getAddressInfo(double Latitude, double Longitude)
	{
		Geocoder geocoder = new Geocoder(this, Locale.getDefault());
		
		try
		{
	            List <Address> addresses = geocoder.getFromLocation(Latitude, Longitude, 1);
	            if(addresses != null && !addresses.isEmpty()) 
	            {
	            	
	                Address returnedAddress = addresses.get(0);
	                
	                if (returnedAddress.getLocality()!=null)
	                {
	                	UserPosition = CategoryName +" near "+returnedAddress.getAddressLine(0) +", "+ returnedAddress.getLocality();
	                }else
	                {
	                	UserPosition = CategoryName +" near "+returnedAddress.getAddressLine(0);
	                }
	            }
	     }
		 catch (IOException e)
		 { 
			 
			 UserPosition = getString(R.string.no_user_position);
	   
		 }
		
		return UserPosition;
		
	}
    
    
    //display marker
    void setMarker()
    {
    	// Markers are added in list order, so the number in each marker id matches index i.
    	// onInfoWindowClick relies on this.
    	LatLng[] latlng = new LatLng[Latitude.size()];
    	
    	for (int i=0; i<Latitude.size(); i++)
    	{
    		latlng[i] = new LatLng(Latitude.get(i), Longitude.get(i));
    		map.addMarker(new MarkerOptions()
    		.position(latlng[i])
    		.title(Name.get(i))
    		.snippet(Address.get(i)+"("+Distance.get(i)+"km)")
    		.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)));
    		
    	}
    }
    
    public class getPlaceData extends AsyncTask<Void, Void, Void>
    {
    	
		ProgressDialog progress;
		@Override
		protected void onPreExecute()
		{
			progress = ProgressDialog.show(PlaceList.this, "", getString(R.string.loading_data), true);
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			getDataFromDatabase();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
			progress.dismiss();
			
			// Markers (when the map exists) and the list are shown only when the category returned
			// at least one row.
			if (ID.size() != 0)
			{
				if (map != null) setMarker();
				new showDataList().execute();
			
			}else
			{
				Toast.makeText(PlaceList.this, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
			}	
		}
    }
    
    //get data from database
    public void getDataFromDatabase()
    {
    	// Columns are read by position: 0 id, 1 name, 2 address, 3 latitude, 4 longitude, 5 image
    	// name. This runs on the background thread. A non-numeric id or coordinate throws
    	// NumberFormatException there.
    	data = db.getPlaceDataByCategory(CategoryID);
    	
    	for(int i=0; i<data.size(); i++)
        {
    		ArrayList<Object> row = data.get(i);  		
    		
    		ID.add(Integer.parseInt(row.get(0).toString()));
    		Name.add(row.get(1).toString());
    		Address.add(row.get(2).toString());
    		Latitude.add(Double.parseDouble(row.get(3).toString()));
            Longitude.add(Double.parseDouble(row.get(4).toString()));
    		
        	double LatitudeData = Double.parseDouble(row.get(3).toString());
        	double LongitudeData = Double.parseDouble(row.get(4).toString());
        	Image.add(row.get(5).toString());
        
        	
        	double Result = getDistance(UserLatitude, UserLongitude,
        			LatitudeData, LongitudeData);
        	
        	Distance.add(String.valueOf(Result));
      	
        }
    	
    	// Sorting must come after the loop, so that all seven lists are complete and aligned.
    	sortDataByDistance();
    }
    
  //get distance value
    public double getDistance(double latitudeA, double longitudeA, double latitudeB, double longitudeB)
    {
    	double resultInKilometers; 	
    	  	
    	Location locationA = new Location("point A");   	
        locationA.setLatitude(latitudeA);
        locationA.setLongitude(longitudeA);
 	 
        Location locationB = new Location("point B");
        locationB.setLatitude(latitudeB);
        locationB.setLongitude(longitudeB);
        
        resultInKilometers = locationA.distanceTo(locationB) * 0.001; //km
        // Rounds to at most two decimals by formatting to text and parsing back. Locale.US keeps
        // '.' as the separator, so Double.valueOf can parse it. For example, 1.23456 km gives
        // "1.23", and 2.5 stays 2.5.
    	return Double.valueOf(formatData.format(resultInKilometers));
    	
    } 
    
  //selection sort to sort data by distance (ascending)
    public void sortDataByDistance()
    {
    	
    	int IDMax = 0;
        String NameMax = null, AddressMax = null;
        String ImageMax = null;
        double LatitudeMax = 0, LongitudeMax = 0;
        
        // Walks i from the end. Each pass finds the largest distance in 0..i and swaps it into i,
        // so large values settle at the back and the result is ascending. The ...Max variables
        // hold that largest entry. Ties leave the entry at i in place, because the comparison is
        // strict. Example [3, 1, 2]: i=2 moves 3 to the end, giving [2, 1, 3]; i=1 gives [1, 2,
        // 3].
        for (int i = Distance.size() - 1; i >= 0; i--)
		{
			double DistanceMax = Double.parseDouble(Distance.get(i));
			int maxValueIndex = i;
			
			for (int j = i - 1; j >= 0; j--)
			{
				if (DistanceMax < Double.parseDouble(Distance.get(j))) //if larger value found
				{
					DistanceMax = Double.parseDouble(Distance.get(j));
					IDMax = ID.get(j);
					NameMax = Name.get(j);
					AddressMax = Address.get(j);
					LatitudeMax = Latitude.get(j);
					LongitudeMax = Longitude.get(j);
					ImageMax = Image.get(j);
					maxValueIndex = j; //assign the largest value index
				}				
			}
			
			//if a larger value was found
			if ( maxValueIndex != i )
			{
				//swap value
				Distance.set(maxValueIndex, Distance.get(i));
				Distance.set(i, String.valueOf(DistanceMax));				
	
				ID.set(maxValueIndex, ID.get(i));
				ID.set(i, IDMax);
			
				Name.set(maxValueIndex, Name.get(i));
				Name.set(i, NameMax);
				
				Address.set(maxValueIndex, Address.get(i));
				Address.set(i, AddressMax);
				
				Latitude.set(maxValueIndex, Latitude.get(i));
				Latitude.set(i, LatitudeMax);
				
				Longitude.set(maxValueIndex, Longitude.get(i));
				Longitude.set(i, LongitudeMax);
				
				Image.set(maxValueIndex, Image.get(i));
				Image.set(i, ImageMax);
			}
		}
    	
    }
    
    //if GPS is not active
	private void createGpsDisabledAlert(final int requestCode)
	{
		// Yes opens location settings with requestCode. No loads data around the
		// default point. Cancelling with back ends the activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setMessage(getString(R.string.gps_alert));
		builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, @SuppressWarnings("unused") final int id) 
			{
				showGpsOptions(requestCode);
			}
		});
		builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() 
		{
			public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) 
			{
				txtPosition.setText(getAddressInfo(DefaultLatitude, DefaultLongitude));
				UserLatitude = DefaultLatitude;
				UserLongitude = DefaultLongitude;
				
				if (map != null) //the map may not be available yet
				{
					map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(DefaultLatitude,DefaultLongitude), 15));
					map.setMyLocationEnabled(false);
				}
				
				clearData(); //prevent duplicate arraylist data
				new getPlaceData().execute();
				btnMap.setVisibility(View.VISIBLE);
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(final DialogInterface dialog) {
            	finish(); //end this activity
            }
        });
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	private void showGpsOptions(int requestCode)
	{
		Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivityForResult(gpsOptionsIntent, requestCode);
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) 
	{
		// Checks again on return from settings. While GPS stays off, the same alert is shown
		// again.
		if (requestCode == resultForGPSCheck)
		{
			if ( !(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) )
			{
				createGpsDisabledAlert(resultForGPSCheck);
			}else
			{
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 30000, 100, this);
			}	
		}
	}
	   
    
  //show list of data
    public class showDataList extends AsyncTask<Void, Void, Void>
    {
		/**
		 * This task does no background work. It attaches the adapter in onPostExecute, on the UI
		 * thread, after the lists have been filled and sorted.
		 */
		@Override
		protected void onPreExecute()
		{
			
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
			
			list.setAdapter(pla);
			
		}	
    }
    
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);    
    }
    
    @Override
	protected void onDestroy() 
    {
		if (locationManager != null) locationManager.removeUpdates(this); //no fix may have come yet
		db.close();
		super.onDestroy();
	}
    
    //strip the 'm' prefix from the marker id to get the list position
	@Override
	public void onInfoWindowClick(Marker marker) 
	{
		db.close();
		
        int position = Integer.parseInt(marker.getId().replace("m","")); 

		Intent i = new Intent(PlaceList.this, Detail.class);
		// Valid only because markers come from setMarker, where marker numbers follow list order.
		i.putExtra("ID", ID.get(position));
		startActivity(i);
		
	} 
}
