/*
 * Hands the activity to PermissionX and returns its mediator unchanged, so callers chain their
 * permissions and request calls on the result.
 */
package permission;

import androidx.fragment.app.FragmentActivity;

import com.permissionx.guolindev.PermissionMediator;
import com.permissionx.guolindev.PermissionX;

/**
 * 运行时权限申请，交给 PermissionX：init(activity).permissions(...).request { allGranted, granted, denied -> }
 */
public class PermissionRequester {

    public static PermissionMediator init(FragmentActivity activity) {
        return PermissionX.init(activity);
    }
}
