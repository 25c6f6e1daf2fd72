/*
 * Dialog click listener whose onClick does nothing, whatever button is pressed.
 */
package velrorex.loginapi;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
