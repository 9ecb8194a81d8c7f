package com.telvatra.godough.core.accounts;

/**
 * What the account list reports to its fragment. Named apart from
 * {@link AccountsFragment.AccountActionListener}, which the fragment's activity implements.
 */
public interface AccountListListener extends AccountActionListener {
}
