/*
 * Shows one place: passes the int "ID" extra, or 0 when it is absent, to getPlaceDetail and fills
 * the name, address and image views from columns 1 to 3 of the first row. The image column holds a
 * drawable name, which is looked up as a resource id in this app's package.
 */
package calvotra.tokyo.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/** Shows one place, by the "ID" extra that PlaceList sends. */
public class Detail extends Activity
{
	TextView txtName, txtAddress;
	ImageView imgImage;
	DBHelper db;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		
		txtName = findViewById(R.id.txtName);
		txtAddress = findViewById(R.id.txtAddress);
		imgImage = findViewById(R.id.imgImage);
		
		db = new DBHelper(this);
		db.openDataBase();
		
		//id, name, address, image
		ArrayList<ArrayList<Object>> data = db.getPlaceDetail(getIntent().getIntExtra("ID", 0));
		ArrayList<Object> row = data.get(0);
		txtName.setText(row.get(1).toString());
		txtAddress.setText(row.get(2).toString());
		imgImage.setImageResource(getResources().getIdentifier(row.get(3).toString(), "drawable", getPackageName()));
	}
	
	@Override
	protected void onDestroy()
	{
		// Releases the helper opened in onCreate.
		db.close();
		super.onDestroy();
	}
}
