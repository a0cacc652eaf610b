/*
 * Stand-in for the Google Maps client of Google Play services, which no phone here has:
 * only the members that PlaceList calls. See README.md.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** Its view stands in for the drawn map: one line a marker. */
public class SupportMapFragment extends Fragment
{
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		LinearLayout markers = new LinearLayout(inflater.getContext());
		markers.setOrientation(LinearLayout.VERTICAL);
		map = new GoogleMap(markers);
		return markers;
	}

	/** Null until the fragment's view exists. */
	public GoogleMap getMap()
	{
		return map;
	}
}
