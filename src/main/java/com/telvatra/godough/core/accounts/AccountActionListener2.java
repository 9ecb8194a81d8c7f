/*
 * Row tap and long-press events, each reported with the row's position.
 */
package com.telvatra.godough.core.accounts;

public interface AccountActionListener2{
    public void onAccountClick(int pos);
    public void onAccountLongClick(int pos);
}
