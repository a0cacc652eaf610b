/*
 * Stand-in for the Google Maps client of Google Play services, which no phone here has:
 * only the members that PlaceList calls. See README.md.
 */
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource
{
	interface OnLocationChangedListener
	{
		void onLocationChanged(Location location);
	}

	void activate(OnLocationChangedListener listener);

	void deactivate();
}
