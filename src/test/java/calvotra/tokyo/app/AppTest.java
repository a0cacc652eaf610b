/*
 * Robolectric tests that drive Home, PlaceList and Detail through their UI against the database
 * built from the SQL asset. Location fixes come from the shadow LocationManager and reverse
 * geocoding comes from ShadowFixedGeocoder, while AsyncTasks run inline and idle() drains the main
 * looper, so each step's result can be asserted right away. setUp resets the geocoder and empties
 * PlaceList's seven static lists before every test, because static lists outlive any one activity.
 * Most tests tap Hotels in Home and then feed a fix; installMaps must come first, or PlaceList
 * shows its install dialog instead.
 */
package calvotra.tokyo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.ShadowFixedGeocoder.class)
public class AppTest
{
	/** The Geocoder's server is the phone's: this gives its answer. */
	@Implements(Geocoder.class)
	public static class ShadowFixedGeocoder
	{
		/**
		 * The list returned by every lookup; setUp replaces this empty default before each test,
		 * and a test may replace it again before opening PlaceList.
		 */
		static List<Address> answer = Collections.emptyList();
		/**
		 * When true, every lookup throws IOException instead of returning the answer.
		 */
		static boolean fail;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException
		{
			if (fail) throw new IOException("no network");
			return answer;
		}
	}

	/**
	 * Categories are listed in id order, and the first test asserts that "Hotels" sits at this
	 * position.
	 */
	static final int HOTELS = 1; //position on Home

	Context context = RuntimeEnvironment.getApplication();
	/**
	 * The LocationManager whose shadow fix() feeds and whose providers the GPS-off tests switch.
	 */
	LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

	@Before
	public void setUp()
	{
		// Runs AsyncTask background work on the calling thread, so any task PlaceList starts has
		// finished by the time idle() returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The answer for the Roppongi fix; the title assertions expect it as "6-10-1 Roppongi,
		// Minato".
		ShadowFixedGeocoder.answer = Collections.singletonList(address("6-10-1 Roppongi", "Minato"));
		ShadowFixedGeocoder.fail = false;
		// Cleared so that each test starts with empty lists whatever an earlier test left in them.
		for (List<?> list : Arrays.asList(PlaceList.ID, PlaceList.Name, PlaceList.Address, PlaceList.Latitude,
				PlaceList.Longitude, PlaceList.Distance, PlaceList.Image))
		{
			list.clear();
		}
	}

	@After
	public void tearDown()
	{
		// Undoes the executor override from setUp.
		ShadowPausedAsyncTask.reset();
	}

	static Address address(String line, String locality)
	{
		Address a = new Address(Locale.US);
		a.setAddressLine(0, line);
		a.setLocality(locality);
		return a;
	}

	void installMaps()
	{
		PackageInfo info = new PackageInfo();
		info.packageName = "com.google.android.apps.maps";
		// With this package installed PlaceList goes on to locate the user; without it, the test
		// at the end shows, only the install dialog appears.
		shadowOf(context.getPackageManager()).installPackage(info);
	}

