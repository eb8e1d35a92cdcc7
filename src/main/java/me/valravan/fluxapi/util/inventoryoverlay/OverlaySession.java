/*
 * An empty class in the inventory overlay package; it declares no fields or methods.
 */
package me.valravan.fluxapi.util.inventoryoverlay;

public class OverlaySession {
}
