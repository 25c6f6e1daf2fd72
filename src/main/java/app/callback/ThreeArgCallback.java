/*
 * Generic callback that receives three values of independently chosen types.
 */
package app.callback;

public interface ThreeArgCallback<T1, T2, T3> {
    void Callback(T1 arg1, T2 arg2, T3 arg3);
}
