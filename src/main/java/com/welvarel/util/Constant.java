/*
 * Base URLs for remote video files and their thumbnail images.
 */
package com.welvarel.util;

public class Constant {

	public static final String VIDEO_URL="http://media-host.example/welvarel/videos/";
	public static final String THUMB_URL="http://media-host.example/welvarel/thumbs/";
}
