/*
 * Callback pair for an asynchronous request, delivering either one typed success result or one
 * typed error.
 */
package de.pelridex.dasfest.tracking;

public interface ResponseHandler<Data, Error> {

    void onSuccess(Data result);

    void onFailure(Error status);
}
