/*
 * Holds the on/off flag that subclasses set through super.enable and super.disable.
 */
package com.fenvono.api.plugins;

public abstract class Plugin
{
    private boolean active;

    public boolean isEnabled(){ return active; }

    public void enable()
    {
        active = true;
    }

    public void disable()
    {
        active = false;
    }
}
