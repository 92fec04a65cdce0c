/*
 * Declares an empty class with no fields or methods.
 */
package net.evretro.hsjpro.model;

public class HiddenInputModel {
}
