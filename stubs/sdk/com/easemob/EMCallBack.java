// Stand-in for the EaseMob SDK's EMCallBack: the answer of a chat call that returns no value.
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
