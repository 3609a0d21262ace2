/*
 * Callback for a component that can lock or unlock a navigation drawer.
 */
package com.drameren.chivalryapp.interfaces;

public interface DrawerLocker {
    public void setDrawerLocked(boolean enabled);
}
