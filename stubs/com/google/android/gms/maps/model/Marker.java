/*
 * Stand-in for the Google Maps client of Google Play services, which no phone here has:
 * only the members that PlaceList calls. See README.md.
 */
package com.google.android.gms.maps.model;

public final class Marker
{
	private final String id;

	public Marker(String id)
	{
		this.id = id;
	}

	public String getId()
	{
		return id;
	}
}
