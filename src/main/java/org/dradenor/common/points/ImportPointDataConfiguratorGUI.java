/*
 * Lists files in the documents directory whose names contain the output file extension or ".xyz",
 * shows them in a themed list and returns a chosen one to the caller. onCreate themes the window
 * and cancel button, then loadFileList fills fileNames through listImportFiles and binds it to the
 * ListView. A tap opens confirmImport for the name at the tapped position; confirming returns that
 * name as IMPORT_POINT_DATA_FILE_NAME with result code 817928422, while the cancel button returns
 * an empty FILE_NAME with code 25.
 */
package org.dradenor.common.points;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

import org.obsania.sope2.R;

import unnamed.AppState;
import unnamed.ColorResolver;
import unnamed.FlatDialog;
import unnamed.ThemeManager;

public class ImportPointDataConfiguratorGUI extends AppCompatActivity {

	/**
	 * Rebuilt as a new list on each loadFileList call.
	 */
	ArrayList<String> fileNames;
	ListView fileList;
	/**
	 * Static, so the last directory computed outlives this activity and is shared by every
	 * instance.
	 */
	public static File importDirectory;




	public void cancelButton(View v) {
		Intent intent = new Intent();
		intent.putExtra("FILE_NAME", "");
		setResult(25, intent);
		finish();
	}

	public void confirmImport(final String fileName){

		 final FlatDialog dialog = new FlatDialog(this,R.layout.flat_dialog, 1);
		dialog.setTitleText(fileName);
		dialog.setMessageText(getString(R.string.import_this_file_dialog_msg));
		final Button b = new Button(this);
		dialog.setLeftButton(b, getString(R.string.ok));
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				String realFileName = fileName.substring(0, fileName.lastIndexOf('.'));
				Intent intent = new Intent();
				intent.putExtra("IMPORT_POINT_DATA_FILE_NAME", fileName);
				setResult(817928422, intent);
				// The dialog is dismissed before finish so its window is not left attached when
				// the activity closes.
				dialog.dismiss();
				finish();
			}
		});

		final Button c = new Button(this);
		dialog.setRightButton(c, getString(R.string.cancel));
		c.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// Closes without calling setResult, so the caller gets whatever result was set
				// before, by default RESULT_CANCELED.
				finish();
			}
		});
		dialog.show();
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, which is why the window is
		// configured first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							 WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_transform_file_gui);



		Button cancelB = (Button) findViewById(R.id.buttonCancel321);
		cancelB.setBackgroundResource(ThemeManager.getInstance().getButtonBackground());
		cancelB.setTextColor(ColorResolver.resolve(getApplicationContext(), ThemeManager.getInstance().getTextColor()));

		LinearLayout list_Container = (LinearLayout) findViewById(R.id.list_container_linear_layout);
		list_Container.setBackgroundColor(ColorResolver.resolve(getApplicationContext(), ThemeManager.getInstance().getBackgroundColor()));


		fileList = (ListView) findViewById(R.id.setout_file_list);
		loadFileList();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}



	public void loadFileList() {

		File[] setoutFiles = listImportFiles();
		fileNames = new ArrayList<String>();

		if(setoutFiles != null){
			// c counts the names added so far, so add(c++, ...) appends matches in the order
			// listFiles returned them.
			int c = 0;
			for(int i = 0; i < setoutFiles.length; i++){
				String fileName = setoutFiles[i].getName();
				// A substring test, not a suffix test: "data.xyz.bak" matches just as "data.xyz"
				// does.
				if(fileName.contains(AppState.outFileExtension) || fileName.contains(".xyz"))
					fileNames.add(c++, fileName);
			}
		}

		// getView recolours each row from ThemeManager every time a row is bound, recycled rows
		// included, so rows follow the current theme.
		ArrayAdapter adapter = new ArrayAdapter(this, R.layout.list_view_gui_text_item, R.id.list_view_text_item, fileNames) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);

				v.setBackgroundColor(ColorResolver.resolve(getApplicationContext(), ThemeManager.getInstance().getBackgroundColor()));
				TextView listItem = (TextView) v.findViewById(R.id.list_view_text_item);
				listItem.setTextColor(ColorResolver.resolve(getApplicationContext(), ThemeManager.getInstance().getTextColor()));
				listItem.setBackgroundColor(ColorResolver.resolve(getApplicationContext(), ThemeManager.getInstance().getBackgroundColor()));

				return v;
			}
		};

		fileList.setBackgroundColor(ColorResolver.resolve(getApplicationContext(), ThemeManager.getInstance().getBackgroundColor()));
		fileList.setDividerHeight(1);
		fileList.setAdapter(adapter);
		fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The adapter wraps fileNames itself, so the tapped position is also the name's
				// index in that list.
				String fileName = fileNames.get(position);
				confirmImport(fileName);

			}
		});
	}

	/**
	 * With no import folder path set, the directory from the previous call is reused, since
	 * importDirectory is static; with none yet there is nothing to list. mkdirs failures are only
	 * logged. listFiles then returns null for a missing directory, and loadFileList treats that as
	 * an empty list.
	 */
	public File[] listImportFiles() {
		if(AppState.documentsDir !=null) {
			importDirectory = new File(AppState.documentsDir);
			try {
				importDirectory.mkdirs();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return importDirectory == null ? null : importDirectory.listFiles();

	}




}
