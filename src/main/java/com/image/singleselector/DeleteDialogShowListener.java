/*
 * Wires the confirm and cancel buttons once the dialog is shown. It keeps the dialog, the list
 * position to delete and the PreviewDeleteListener that opened it, and the button listeners read
 * all three.
 */
package com.image.singleselector;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

final class DeleteDialogShowListener
  implements DialogInterface.OnShowListener
{
  final PreviewDeleteListener closure;
  final AlertDialog dialog;
  final int position;

  DeleteDialogShowListener(PreviewDeleteListener paramClosure, AlertDialog paramAlertDialog, int paramInt)
  {
    this.closure = paramClosure;
    this.dialog = paramAlertDialog;
    this.position = paramInt;
  }
  
  @Override
  public final void onShow(DialogInterface paramDialogInterface)
  {
    // -1 and -2 are the positive and negative button ids, and both buttons get the same text
    // colour.
    Button localButton = this.dialog.getButton(-1);
    localButton.setTextColor(-1207793);
    localButton.setOnClickListener(new DeleteConfirmListener(this));
    Button localButton2 = this.dialog.getButton(-2);
    localButton2.setTextColor(-1207793);
    localButton2.setOnClickListener(new DeleteCancelListener(this));
  }
}
