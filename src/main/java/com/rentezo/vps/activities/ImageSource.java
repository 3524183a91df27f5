/*
 * Where an image is picked from, passed as the "type" intent extra.
 */
package com.rentezo.vps.activities;

public enum ImageSource {
	
	CAMERA,
	GALLERY
}
