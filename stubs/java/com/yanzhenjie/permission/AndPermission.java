// Stand-in for AndPermission: checks runtime permissions and reports granted or denied (no dialog of its own).
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndPermission {
    private final Activity activity;
    private String[] permissions = new String[0];
    private Action<List<String>> granted;
    private Action<List<String>> denied;

    private AndPermission(Activity activity) {
        this.activity = activity;
    }

    public static AndPermission with(Activity activity) {
        return new AndPermission(activity);
    }

    public AndPermission runtime() {
        return this;
    }

    public AndPermission permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public AndPermission onGranted(Action<List<String>> action) {
        granted = action;
        return this;
    }

    public AndPermission onDenied(Action<List<String>> action) {
        denied = action;
        return this;
    }

    public void start() {
        // Missing permissions go straight to onDenied here, whereas AndPermission asks the user
        // for them first and then reports the outcome.
        List<String> missing = new ArrayList<>();
        for (String p : permissions)
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        if (missing.isEmpty()) {
            if (granted != null) granted.onAction(new ArrayList<>(Arrays.asList(permissions)));
        } else if (denied != null) {
            denied.onAction(missing);
        }
    }
}
