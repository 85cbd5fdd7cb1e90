/*
 * Binds three parallel arrays to list rows, so each position's list_single row shows the text,
 * value and image resource at that index. The adapter's count comes from textId, so valueId and
 * imageId need at least as many entries.
 */
package com.lorlevel.rslending;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomList extends ArrayAdapter<String>{

	private final Activity context;
	private final String[] textId;
	private final String[] valueId;
	private final Integer[] imageId;
	
	
	public CustomList(Activity context,
			String[] textId, String[] valueId,Integer[] imageId) {
		super(context, R.layout.list_single, textId);
		this.context = context;
		this.textId = textId;
		this.valueId = valueId;
		this.imageId = imageId;
		
	}
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();
		// A fresh row is inflated on every call; the recycled view argument is never reused.
		View rowView= inflater.inflate(R.layout.list_single, null, true);
		TextView txtTitle = (TextView) rowView.findViewById(R.id.lstTxt);
		TextView txtTitle1 = (TextView) rowView.findViewById(R.id.lstTxt1);
		ImageView imageView = (ImageView) rowView.findViewById(R.id.lstImg);
		txtTitle.setText(textId[position]);
		txtTitle1.setText(valueId[position]);
		
		 imageView.setImageResource(imageId[position]);
		
		return rowView;
	};
}
