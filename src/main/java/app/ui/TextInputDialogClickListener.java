/*
 * Dialog button handler that passes the text box content to the dialog's callback, if one is set,
 * and then always dismisses the dialog.
 */
package app.ui;

import android.content.DialogInterface;

public final class TextInputDialogClickListener implements DialogInterface.OnClickListener {
   public final TextInputDialog dialog;

   public TextInputDialogClickListener(TextInputDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int which) {
      TextInputDialog dialog = this.dialog;
      String text;
      // A null getText result counts as empty text, so it also ends up using the hint. For
      // example, an untouched box with the hint Home sends Home.
      if (dialog.textBox.getText() != null) {
         text = dialog.textBox.getText().toString();
      } else {
         text = "";
      }

      // An empty input falls back to the suggested hint
      if (text.isEmpty()) {
         text = dialog.textBox.getHint().toString();
      }

      TextInputDialog.TextInputCallback callback = dialog.callback;
      if (callback != null) {
         callback.onTextEntered(text);
      }

      dialog.dismiss();
   }

}
