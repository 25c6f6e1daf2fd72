/*
 * Generic callback that receives one value of type T.
 */
package app.callback;

public interface SingleArgCallback<T> {
    void Callback(T t);
}
