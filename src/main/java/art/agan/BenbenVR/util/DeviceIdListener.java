/*
 * Requests device identifiers from MdidSdkHelper. init starts the SDK with this object as the
 * listener. When OnSupport arrives with a supplier, it stores the OAID, VAID and AAID in the
 * fields and forwards them, with the support flag, to the callback given in the constructor.
 */
package art.agan.BenbenVR.util;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class DeviceIdListener implements IIdentifierListener {

    String oaid ;
    String vaid ;
    String aaid ;

    /**
     * The callback may be null; the identifiers are then only kept in the fields.
     */
    public DeviceIdListener(IdCallback callback) {
        this.callback = callback;
    }

    public interface IdCallback {
        void onIdsAvailable(boolean isSupported, String oaid, String vaid, String aaid);
    }

    private IdCallback callback;

    private int initSdk(final Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // With a null supplier the fields stay unchanged and the callback is never called for this
        // event.
        if (supplier == null) {
            return;
        }
        this.oaid = supplier.getOAID();
        this.vaid = supplier.getVAID();
        this.aaid = supplier.getAAID();
        if (callback != null) {
            callback.onIdsAvailable(isSupport, this.oaid,this.vaid,this.aaid);
        }
    }

    public void init(Context context){
        initSdk(context);
    }

}
