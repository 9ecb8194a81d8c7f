/*
 * Base activity that turns the inherited onNullUserMenu hook into a no-op for subclasses.
 */
package com.telvatra.godough.core;

public abstract class AbstractNoUserMenuActivity extends AbstractActivity
{
    private static final long serialVersionUID = 1L;

    @Override
    protected void onNullUserMenu()
    {
        // Intentionally does nothing.
    }
}
