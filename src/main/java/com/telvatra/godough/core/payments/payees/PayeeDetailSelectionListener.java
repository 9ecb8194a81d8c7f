/*
 * Receives the chosen payee's id, name, type and nickname.
 */
package com.telvatra.godough.core.payments.payees;

public interface PayeeDetailSelectionListener {
    public void OnPayeeDetailSelected(String payeeId, String payeeName, String payeeType, String payeeNickName);
}
