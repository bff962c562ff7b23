/* Stand-in for the Baidu map SDK's OverlayOptions (a renderer, not rebuilt): what can be put on a map. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
