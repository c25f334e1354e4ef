/*
 * SessionManager notifies this listener on the main thread as a request starts and ends.
 */
package hk.com.lanberel.api;

import hk.com.lanberel.xml.model.XMLApiResponseMessage;

public interface ResponseCallback
{
    void onLoadStarted();

    void onNoData();

    void onResponse(RequestType responseId, XMLApiResponseMessage response, int requestId);
}
