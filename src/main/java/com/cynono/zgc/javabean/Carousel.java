/*
 * Plain data holder for one slide; toString prints both public fields.
 */
package com.cynono.zgc.javabean;

public class Carousel {
	public String chain;//跳转链接
	public String url;//图片链接

	@Override
	public String toString() {
		return "Carousel [chain=" + chain + ", url=" + url + "]";
	}
	
}
