package velrorex.utility.filebox.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import velrorex.mall.postteam.R;
import velrorex.utility.BridgeAction;
import velrorex.utility.filebox.layout.FileListAdapter;
import velrorex.utility.filebox.layout.SingleOnlyFileListAdapter;

/**
 * Lists the files of the public Download folder. OK returns the checked files' absolute paths
 * under "FILE_LIST"; cancel or back returns an empty list. Like ImageGridActivity, it always
 * returns RESULT_OK with the launching intent and the request bundle under the key it came in with.
 */
public class FileBoxActivity extends Activity {
	
	private Bundle requestBundle = null;
	private File[] files = new File[0];
	private ListView listView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_filebox);
		requestBundle = getIntent().getBundleExtra(Integer.toString(BridgeAction.RESULTCODE_FILE_CHOOSER.ordinal()));
		
		// 다운로드 폴더의 파일 목록 (숨김 파일과 폴더 제외)
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		File[] found = dir != null ? dir.listFiles(file -> file.isFile() && !file.isHidden()) : null;
		if (found != null) {
			Arrays.sort(found);
			files = found;
		}
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			names[i] = files[i].getName();
		}
		
		listView = findViewById(R.id.filebox_list);
		listView.setEmptyView(findViewById(R.id.filebox_empty));
		// count 가 "1" 이면 한 개만 선택
		if (requestBundle != null && "1".equals(requestBundle.getString("count"))) {
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			listView.setAdapter(new SingleOnlyFileListAdapter(this, names, R.drawable.icon_file, R.id.filelist_single_txt));
		} else {
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			listView.setAdapter(new FileListAdapter(this, names, R.drawable.icon_file, R.id.filelist_txt));
		}
		
		findViewById(R.id.filebox_ok).setOnClickListener(v -> finishWithFiles(getCheckedPaths()));
		findViewById(R.id.filebox_cancel).setOnClickListener(v -> finishWithFiles(new ArrayList<String>()));
	}
	
	private ArrayList<String> getCheckedPaths() {
		ArrayList<String> list = new ArrayList<>();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		if (checked == null) return list;
		for (int i = 0; i < files.length; i++) {
			if (checked.get(i)) list.add(files[i].getAbsolutePath());
		}
		return list;
	}
	
	private void finishWithFiles(ArrayList<String> list) {
		Intent intent = getIntent();
		intent.putExtra(Integer.toString(BridgeAction.RESULTCODE_FILE_CHOOSER.ordinal()), requestBundle);
		intent.putStringArrayListExtra("FILE_LIST", list);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		finishWithFiles(new ArrayList<String>());
	}
}
