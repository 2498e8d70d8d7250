package com.dratetro.dms.utils;

/**
 * How a job tells of its end: on completion and/or on errors, by pop-up or by e-mail.
 */
public class NotifyInfo {

    protected boolean _onCompletion;
    protected boolean _onErrors;
    protected boolean _popUp;
    protected String _address;
    /**
     * Only a pop-up uses the port; an e-mail uses the address alone.
     */
    protected int _port;

    /**
     * @param popUp
     *            true for a pop-up at address and port, false for an e-mail to address.
     */
    public NotifyInfo(boolean onCompletion, boolean onErrors, boolean popUp, String address, int port) {
        _onCompletion = onCompletion;
        _onErrors = onErrors;
        _popUp = popUp;
        _address = address;
        _port = port;
    }

    public boolean notifyOnCompletion() {
        return _onCompletion;
    }

    public boolean notifyOnErrors() {
        return _onErrors;
    }

    public boolean isPopUp() {
        return _popUp;
    }

    /**
     * Always the opposite of isPopUp, so every NotifyInfo is either a pop-up or an e-mail.
     */
    public boolean isEMail() {
        return !_popUp;
    }

    public String getAddress() {
        return _address;
    }

    public int getPort() {
        return _port;
    }
}
