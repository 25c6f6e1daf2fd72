package velrorex.utility.filebox.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards its checked state to every Checkable descendant, so checking the row also checks nested
 * widgets.
 */
public class CheckableRelativeLayout extends RelativeLayout implements Checkable {
	/**
	 * True if the layout is checked, false otherwise.
	 */
	private boolean checked;
	
	/**
	 * Contains all child view object that are
	 * instance of the Checkable interface.
	 * The list is filled by the collectCheckables method.
	 */
	private List<Checkable> checkables;
	
	/**
	 * Recursively looks up for and collects views that
	 * implement the Checkable interface. 
	 * 
	 * @param root The view to check recursively.
	 */
	private void collectCheckables(View root) {
		// Only children are passed in from onFinishInflate, so this layout never lands in its own
		// list.
		if (root instanceof Checkable) {
			checkables.add((Checkable) root);
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			int count = group.getChildCount();
			
			for (int i=0; i<count; ++i) {
			    collectCheckables(group.getChildAt(i));	
			}
		}
	}
	
	/**
	 * Shared initialization between the constructors.
	 */
	private void initialize(AttributeSet attrs) {
		checked = false;
		// Five is only the starting capacity; the list grows as needed.
		checkables = new ArrayList<Checkable>(5);
	}
	
	/**
	 * @param context The Context the view is running in.
	 */
	public CheckableRelativeLayout(Context context, int defStyle) {
		super(context);
		initialize(null);
	}

	/**
	 * @param context The Context the view is running in.
	 * @param attrs The attributes of the XML tag that is inflating the Layout.
	 */
	public CheckableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(attrs);		
	}

	/**
	 * @param context The Context the view is running in.
	 * @param attrs The attributes of the XML tag that is inflating the Layout.
	 * @param defStyle The default style to apply to this view.	 
	 */
	public CheckableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(attrs);
	}

	/* (non-Javadoc)
	 * @see android.widget.Checkable#isChecked()
	 */
	@Override
	public boolean isChecked() {
		return checked;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.RelativeLayout#onFinishInflate()
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		int count = getChildCount();
		for (int i=0; i<count; ++i) {
			// Only views present at inflation are collected; children added later are never
			// checked or toggled.
			collectCheckables(getChildAt(i));
		}
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Checkable#setChecked(boolean)
	 */
	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		for (Checkable check : checkables) {
			check.setChecked(checked);
		}
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Checkable#toggle()
	 */
	@Override
	public void toggle() {
		// Each child flips on its own, so a child already out of step stays out of step;
		// setChecked realigns them all.
		checked = !checked;
		for (Checkable check : checkables) {
			check.toggle();
		}
	}
}
