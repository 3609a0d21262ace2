/*
 * Callback for QuickBlox operations, each tagged with a request type: success carries a user or
 * any object, failure the QuickBlox exception.
 */
package com.drameren.chivalryapp.interfaces;

import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;

public interface IQuickBloxResult {

    public void notifySuccess(String requestType, QBUser qbUser);

    public void notifyError(String requestType, QBResponseException error);

    public void notifySuccessObject(String requestType, Object object);

    /**
     * Registration failures also carry the email that was being registered.
     */
    public void notifyRegistrationError(String requestType, QBResponseException error, String email);
}
