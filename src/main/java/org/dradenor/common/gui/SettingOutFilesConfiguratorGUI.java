/*
 * Lets the user choose an existing output file or name a new one, and reports the choice to the
 * calling activity. onCreate gets the FileManager instance, themes the two buttons and the list
 * container, and calls populateFileList. That method lists FileManager's files whose names contain
 * AppState.outFileExtension. Tapping a row runs showFileOptions, which checks the name against
 * FileManager.format and offers a confirm dialog only for accepted names. Both that confirm and
 * the new-file dialog end in selectFile, which registers the name with FileManager, returns it
 * under FILE_NAME with result code 24 and closes the activity.
 */
package org.dradenor.common.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

import org.obsania.sope2.R;

import unnamed.AppState;
import unnamed.ColorResolver;
import unnamed.FileManager;
import unnamed.FlatDialog;
import unnamed.ThemeManager;

public class SettingOutFilesConfiguratorGUI extends AppCompatActivity {
    ListView fileList;
    ArrayList<String> fileNames;
    FileManager fileManager;
    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // As in the other file screens, the feature is requested before setContentView, which
        // Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //show no title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // fileManager must be set before populateFileList at the end of onCreate, which calls it
        // to list files.
        fileManager = FileManager.getInstance(this);
        setContentView(R.layout.activity_so_files_gui);


        //theming
        Button addRun = findViewById(R.id.buttonNewFile444);
        Button cancel = findViewById(R.id.buttonCancel321);
        addRun.setBackgroundResource(ThemeManager.getInstance().getButtonBackground());
        addRun.setTextColor(ColorResolver.resolve(this, ThemeManager.getInstance().getTextColor()));
        cancel.setBackgroundResource(ThemeManager.getInstance().getButtonBackground());
        cancel.setTextColor(ColorResolver.resolve(this, ThemeManager.getInstance().getTextColor()));
        LinearLayout fileListLayout = findViewById(R.id.list_container_linear_layout);
        fileListLayout.setBackgroundColor(ColorResolver.resolve(this, ThemeManager.getInstance().getBackgroundColor()));

        // Assigned before populateFileList, which sets this list's adapter and click listener.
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

        // FileManager decides which directory is listed. A null result leaves the list empty.
        File[] files = fileManager.listFiles();

        fileNames = new ArrayList<>();

