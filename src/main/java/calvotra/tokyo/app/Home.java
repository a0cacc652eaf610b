/*
 * Start screen: loads every category once through DBHelper, lists their names, and on a tap starts
 * PlaceList with the tapped category's "CategoryName" and int "ID" extras. names is built from
 * data in the same order, so a list position indexes data directly; for example, position 1 is the
 * second category by id.
 */
package calvotra.tokyo.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/** The start: lists the categories and opens PlaceList for the chosen one. */
public class Home extends Activity
{
	ListView list;
	DBHelper db;
	ArrayList<ArrayList<Object>> data; //id, name of each category
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		list = findViewById(R.id.list);
		
		db = new DBHelper(this);
		db.openDataBase();
		data = db.getAllCategories();
		
		ArrayList<String> names = new ArrayList<String>();
		for (ArrayList<Object> row : data)
		{
			names.add(row.get(1).toString());
		}
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.home_item, R.id.txtText, names));
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent i = new Intent(Home.this, PlaceList.class);
				i.putExtra("CategoryName", data.get(position).get(1).toString());
				// getRows returns the id as a String, so it is parsed here to make the "ID" extra
				// an int rather than text.
				i.putExtra("ID", Integer.parseInt(data.get(position).get(0).toString()));
				startActivity(i);
			}
		});
	}
	
	@Override
	protected void onDestroy()
	{
		db.close();
		super.onDestroy();
	}
}
