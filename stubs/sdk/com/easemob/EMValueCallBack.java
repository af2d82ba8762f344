// Stand-in for the EaseMob SDK's EMValueCallBack: the answer of a chat call that returns a value.
package com.easemob;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
