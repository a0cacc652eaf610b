/*
 * Supplies the place list's rows from PlaceList's static parallel lists, so those lists must be
 * filled and equally long before the list view asks for rows. Each row at a given position reads
 * the name, address, distance and image name at that same index, turning the image name into a
 * drawable resource.
 */
package calvotra.tokyo.app;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class PlaceListAdapter extends BaseAdapter 
{
	 private Activity activity;

	    public PlaceListAdapter(Activity act)
	    {
	        activity = act;
	    }


	    public int getCount() 
	    {
	        // The row count follows ID alone, so Name, Address, Distance and Image need at least
	        // as many entries or getView will throw.
	        return PlaceList.ID.size();
	    }

	    static class ViewHolder 
	    {
	        TextView txtPlace, txtAddress, txtDistance;
	        ImageView imgThumb;
	    }
	    

	    public Object getItem(int position) 
	    {
	        // Returns the position itself, not a record; data is looked up by index in PlaceList's
	        // lists.
	        return position;
	    }

	      
	    public long getItemId(int position) 
	    {
	        return position;
	    }
	    

	    public View getView(int position, View convertView, ViewGroup parent) 
	    {
	    	ViewHolder holder;
	    	
	    	if(convertView == null) 
	    	{
	    		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    		convertView = inflater.inflate(R.layout.place_list_item, null);
	    		
	    		holder = new ViewHolder();
	    		// Stores the holder as the tag so a recycled row can reuse it.
	    		convertView.setTag(holder);
	    	}else
	    	{
	    		holder=(ViewHolder)convertView.getTag();
	    	}
    
	        holder.txtPlace = convertView.findViewById(R.id.txtPlace);
	        holder.txtAddress = convertView.findViewById(R.id.txtAddress);
	        holder.txtDistance = convertView.findViewById(R.id.txtDistance);
	        holder.imgThumb = convertView.findViewById(R.id.imgThumb);
	              
	        int TextLength = PlaceList.Name.get(position).length();
	        
	        // A 25-character name shows its first 20 characters plus "...", 23 in all.
	        if (TextLength>20)
	        {
	        	holder.txtPlace.setText(PlaceList.Name.get(position).substring(0, 20)+"...");
	        }else
	        {
	        	holder.txtPlace.setText(PlaceList.Name.get(position));
	        }
	        holder.txtAddress.setText(PlaceList.Address.get(position));
	        holder.txtDistance.setText(PlaceList.Distance.get(position)+" "+"km");	
	        
	        //look up the drawable resource id by name
    		int image = activity.getResources().getIdentifier(PlaceList.Image.get(position), "drawable", activity.getPackageName());
    		
    		//set the image from the resource id
	        holder.imgThumb.setImageResource(image);
		
	        return convertView;
	    	
	    }
}
