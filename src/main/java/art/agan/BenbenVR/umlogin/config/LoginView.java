/*
 * Contract for a login page configuration: accept an invite input, show, and release.
 */
package art.agan.BenbenVR.umlogin.config;

import android.widget.EditText;

public interface LoginView {

    void setInviteInput(EditText editText);

    void show();

    void release();
}
