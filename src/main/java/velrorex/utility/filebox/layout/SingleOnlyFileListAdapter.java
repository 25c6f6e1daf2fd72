package velrorex.utility.filebox.layout;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * An implementation of an ArrayAdapter.
 * Can utilize a list item containing an icon and a text string
 * and populate them based on string array and icon resource.
 */
public class SingleOnlyFileListAdapter extends ArrayAdapter<String> {
	/**
	 * The activity this adapter is being instantiated from.
	 */
	private final Activity activity;
	
	/**
	 * The string items to display.
	 */
	private final String[] items;
	
	/**
	 * The resource ID of the icon to display.
	 */
	private final Integer iconResId;
	
	/**
	 * Standard constructor.
	 * @param activity The activity creating this adapter.
	 * @param items The string items to display.
	 * @param iconResId The resource ID of the icon to display.
	 */
	public SingleOnlyFileListAdapter(
			final Activity activity,
			final String[] items,
			final Integer iconResId,
			final Integer id) {
		// The row layout is found by name at runtime; getIdentifier returns 0 when no such
		// resource exists.
		super(activity, activity.getResources().getIdentifier("filelist_single_only", "layout", activity.getPackageName()), items);
		this.activity = activity;
		this.items = items;
		this.iconResId = iconResId;
	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		// A new row is inflated on every call and the passed view is not reused. With a null root,
		// attachToRoot has no effect.
		View rowView = inflater.inflate(
				activity.getResources().getIdentifier("filelist_single_only", "layout", activity.getPackageName()), 
				null, 
				true);
		
		// The layout must hold views with ids filelist_single_txt and filelist_single_img, or
		// findViewById returns null and the lines below throw.
		TextView textView = rowView.findViewById(
				activity.getResources().getIdentifier("filelist_single_txt", "id", activity.getPackageName()));
		ImageView imageView = rowView.findViewById(
				activity.getResources().getIdentifier("filelist_single_img", "id", activity.getPackageName()));
		
		textView.setText(items[position]);
		// iconResId is unboxed here, so a null icon throws NullPointerException.
		imageView.setImageResource(iconResId);
		return rowView;
	}
}
