/*
 * Stand-in for the Google Maps client of Google Play services, which no phone here has:
 * only the members that PlaceList calls. See README.md.
 */
package com.google.android.gms.maps;

/** The stand-in draws no controls and takes no gestures, so these settings change nothing. */
public class UiSettings
{
	public void setCompassEnabled(boolean enabled)
	{
	}

	public void setRotateGesturesEnabled(boolean enabled)
	{
	}

	public void setTiltGesturesEnabled(boolean enabled)
	{
	}

	public void setZoomControlsEnabled(boolean enabled)
	{
	}
}
