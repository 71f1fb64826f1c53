package org.obsania.sope2;

import android.os.Bundle;

import org.dradenor.common.MainActivity;

import unnamed.EulaDialog;

public class Main extends MainActivity {

  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Show EULA
    EulaDialog eulaDialog = new EulaDialog(this);
    eulaDialog.showEulaDialog();
  }

}
