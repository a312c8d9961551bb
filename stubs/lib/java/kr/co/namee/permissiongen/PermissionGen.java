// Stand-in for PermissionGen (library not served): asks for the permissions not yet granted through
// ActivityCompat and calls the activity's @PermissionSuccess / @PermissionFail method for the request code.
package kr.co.namee.permissiongen;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionGen {
    private final Activity activity;
    private int requestCode;
    private String[] permissions;

    private PermissionGen(Activity activity) {
        this.activity = activity;
    }

    public static PermissionGen with(Activity activity) {
        return new PermissionGen(activity);
    }

    public PermissionGen addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionGen permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request() {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            invoke(activity, true, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults counts as refused here, while the library only looks for denied
        // entries and so runs the success method.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        invoke(activity, granted, requestCode);
    }

    private static void invoke(Activity activity, boolean success, int requestCode) {
        // Only public methods are searched here, while the library searches the activity's
        // declared methods, private ones included.
        for (Method method : activity.getClass().getMethods()) {
            PermissionSuccess onSuccess = method.getAnnotation(PermissionSuccess.class);
            PermissionFail onFail = method.getAnnotation(PermissionFail.class);
            if (success ? onSuccess != null && onSuccess.requestCode() == requestCode
                    : onFail != null && onFail.requestCode() == requestCode) {
                try {
                    method.invoke(activity);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
                return;
            }
        }
    }
}
