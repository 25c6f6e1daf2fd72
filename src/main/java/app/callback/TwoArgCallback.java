/*
 * Generic two-argument callback; HttpRequest uses it to deliver status code and body.
 */
package app.callback;

public interface TwoArgCallback<T1, T2> {
    void Callback(T1 arg1, T2 arg2);
}
