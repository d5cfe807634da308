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
 * Row adapter built from three parallel arrays. valueId and imageId must be at least as long as
 * textId, because position indexes all three.
 */
public class CustomList extends ArrayAdapter<String>{
	private final Activity context;
	private final String[] textId;
	private final String[] valueId;
	private final Integer[] imageId;
	public CustomList(Activity context,String[] textId, String[] valueId, Integer[] imageId) {
		super(context, R.layout.list_single,  textId);
		this.context = context;
		this.textId = textId;
		this.valueId= valueId;
		this.imageId = imageId;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();
		// A new row is inflated on every call and convertView is never reused. With a null parent,
		// attachToRoot has no effect.
		View rowView= inflater.inflate(R.layout.list_single, null, true);
		TextView txtTitle = (TextView) rowView.findViewById(R.id.lstTxt); 
		TextView txtValue = (TextView) rowView.findViewById(R.id.lstTxt1); 
		ImageView imageView = (ImageView) rowView.findViewById(R.id.lstImg);
		
		txtTitle.setText(textId[position]);
		txtValue.setText(valueId[position]);
		imageView.setImageResource(imageId[position]);
		return rowView;
	}
}
