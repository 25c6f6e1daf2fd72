/*
 * Generic one-method callback through which asynchronous work hands back its result.
 */
package velrorex.loginapi;

public interface Callback<T> {
    void callback(T result);
}
