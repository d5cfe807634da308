/*
 * Adapter that builds every list row from list_single, filling a title, a value and an image taken
 * from three arrays at the row's position.
 */
package com.lorlevel.shiromani;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlerio.shiromani.R;

/**
 * Row adapter built from three parallel arrays. values and imageId must be at least as long as
 * text, because position indexes all three.
 */
public class CustomList extends ArrayAdapter<String>{
	private final Activity context;
	private final String[] text;
	private final String[] values;
	private final Integer[] imageId;
	public CustomList(Activity context,String[] text, String[] values, Integer[] imageId) {
		super(context, R.layout.list_single,  text);
		this.context = context;
		this.text = text;
		this.values= values;
		this.imageId = imageId;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();
		// A new row is inflated on every call and convertView is never reused, so each row is
		// built fresh.
		View rowView= inflater.inflate(R.layout.list_single, null, true);
		TextView txtTitle = (TextView) rowView.findViewById(R.id.lstTxt); 
		TextView txtValue = (TextView) rowView.findViewById(R.id.lstTxt1); 
		ImageView imageView = (ImageView) rowView.findViewById(R.id.lstImg);
		
		txtTitle.setText(text[position]);
		txtValue.setText(values[position]);
		// imageId holds drawable resource IDs, one per row.
		imageView.setImageResource(imageId[position]);
		return rowView;
	}
}
