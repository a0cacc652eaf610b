/*
 * Stand-in for the Google Maps client of Google Play services, which no phone here has:
 * only the members that PlaceList calls. See README.md.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions
{
	private LatLng position;
	private String title, snippet;
	private BitmapDescriptor icon;

	public MarkerOptions position(LatLng latLng)
	{
		position = latLng;
		return this;
	}

	public MarkerOptions title(String text)
	{
		title = text;
		return this;
	}

	public MarkerOptions snippet(String text)
	{
		snippet = text;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor descriptor)
	{
		icon = descriptor;
		return this;
	}

	public String getTitle()
	{
		return title;
	}

	public String getSnippet()
	{
		return snippet;
	}

	public BitmapDescriptor getIcon()
	{
		return icon;
	}
}
