/*
 * Lists five game modes, among them the battle royale mode.
 */
package de.Z7534.death.mode;

public enum DeathMode {
    NORMAL,
    PRESIDENT,
    BATTLEROYAL,
    MILITARY,
    SIEGE
}
