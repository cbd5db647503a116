/*
 * Plain AlertDialog subclass that only passes its context to the parent constructor.
 */
package hk.org.ha.pwhaeaid;

import android.app.AlertDialog;
import android.content.Context;

public class ClinicAlertDialog extends AlertDialog {
    public ClinicAlertDialog(Context context) {
        super(context);
    }
}