	static void idle()
	{
		// Runs the tasks queued on the main looper, so work posted by a fix, a click or a dialog
		// has taken effect before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts Home and taps a category: the intent that Home sends. */
	Intent categoryIntent(int position)
	{
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		ListView list = home.findViewById(R.id.list);
		// A null view is enough: the click still reaches Home's item-click listener with the
		// position.
		list.performItemClick(null, position, 0);
		// Robolectric records the started activity instead of launching it, so the intent Home
		// built can be taken from the shadow.
		return shadowOf(home).getNextStartedActivity();
	}

	PlaceList openPlaceList(Intent intent)
	{
		// setup() runs the activity through create, start and resume, so any location request or
		// dialog is already in place.
		ActivityController<PlaceList> controller = Robolectric.buildActivity(PlaceList.class, intent).setup();
		idle();
		return controller.get();
	}

	void fix(double latitude, double longitude)
	{
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// Delivers the fix to the registered location listeners; idle() then runs what they
		// posted.
		shadowOf(locationManager).simulateLocation(location);
		idle();
	}

	/** Hotels, with a fix at Roppongi Hills. */
	PlaceList hotelsNearRoppongi()
	{
		installMaps();
		PlaceList activity = openPlaceList(categoryIntent(HOTELS));
		// Per the marker assertions below, the three hotels lie 0.13, 0.61 and 1.5 km from this
		// point.
		fix(35.660464, 139.729249);
		return activity;
	}

	PlaceList hotelsWithGpsOff()
	{
		installMaps();
		// GPS is switched off before PlaceList opens, so the gps_alert dialog is already showing
		// when this returns.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		return openPlaceList(categoryIntent(HOTELS));
	}

	static String text(Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static View row(PlaceList activity, int position)
	{
		ListView list = activity.findViewById(R.id.list);
		// Builds the row view afresh, with no view to reuse, so any position can be checked
		// whether or not it is on screen.
		return list.getAdapter().getView(position, null, list);
	}

	static String rowText(View row, int id)
	{
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The map stand-in's lines, one a marker, inside the fragment's wrapper. */
	static ViewGroup markers(PlaceList activity)
	{
		// Each child of this layout is the TextView that GoogleMap.addMarker made: title, a
		// newline, then the snippet, with the marker icon on the left and a click that fires the
		// info-window listener.
		return (ViewGroup) ((ViewGroup) activity.fragMap.getView()).getChildAt(0);
	}

	static List<String> markerLines(PlaceList activity)
	{
		ViewGroup map = markers(activity);
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < map.getChildCount(); i++)
		{
			lines.add(((TextView) map.getChildAt(i)).getText().toString());
		}
		return lines;
	}

	static int drawableOf(ImageView image)
	{
		// Robolectric's drawable shadow records which resource id the drawable was loaded from.
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	void assertOpensDetail(Intent intent, String name, String address, int image)
	{
		// The intent is checked to target Detail and then used to start Detail, so the values
		// shown come from the database row for the id that PlaceList put in it.
		assertEquals(Detail.class.getName(), intent.getComponent().getClassName());
		Detail detail = Robolectric.buildActivity(Detail.class, intent).setup().get();
		assertEquals(name, text(detail, R.id.txtName));
		assertEquals(address, text(detail, R.id.txtAddress));
		assertEquals(image, drawableOf(detail.findViewById(R.id.imgImage)));
	}

	@Test
	public void homeListsCategoriesAndOpensPlaceListForTheChosenOne()
	{
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		ListView list = home.findViewById(R.id.list);
		// Five categories come from the SQL asset.
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("Hotels", list.getAdapter().getItem(HOTELS));

		installMaps();
		PlaceList activity = openPlaceList(categoryIntent(HOTELS));
		assertEquals("Hotels", text(activity, R.id.txtTitle));
		// Before any fix arrives, the position line shows the getting_position string.
		assertEquals(context.getString(R.string.getting_position), text(activity, R.id.txtPosition));
	}

	@Test
	public void fixInsideTheAreaListsAndMarksTheCategoryNearestFirst()
	{
		PlaceList activity = hotelsNearRoppongi();

		// Built from the category name and the geocoder answer: "Hotels near " + address line + ",
		// " + locality.
		assertEquals("Hotels near 6-10-1 Roppongi, Minato", text(activity, R.id.txtPosition));
		assertEquals(3, ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount());
		View first = row(activity, 0);
		assertEquals("Grand Hyatt Tokyo", rowText(first, R.id.txtPlace));
		assertEquals("6-10-3 Roppongi, Minato-ku", rowText(first, R.id.txtAddress));
		// Row distances read "0.13 km" with a space, while the marker snippets below use
		// "(0.13km)" with none.
		assertEquals("0.13 km", rowText(first, R.id.txtDistance));
		assertEquals(R.drawable.hotel_2, drawableOf(first.findViewById(R.id.imgThumb)));
		// This 23-character name shows as its first 20 characters plus "...", while its marker
		// title below keeps the full name.
		assertEquals("The Ritz-Carlton, To...", rowText(row(activity, 1), R.id.txtPlace));
		assertEquals("The Okura Tokyo", rowText(row(activity, 2), R.id.txtPlace));

		assertEquals(Arrays.asList("Grand Hyatt Tokyo\n6-10-3 Roppongi, Minato-ku(0.13km)",
				"The Ritz-Carlton, Tokyo\n9-7-1 Akasaka, Minato-ku(0.61km)",
				"The Okura Tokyo\n2-10-4 Toranomon, Minato-ku(1.5km)"), markerLines(activity));
		TextView marker = (TextView) markers(activity).getChildAt(0);
		// Index 0 of the compound drawables is the left one, which addMarker fills from the
		// marker's icon.
		assertEquals(R.drawable.pin, shadowOf(marker.getCompoundDrawables()[0]).getCreatedFromResId());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnMap).getVisibility());
	}

	@Test
	public void fixOutsideTheAreaMeasuresFromTheDefaultPoint()
	{
		installMaps();
		PlaceList activity = openPlaceList(categoryIntent(HOTELS));
		// A fix outside the area brings the outside_area toast and switches my-location off;
		// distances are then measured from a default point that lies 0.02 km from the
		// Ritz-Carlton.
		fix(34.693738, 135.502165); //Osaka

		assertEquals(context.getString(R.string.outside_area), ShadowToast.getTextOfLatestToast());
		assertNull(activity.mListener); //my location turned off
		assertEquals("The Ritz-Carlton, To...", rowText(row(activity, 0), R.id.txtPlace));
		assertEquals("0.02 km", rowText(row(activity, 0), R.id.txtDistance));
	}

	@Test
	public void gpsOffYesOpensSettingsAndOnReturnWithGpsOnAsksForUpdates()
	{
		PlaceList activity = hotelsWithGpsOff();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.gps_alert), shadowOf(alert).getMessage());

