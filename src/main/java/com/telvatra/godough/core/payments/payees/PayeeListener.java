package com.telvatra.godough.core.payments.payees;

import com.telvatra.godough.core.payments.model.BillPayPayees;

/**
 * Defines events that happen for Payee List items
 */
public interface PayeeListener {
    /**
     * Called when users clicks on a payee item in the list
     * @param payee the payee being clicked
     */
    void onPayeeClicked(BillPayPayees payee);
    /**
     * Called when users clicks on one of the Action items (edit payee or delete)
     * @param type see {@link com.telvatra.godough.core.payments.PaymentsResources.id} and use menu_payments_payee_edit or menu_payments_payee_delete
     * @param payees the associated {@link com.telvatra.godough.core.payments.model.BillPayPayees} this action is for
     */
    void onPayeeActionClicked(int type, BillPayPayees payees);
}
