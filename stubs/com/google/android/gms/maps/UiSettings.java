/*
 * Stand-in for the Google Maps client of Google Play services, which no phone here has:
 * only the members that PlaceList calls. See README.md.
 */
package com.google.android.gms.maps;

public class UiSettings
{
	private boolean compass, rotateGestures, tiltGestures, zoomControls;

	public void setCompassEnabled(boolean enabled)
	{
		compass = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled)
	{
		rotateGestures = enabled;
	}

	public void setTiltGesturesEnabled(boolean enabled)
	{
		tiltGestures = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled)
	{
		zoomControls = enabled;
	}
}