		// The Yes button starts the location settings screen for a result rather than with a plain
		// startActivity.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// GPS is back on when the result arrives, so a fix must now reach PlaceList, and the
		// sorted list proves it did.
		shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
		fix(35.660464, 139.729249);
		assertEquals("Grand Hyatt Tokyo", rowText(row(activity, 0), R.id.txtPlace));
	}

	@Test
	public void gpsOffReturnFromSettingsWithGpsStillOffAlertsAgain()
	{
		PlaceList activity = hotelsWithGpsOff();
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		idle();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(first, again);
		assertTrue(again.isShowing());
		assertEquals(context.getString(R.string.gps_alert), shadowOf(again).getMessage());
	}

	@Test
	public void gpsOffNoUsesTheDefaultPoint()
	{
		// Set before PlaceList opens, since the lookup for the default point happens only after No
		// is clicked.
		ShadowFixedGeocoder.answer = Collections.singletonList(address("9-7-1 Akasaka", "Minato"));
		PlaceList activity = hotelsWithGpsOff();

		// No skips GPS: distances are measured from the same default point as in the outside-area
		// test, hence 0.02 km again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("Hotels near 9-7-1 Akasaka, Minato", text(activity, R.id.txtPosition));
		assertEquals("0.02 km", rowText(row(activity, 0), R.id.txtDistance));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnMap).getVisibility());
	}

	@Test
	public void gpsOffBackClosesTheScreen()
	{
		PlaceList activity = hotelsWithGpsOff();

		// cancel() is what Back does on a cancelable dialog, and PlaceList finishes in response.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void mapListButtonTogglesBetweenMapAndList()
	{
		PlaceList activity = hotelsNearRoppongi();
		Button btnMap = activity.findViewById(R.id.btnMap);
		ListView list = activity.findViewById(R.id.list);
		// The button names the view it switches to, so it reads "List" while the map is showing.
		assertEquals("List", btnMap.getText().toString());

		btnMap.performClick();
		idle();
		// After the first click the map fragment is hidden and the list shown; the second click
		// reverses both.
		assertFalse(activity.fragMap.isVisible());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals("Map", btnMap.getText().toString());

		btnMap.performClick();
		idle();
		assertTrue(activity.fragMap.isVisible());
		assertEquals(View.GONE, list.getVisibility());
		assertEquals("List", btnMap.getText().toString());
	}

	@Test
	public void tappingARowOpensDetailForThatPlace()
	{
		PlaceList activity = hotelsNearRoppongi();
		ListView list = activity.findViewById(R.id.list);
		// Row 0 is the nearest hotel, so Detail should show the Grand Hyatt.
		list.performItemClick(null, 0, 0);

		assertOpensDetail(shadowOf(activity).getNextStartedActivity(),
				"Grand Hyatt Tokyo", "6-10-3 Roppongi, Minato-ku", R.drawable.hotel_2);
	}

	@Test
	public void tappingAMarkerOpensDetailForThatPlace()
	{
		PlaceList activity = hotelsNearRoppongi();
		// Child 2 is the third marker added, the Okura, because markers are added nearest first.
		markers(activity).getChildAt(2).performClick();

		assertOpensDetail(shadowOf(activity).getNextStartedActivity(),
				"The Okura Tokyo", "2-10-4 Toranomon, Minato-ku", R.drawable.hotel_3);
	}

	@Test
	public void backButtonClosesPlaceList()
	{
		installMaps();
		// Kept as a controller so the activity can be destroyed by hand after Back.
		ActivityController<PlaceList> controller = Robolectric.buildActivity(PlaceList.class, categoryIntent(HOTELS)).setup();
		PlaceList activity = controller.get();
		activity.findViewById(R.id.btnBack).performClick();
		assertTrue(activity.isFinishing());

		controller.destroy(); //before any fix came
		// No location listener may remain registered after destroy, even though none ever received
		// a fix.
		assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void withoutGoogleMapsTheOnlyWayOnIsToInstallIt()
	{
		// installMaps is not called, so the maps package is absent.
		PlaceList activity = openPlaceList(categoryIntent(HOTELS));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.no_gplay_services), shadowOf(dialog).getMessage());
		// Not cancelable, so the install button is the only way to leave the dialog.
		assertFalse(shadowOf(dialog).isCancelable());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The market intent names the maps package that PlaceList needs, and the activity finishes
		// after starting it.
		assertEquals("market://details?id=com.google.android.apps.maps", market.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void categoryWithoutPlacesShowsNoData()
	{
		installMaps();
		// Built by hand instead of through Home; the test expects no places with this id, which
		// leads to the no_data toast and leaves the list without an adapter.
		Intent intent = new Intent(context, PlaceList.class).putExtra("CategoryName", "Temples").putExtra("ID", 6);
		PlaceList activity = openPlaceList(intent);
		fix(35.660464, 139.729249);

		assertEquals(context.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
		assertNull(((ListView) activity.findViewById(R.id.list)).getAdapter());
	}

	@Test
	public void sortKeepsTheSevenListsAlignedNearestFirst()
	{
		// Two entries share distance 1.0, so the sort meets a tie; only the distance order is
		// asserted, not which of the tied entries comes first.
		String[][] places = { {"3.5", "C"}, {"1.0", "A"}, {"2.25", "B"}, {"1.0", "A2"} };
		for (int i = 0; i < places.length; i++)
		{
			// ID holds each entry's index in places, so after sorting it maps each row back to
			// check that the other five lists moved with Distance.
			PlaceList.ID.add(i);
			PlaceList.Distance.add(places[i][0]);
			PlaceList.Name.add(places[i][1]);
			PlaceList.Address.add(places[i][1] + " street");
			PlaceList.Latitude.add(35d + i);
			PlaceList.Longitude.add(139d + i);
			PlaceList.Image.add("image_" + i);
		}
		// Called on a plain instance that was never started, using only the lists filled above.
		new PlaceList().sortDataByDistance();

		assertEquals(Arrays.asList("1.0", "1.0", "2.25", "3.5"), PlaceList.Distance);
		for (int i = 0; i < places.length; i++)
		{
			int original = PlaceList.ID.get(i);
			assertEquals(places[original][1], PlaceList.Name.get(i));
			assertEquals(places[original][1] + " street", PlaceList.Address.get(i));
			assertEquals(35d + original, PlaceList.Latitude.get(i), 0);
			assertEquals(139d + original, PlaceList.Longitude.get(i), 0);
			assertEquals("image_" + original, PlaceList.Image.get(i));
		}
	}

	@Test
	public void distanceIsInKilometresRoundedToTwoDecimals()
	{
		float[] metres = new float[1];
		// The platform's distance in metres for the same two points, used as the reference value.
		Location.distanceBetween(35.665978, 139.731073, 35.676397, 139.699325, metres);
		double km = new PlaceList().getDistance(35.665978, 139.731073, 35.676397, 139.699325);

		// Allows 0.005 km, half of the last decimal that is kept.
		assertEquals(metres[0] / 1000d, km, 0.005);
		// Rounding to hundredths must leave the value unchanged, so it already has at most two
		// decimals.
		assertEquals(km, Math.round(km * 100) / 100d, 0);
	}

	@Test
	public void addressInfoWithoutLocalityOrOnGeocoderFailure()
	{
		// getAddressInfo is called directly below, so the maps dialog shown without installMaps
		// does not matter here.
		PlaceList activity = openPlaceList(categoryIntent(HOTELS));

		ShadowFixedGeocoder.answer = Collections.singletonList(address("1-1 Marunouchi", null));
		// With no locality, the text ends after the address line with no trailing comma.
		assertEquals("Hotels near 1-1 Marunouchi", activity.getAddressInfo(35.68, 139.76));

		ShadowFixedGeocoder.fail = true;
		// A failing lookup gives the no_user_position string instead of an address.
		assertEquals(context.getString(R.string.no_user_position), activity.getAddressInfo(35.68, 139.76));
	}
}
