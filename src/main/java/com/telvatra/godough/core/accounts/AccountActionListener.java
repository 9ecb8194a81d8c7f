/*
 * Callbacks the account group list uses to report account taps, per-account actions, list
 * visibility changes and the start of edit mode.
 */
package com.telvatra.godough.core.accounts;

import com.telvatra.godough.core.model.GoDoughAccount;

public interface AccountActionListener
{
    void onClickedAccount(GoDoughAccount account);

    void onClickedAccountAction(int position, GoDoughAccount account);

    void onListVisibilityChange(boolean visible, boolean endEditShouldBeVisible);

    void onEditModeStart();
}
