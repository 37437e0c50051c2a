// Stand-in for AndPermission: the result callback.
package com.yanzhenjie.permission;

public interface Action<T> {
    void onAction(T data);
}
