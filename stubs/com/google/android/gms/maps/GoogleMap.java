/*
 * Stand-in for the Google Maps client of Google Play services, which no phone here has:
 * only the members that PlaceList calls. See README.md.
 */
package com.google.android.gms.maps;

import android.location.Location;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap
{
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnInfoWindowClickListener
	{
		void onInfoWindowClick(Marker marker);
	}

	private final LinearLayout view;
	private final UiSettings uiSettings = new UiSettings();
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private Location myLocation;
	private OnInfoWindowClickListener infoWindowClickListener;
	private LatLng cameraTarget;
	private float cameraZoom;
	private int markerCount;

	GoogleMap(LinearLayout view)
	{
		this.view = view;
	}

	/** The stand-in has one look whatever the type. */
	public void setMapType(int type)
	{
	}

	public UiSettings getUiSettings()
	{
		return uiSettings;
	}

	public void setLocationSource(LocationSource source)
	{
		locationSource = source;
	}

	/** Turned on with a source set, the map activates it and moves its my-location point on each fix. */
	public void setMyLocationEnabled(boolean enabled)
	{
		if (locationSource != null && enabled && !myLocationEnabled)
		{
			locationSource.activate(new LocationSource.OnLocationChangedListener()
			{
				public void onLocationChanged(Location location)
				{
					myLocation = location;
				}
			});
		}else if (locationSource != null && !enabled && myLocationEnabled)
		{
			locationSource.deactivate();
		}
		myLocationEnabled = enabled;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener)
	{
		infoWindowClickListener = listener;
	}

	public void animateCamera(CameraUpdate update)
	{
		cameraTarget = update.target;
		cameraZoom = update.zoom;
	}

	/** Ids are "m0", "m1", ... in the order added. Tapping the marker's line taps its info window. */
	public Marker addMarker(MarkerOptions options)
	{
		final Marker marker = new Marker("m" + markerCount++);
		TextView line = new TextView(view.getContext());
		line.setText(options.getTitle() + "\n" + options.getSnippet());
		line.setCompoundDrawablesWithIntrinsicBounds(options.getIcon().getResourceId(), 0, 0, 0);
		line.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (infoWindowClickListener != null)
				{
					infoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		view.addView(line);
		return marker;
	}
}
