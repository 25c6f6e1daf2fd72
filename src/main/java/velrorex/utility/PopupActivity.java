/*
 * Shows one alert dialog built from the intent extras title, message and url, plus an image from
 * the static extraDataBitmap when set. Without a url, a single OK button closes the activity. With
 * a url, move starts this app's own launch activity carrying the same extras, and no closes it.
 * Pausing dismisses the dialog and finishes the activity.
 */
package velrorex.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import velrorex.mall.postteam.R;

public class PopupActivity extends Activity
{
	/**
	 * Set by the caller before the activity starts, read once in popupAlert and cleared in
	 * onDestroy, so an image serves one popup.
	 */
	public static Bitmap extraDataBitmap;

	/**
	 * Button handlers null this before finishing, so onPause does not dismiss and finish a second
	 * time.
	 */
	private DialogInterface dialog = null;
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		
		popupAlert();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		extraDataBitmap = null;
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// Any pause, including the one caused by the move button's launch, closes the popup for
		// good.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
			finish();
		}
	}

	public void popupAlert()
	{
		final Bundle extras = getIntent().getExtras();
		if ( extras == null ) {
			finish();
			return;
		}

		String title = extras.getString("title");
		String message = extras.getString("message");
		String url = extras.getString("url");

		View view = null;
		if ( extraDataBitmap != null ) {
			final LayoutInflater inflater = (LayoutInflater)this.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			if ( inflater != null ) {
				ViewGroup root = findViewById(R.id.id_root);
				// If root is null, inflate returns the inflated layout itself, which becomes the
				// dialog's view.
				view = inflater.inflate( R.layout.custom_image_dialog, root );
				if ( view != null ) {
					ImageView imageView = view.findViewById(R.id.imageView);
					if ( imageView != null ) {
						imageView.setImageBitmap(extraDataBitmap);
					}
				}
			}
		}
		
		// A missing or empty url selects the OK-only dialog.
		if ( TextUtils.isEmpty(url) ) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialog);
			builder.setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							PopupActivity.this.dialog = null;
							PopupActivity.this.finish();
						}
					});

			// Back presses and outside touches cannot close it.
			builder.setCancelable(false);

			if (!TextUtils.isEmpty(title)) {
				builder.setTitle(title);
			}
			if (!TextUtils.isEmpty(message)) {
				builder.setMessage(message);
			}
			if (view != null) {
				builder.setView(view);
			}

			this.dialog = builder.show();
		}
		else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialog);
			builder.setPositiveButton(getString(R.string.move), new DialogInterface.OnClickListener() {	
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					new AppLauncher(PopupActivity.this).Start(extras);
				}
			});
			builder.setNegativeButton(getString(R.string.no),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							PopupActivity.this.dialog = null;
							PopupActivity.this.finish();
						}
					});

			builder.setCancelable(false);

			if (!TextUtils.isEmpty(title)) {
				builder.setTitle(title);
			}
			if (!TextUtils.isEmpty(message)) {
				builder.setMessage(message);
			}
			if (view != null) {
				builder.setView(view);
			}

			this.dialog = builder.show();
		}
	}
}
