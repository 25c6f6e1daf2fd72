/*
 * Shows an image-source chooser and returns the chosen image to the launching activity, then
 * finishes. The chooser offers camera capture and gallery pick, plus the clipboard URL when the
 * clipboard holds an http image link. onCreate reads the request bundle from the launching intent
 * and records the choice under "typeImageSelect". It then either starts an external activity or
 * calls onActivityResult directly for the clipboard and cancel cases. onActivityResult turns the
 * result into a file list or a URL: picked content is copied into the same temp file the camera
 * writes to, then decoded and handed to Utils.BitmapSaveToFileCach.
 */
package velrorex.utility.image.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import app.http.UriFileConverter;

import velrorex.mall.postteam.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import velrorex.utility.BridgeAction;
import velrorex.utility.Utils;

public class ImageGridActivity extends FragmentActivity {
	
	/**
	 * Request bundle taken from the launching intent under the FILE_CHOOSER ordinal key. It
	 * carries the "typeImageSelect" choice, is passed to BitmapSaveToFileCach and is sent back
	 * under the same key.
	 */
	private Bundle requestBundle = null;
	/**
	 * Kept so onPause can hide the chooser and onResume can show it again.
	 */
	private AlertDialog dialog = null;
	
	private String getClipboardImageUrl() {
		String clipboardText = Utils.getClipBoard(this);
		if( TextUtils.isEmpty(clipboardText) == true ) { return null; }
		if( clipboardText.startsWith("http") == false ) { return null; }
		if( clipboardText.contains(".jpg") == false && clipboardText.contains(".JPG") == false &&
			clipboardText.contains(".jpeg") == false && clipboardText.contains(".JPEG") == false && 
			clipboardText.contains(".png") == false && clipboardText.contains(".PNG") == false ) return null;
		return clipboardText;
	}
	
