/*
 * Lets the user pick a CSV file from the documents directory, confirm converting it, and send the
 * input name and a derived output name back to the calling activity. onCreate themes the cancel
 * button and list container. It then calls populateFileList, which gets the directory contents
 * from listWorkFiles, keeps names containing ".csv" and binds them to a themed list. Tapping a row
 * opens showTransformDialog, whose OK sets a result with both names and closes the activity.
 * cancelButton returns result code 25 with an empty FILE_NAME.
 */
package org.dradenor.common.gui;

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

public class ConvertGridFileConfiguratorGUI extends AppCompatActivity {

    /**
     * Static, so it keeps the last directory resolved by listWorkFiles across instances, even
     * after AppState.documentsDir becomes null.
     */
    public static File workDir;
    ListView fileList;
    ArrayList<String> fileNames;

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature must be requested before setContentView below, because Android
        // refuses feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //show no title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_transform_file_gui);


        //theming
        Button cancel = findViewById(R.id.buttonCancel321);
        cancel.setBackgroundResource(ThemeManager.getInstance().getButtonBackground());
        cancel.setTextColor(ColorResolver.resolve(getApplicationContext(), ThemeManager.getInstance().getTextColor()));
        LinearLayout fileListLayout = findViewById(R.id.list_container_linear_layout);
        fileListLayout.setBackgroundColor(ColorResolver.resolve(getApplicationContext(), ThemeManager.getInstance().getBackgroundColor()));

        // fileList must be assigned before populateFileList runs, since that method sets the
        // adapter and click listener on it.
        fileList = findViewById(R.id.setout_file_list);
        //populate file list
        populateFileList();
    }

    @Override

    protected void onStart() {
        super.onStart();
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

    protected void onPause() {
        super.onPause();
    }


    @Override

    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override

    protected void onStop() {
        super.onStop();
    }

    /**
     * Populates the file browser
     */
    public void populateFileList() {

        // A null array means no directory is known or the listing failed, and the list is then
        // shown empty instead of throwing.
        File[] files = listWorkFiles();

        // The click listener reads this field, and the adapter is built on this same list object,
        // so row positions line up with its indexes.
        fileNames = new ArrayList<>();

        if (files != null) {
            int fIndex = 0;
            for (int i = 0; i < files.length; i++) {
                String fName = files[i].getName();

                // This is a substring test, so a name such as "data.csv.bak" is also listed;
                // showTransformDialog depends on every listed name containing ".csv".
                if (fName.contains(".csv")) {
                    // fIndex always equals fileNames.size() here, so each name is appended and the
                    // directory listing order is kept.
                    fileNames.add(fIndex, fName);
                    fIndex++;
                }
            }
        }
        ArrayAdapter arrayAdapter =
                new ArrayAdapter(
                        this,
                        R.layout.list_view_gui_text_item,
                        R.id.list_view_text_item,
                        fileNames) {
                    // Both the row and its text view are recoloured on every bind, so recycled
                    // convertView rows also get the current theme colours.
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // Get the Item from ListView
                        View itemView =
                                super.getView(
                                        position,
                                        convertView,
                                        parent);

                        // Set the item background color
                        itemView.setBackgroundColor(
                                ColorResolver.resolve(getApplicationContext(), ThemeManager.getInstance().getBackgroundColor()));

                        TextView tv = (TextView) itemView.findViewById(R.id.list_view_text_item);
                        // Set the item text color
                        tv.setTextColor(ColorResolver.resolve(getApplicationContext(), ThemeManager.getInstance().getTextColor()));

                        tv.setBackgroundColor(
                                ColorResolver.resolve(getApplicationContext(), ThemeManager.getInstance().getBackgroundColor()));

                        return itemView;
                    }
                };


        fileList.setBackgroundColor(ColorResolver.resolve(getApplicationContext(), ThemeManager.getInstance().getBackgroundColor()));
        fileList.setDividerHeight(1);
        fileList.setAdapter(arrayAdapter);

        fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                // position indexes fileNames, the list backing the adapter.
                String fileName = fileNames.get(position);
                showTransformDialog(fileName);
            }
        });


    }


    public File[] listWorkFiles() {
        // While a documents path is known, workDir is rebuilt on every call. mkdirs creates any
        // missing parents and returns false rather than throwing when it cannot, so the catch only
        // covers runtime errors such as SecurityException.
        if (AppState.documentsDir != null) {
            workDir = new File(AppState.documentsDir);
            try {
                workDir.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // no directory known yet
        if (workDir == null) {
            return null;
        }
        // listFiles returns null when the path is not a directory or cannot be read, and
        // populateFileList handles that case.
        return workDir.listFiles();
    }


    /**
     * FIRE EVENTS
     */
    public void cancelButton(View v) {
        // This is the same result code 25 and empty FILE_NAME pair that
        // SettingOutFilesConfiguratorGUI.cancelButton sends.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("FILE_NAME", "");
        setResult(25, returnIntent);
        finish();
    }

    public void showTransformDialog(String fileName) {
        //Setup dialog with selected file name
        final String fileNameSelected = fileName;
        final FlatDialog myDialog = new FlatDialog(ConvertGridFileConfiguratorGUI.this, R.layout.flat_dialog, 1);
        myDialog.setTitleText(fileName);
        myDialog.setMessageText(getString(R.string.cgfcg_transform_this_file));
        Button okButton = new Button(this);
        myDialog.setLeftButton(okButton, getString(R.string.ok));
        //set onclick to OK
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // indexOf takes the first ".csv", so "grid.csv" gives "t_grid.csv" and "a.csv.bak"
                // gives "t_a.csv". The list filter guarantees the match exists, so indexOf is not
                // -1 here.
                String outFileName = "t_" + fileNameSelected.substring(0, fileNameSelected.indexOf(".csv")) + ".csv";


                Intent returnIntent = new Intent();
                returnIntent.putExtra("TRANS_IN_FILE", fileNameSelected);
                returnIntent.putExtra("TRANS_OUT_FILE", outFileName);
                setResult(22738483, returnIntent); //Transform file

                // The dialog is dismissed before finish, so its window does not stay attached to
                // the finishing activity.
                myDialog.dismiss();
                finish();
            }
        });

        Button cancel = new Button(this);
        myDialog.setRightButton(cancel, getString(R.string.cancel));
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // This cancel also closes the activity but sets no result, so unless a result was
                // set earlier the caller receives the default RESULT_CANCELED with no data.
                myDialog.dismiss();
                finish();
            }
        });

        myDialog.show();
    }

}
