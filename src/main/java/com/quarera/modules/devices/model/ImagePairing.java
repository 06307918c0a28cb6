/*
 * Declares an empty public class with no fields or methods.
 */
package com.quarera.modules.devices.model;

public class ImagePairing {
}
