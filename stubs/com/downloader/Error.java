// Stands in for com.downloader.Error (PRDownloader, not served): why a download failed, a server's answer
// or a connection's exception.
package com.downloader;

public class Error {
    private final String serverErrorMessage;
    private final Exception connectionException;

    public Error(String serverErrorMessage, Exception connectionException) {
        this.serverErrorMessage = serverErrorMessage;
        this.connectionException = connectionException;
    }

    @Override
    public String toString() {
        return serverErrorMessage != null ? "Error{server: " + serverErrorMessage + '}'
                : "Error{connection: " + connectionException + '}';
    }
}