	/**
	 * Every call returns the same "temp.jpg" path, so camera output and gallery copies overwrite
	 * each other. It lives in the app's external Pictures directory, or in a package-named folder
	 * under the external files root when that directory is null.
	 */
	private File getTempImageFile(Context context) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = new File(context.getExternalFilesDir(null), context.getPackageName());
			if(!dir.exists()) dir.mkdir();
		}
		return new File(dir, "temp.jpg");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Reached by real activity results and by direct calls from the clipboard item and the
		// cancel listener. Every path ends with RESULT_OK and finish(), so a cancel replies with
		// an empty list and an empty URL.
		if (requestCode == BridgeAction.RESULTCODE_TAKE_IMAGE.ordinal()) {
			ArrayList<String> list = new ArrayList<>();
			list.clear();
			
			String url = "";
			if( resultCode == RESULT_OK) {
				String typeImageSelect = requestBundle!=null ? requestBundle.getString("typeImageSelect") : null;
				// Only the clipboard choice reads the clipboard; if that yields no URL, the file
				// handling below runs instead.
				if(TextUtils.equals(typeImageSelect,"imageSelectUrl")==true) {
					url = getClipboardImageUrl();
				}
				if(TextUtils.isEmpty(url)==true) {
					try {
						File resizeFile = null;
						
						// A missing file is treated as a camera capture, because the camera writes
						// to the temp file and may return no data Uri. The direct clipboard call
						// also has no data.
						File originFile = data != null ? new UriFileConverter(this).uriToFileConvert(data.getData()) : null;
						if( originFile == null ) {                          //from camera
							File takeImageFile = getTempImageFile(this);
							// ImageDecoder is used on API 28 and later, MediaStore.getBitmap
							// before that.
							Bitmap bitmap = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? 
										ImageDecoder.decodeBitmap( ImageDecoder.createSource(getContentResolver(), Uri.fromFile(takeImageFile)) ) :
										MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(takeImageFile));
							resizeFile = Utils.BitmapSaveToFileCach(this, Uri.fromFile(takeImageFile), bitmap, requestBundle);
						} else {
							// The picked content is copied to the temp file first, so it is
							// decoded from a file Uri exactly like the camera path.
							File tempfile = getTempImageFile(this);
							// InputStream 을 File 로 저장 
							{
								Uri originFileUri = data!=null ? data.getData() : null;
								try (InputStream inputStream = originFileUri!=null ? getContentResolver().openInputStream(originFileUri) : null) {
			            	        if (inputStream!=null) {
			            	            try (OutputStream outputStream = new FileOutputStream(tempfile)) {
			            	                byte[] buffer = new byte[1024];
			            	                int bytesRead;
			            	                // Copies in 1024-byte chunks until read stops
			            	                // returning a positive count.
			            	                while ((bytesRead = inputStream.read(buffer)) > 0) {
			            	                    outputStream.write(buffer, 0, bytesRead);
			            	                }
			            	            }
			            	        } 
			            	    } 
							}
						
			    	        Bitmap bitmap = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? 
			    	        			ImageDecoder.decodeBitmap( ImageDecoder.createSource(getContentResolver(), Uri.fromFile(tempfile)) ) :
			    	        			MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(tempfile));
			    	        // getTempImageFile returns the same path as tempfile, so the source
			    	        // Uri points at the copied image.
			    	        resizeFile = Utils.BitmapSaveToFileCach(this, Uri.fromFile(getTempImageFile(this)), bitmap, requestBundle);
						}
						if (resizeFile != null) {
							list.add(resizeFile.toString());
						}
					} catch (IOException e) {
						// A failure in conversion, copy or decode is only logged; the list stays
						// empty and a reply is still sent.
						e.printStackTrace();
					}
				}
			}

			// The launching intent is reused as the reply, so its own extras travel back with
			// these three added.
			Intent intent = getIntent();
			intent.putExtra(Integer.toString(BridgeAction.RESULTCODE_FILE_CHOOSER.ordinal()), requestBundle);
			intent.putExtra("FILE_LIST", list);
			intent.putExtra("UPLOADED_URL", url);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestBundle = getIntent().getBundleExtra(Integer.toString(BridgeAction.RESULTCODE_FILE_CHOOSER.ordinal()));
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.CustomDialog);
		// Resources are looked up by name at run time; getIdentifier gives 0 when the name is
		// absent.
		builder.setTitle(getResources().getIdentifier("app_name", "string", getPackageName()));
		builder.setIcon(getResources().getIdentifier("ic_launcher","drawable",getPackageName()));
		
		// The clipboard item is added as the third entry only when a usable URL is present, so
		// index 2 exists only then.
		CharSequence[] items = TextUtils.isEmpty(getClipboardImageUrl()) == true ? 
				new CharSequence[]{getString(R.string.pic_take_file),getString(R.string.pic_select_file)} :
				new CharSequence[]{getString(R.string.pic_take_file),getString(R.string.pic_select_file),getString(R.string.pic_select_clipboard_url)};
		
		builder.setItems(items, ((dialog, which) -> {
			switch (which) {
				case 0: {
						Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera saves the full image to the temp file through a FileProvider
						// Uri whose authority is the package name. This is why onActivityResult
						// reads the temp file when no data comes back.
						captureIntent.putExtra( MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName(), getTempImageFile(this)));
						startActivityForResult(captureIntent, BridgeAction.RESULTCODE_TAKE_IMAGE.ordinal());
						requestBundle.putString("typeImageSelect", "imageSelectCamera");
					}	break;
				case 1: {
						startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), BridgeAction.RESULTCODE_TAKE_IMAGE.ordinal());
						requestBundle.putString("typeImageSelect", "imageSelectPick");
					}	break;
				case 2: {
						requestBundle.putString("typeImageSelect", "imageSelectUrl");
						// No activity is started; onActivityResult runs at once with null data and
						// returns the clipboard URL.
						onActivityResult(BridgeAction.RESULTCODE_TAKE_IMAGE.ordinal(), RESULT_OK, null);
					}	break;
			}
		}));
		
		// Cancel goes through onActivityResult so the caller still gets a reply; that call has
		// already finished the activity.
		builder.setOnCancelListener(dialog -> {
			onActivityResult(BridgeAction.RESULTCODE_TAKE_IMAGE.ordinal(), RESULT_CANCELED, null);
			dialog.dismiss();
			finish();
		});
		
		dialog = builder.show();
	}
	
	/**
	 * The chooser is dismissed while the camera or gallery is in front, and onResume shows it
	 * again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (dialog != null)
			dialog.dismiss();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The chooser dismissed at pause comes back, unless a result has already finished the
		// activity.
		if (dialog != null && !isFinishing())
			dialog.show();
	}
}