        if (files != null) {
            int fIndex = 0;
            for (int i = 0; i < files.length; i++) {
                String fName = files[i].getName();

                // Substring test only; whether the output format accepts a name is checked
                // separately in showFileOptions when the row is tapped.
                if (fName.contains(AppState.outFileExtension)) {
                    // fIndex tracks fileNames.size(), so names are appended in listing order.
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
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // Get the Item from ListView
                        View itemView =
                                super.getView(
                                        position,
                                        convertView,
                                        parent);

                        // getContext() is the context passed to the adapter's constructor, which
                        // is this activity.
                        int color = ColorResolver.resolve(getContext(), ThemeManager.getInstance().getBackgroundColor());
                        // Set the item background color
                        itemView.setBackgroundColor(color);

                        TextView tv = (TextView) itemView.findViewById(R.id.list_view_text_item);
                        // Set the item text color
                        tv.setTextColor(ColorResolver.resolve(getContext(), ThemeManager.getInstance().getTextColor()));

                        tv.setBackgroundColor(ColorResolver.resolve(getContext(), ThemeManager.getInstance().getBackgroundColor()));

                        return itemView;
                    }
                };


        fileList.setBackgroundColor(ColorResolver.resolve(this, ThemeManager.getInstance().getBackgroundColor()));
        fileList.setDividerHeight(1);
        fileList.setAdapter(arrayAdapter);

        fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                // position indexes fileNames, the same list the adapter was built on.
                String fileName = fileNames.get(position);
                showFileOptions(fileName);
            }
        });
    }


    /**
     * FIRE EVENTS
     */
    public void newFileButton(View v) {
        //show dialog
        showNewFileDialog();
    }

    /**
     * This is the same result code 25 and empty FILE_NAME pair that
     * ConvertGridFileConfiguratorGUI.cancelButton sends.
     */
    public void cancelButton(View v) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("FILE_NAME", "");
        setResult(25, returnIntent);
        finish();
    }


    public void selectFile(String fileName) {
        // The name is registered with FileManager before the result is set, so FileManager holds
        // the choice whatever the caller does with the result.
        fileManager.setOutputFile(fileName);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("FILE_NAME", fileName);
        // Result code 24 with the chosen name, as opposed to cancel's 25 with an empty name.
        setResult(24, returnIntent);
        finish();
    }

    /**
     * SHOW DIALOGS
     */
    public void showNewFileDialog() {
        //Setup dialog
        final FlatDialog myDialog = new FlatDialog(SettingOutFilesConfiguratorGUI.this, R.layout.flat_dialog, 2);
        myDialog.setTitleText(getString(R.string.socg_create_new_file));

        // Declared final so both button listeners can read it and pass it to hideKeyboard.
        final EditText input = new EditText(this);
        myDialog.addBodyView(input);


        final TextView tempHider = new TextView(this);
        myDialog.addBodyView(tempHider);
        // SHOW_FORCED opens the keyboard while the dialog is being built, before show at the end.
        // Both close paths later toggle it again through hideKeyboard.
        InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //fire the keyboard
        imm2.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);


        //Set up OK buttom
        Button okButton = new Button(this);
        myDialog.setLeftButton(okButton, getString(R.string.ok));
        //set onclick to OK
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The suffix appended to the typed name is the extension the file list shows.
                String extension = AppState.outFileExtension;
                // This runs on every OK press, including presses where the typed name is empty.
                myDialog.setInputSuffix(extension);
                // Trimming makes an all-space name count as empty, and in that case OK does
                // nothing and the dialog stays open. For example, " run1 " becomes "run1" and then
                // gets the extension appended.
                String newFileName = input.getText().toString().trim();
                if (newFileName.length() > 0) {
                    newFileName += extension;
                    hideKeyboard(input);
                    // selectFile calls finish, but finish only schedules the close, so the toast
                    // and dismiss after it still run. The toast uses the application context.
                    selectFile(newFileName);
                    showToast(getString(R.string.socg_using_file) + newFileName);
                    myDialog.dismiss();
                }
            }
        });

        Button cancel = new Button(this);
        myDialog.setRightButton(cancel, getString(R.string.cancel));
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Unlike the transform dialog's cancel, this one leaves the activity open, and the
                // file list can still be used.
                hideKeyboard(input);
                myDialog.dismiss();
            }
        });

        myDialog.show();
    }

    public void showFileOptions(String name) {
        //Setup dialog with selected file name
        final String fileName = name;
        FlatDialog myDialog = null;
        // FileManager.format decides whether a name can be chosen. A name can pass the list filter
        // and still be refused here.
        if (FileManager.format.accepts(fileName)) {
            myDialog = new FlatDialog(SettingOutFilesConfiguratorGUI.this, R.layout.flat_dialog, 1);
            myDialog.setTitleText(fileName);
            myDialog.setMessageText(getString(R.string.socg_add_data_to_this_file));
            Button okButton = new Button(this);
            // A final alias lets the anonymous listeners capture the dialog, because myDialog
            // itself is reassigned and is not final.
            final FlatDialog dialog = myDialog;
            myDialog.setLeftButton(okButton, getString(R.string.ok));
            //set onclick to OK
            okButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    selectFile(fileName);
                    dialog.dismiss();

                }
            });

            Button cancel = new Button(this);
            myDialog.setRightButton(cancel, getString(R.string.cancel));
            cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            //show notice that file is not valid as output
            myDialog = new FlatDialog(SettingOutFilesConfiguratorGUI.this, R.layout.flat_dialog, 1);
            myDialog.setTitleText(fileName);
            // The notice text is built from format.formatName, not from a string resource.
            myDialog.setMessageText("Not a " + FileManager.format.formatName + " file.");
            Button okButton = new Button(this);
            final FlatDialog dialog = myDialog;
            myDialog.setLeftButton(okButton, getString(R.string.ok));
            //set onclick to OK
            okButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        // myDialog is assigned in both branches, so it is non-null here.
        myDialog.show();


    }

    private void hideKeyboard(View view) {
        // toggleSoftInput flips the keyboard's current state rather than hiding it directly. The
        // outcome therefore depends on the keyboard still being open from the forced toggle in
        // showNewFileDialog.
        InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm2.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    public void showToast(String message) {
        //get inflater
        LayoutInflater inflater = getLayoutInflater();
        //populate layout
        View layout = inflater.inflate(R.layout.custom_toast,
                (ViewGroup) findViewById(R.id.toast_layout_root));
        //setup text view
        TextView text = (TextView) layout.findViewById(R.id.text);
        // The toast view is inflated from custom_toast with toast_layout_root looked up in this
        // activity as its parent, then its text is styled from the theme.
        text.setText(message);
        // TextView.setTextSize with a plain float interprets AppState.textSize in scaled pixels.
        text.setTextSize(AppState.textSize);
        //use theme
        text.setTextColor(ColorResolver.resolve(this, ThemeManager.getInstance().getTextColor()));

        text.setGravity(Gravity.CENTER_HORIZONTAL);
        text.setPadding(0, 0, 0, 0);
        layout.setBackgroundResource(ThemeManager.getInstance().getButtonBackground());
        //create toaster
        Toast toast = new Toast(getApplicationContext());
        // The toast sits at the bottom with zero offsets and shows for LENGTH_LONG.
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        //fire toast
        toast.show();
    }

}
