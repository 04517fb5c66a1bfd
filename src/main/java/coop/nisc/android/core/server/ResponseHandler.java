/*
 * Any exception thrown here is caught by RestClient and turned into a DataProviderException with
 * its data-error code.
 */
package coop.nisc.android.core.server;

import java.io.InputStream;

/** Turns a successful response into a value; an empty body gives onEmptyResponse's value. */
public interface ResponseHandler<T> {
    T onSuccess(InputStream responseStream) throws Exception;

    T onEmptyResponse() throws Exception;
}
