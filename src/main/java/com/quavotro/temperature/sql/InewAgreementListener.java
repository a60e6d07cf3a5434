/*
 * Callback pair for reporting that a connection was made or lost.
 */
package com.quavotro.temperature.sql;

public interface InewAgreementListener {

    void connect();
    void disconect();
}
