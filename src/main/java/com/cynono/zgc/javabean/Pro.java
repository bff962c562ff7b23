/*
 * Holds an id and an addr; being Serializable, it can travel as an Intent extra.
 */
package com.cynono.zgc.javabean;

import java.io.Serializable;

public class Pro implements Serializable {
	private static final long serialVersionUID = 5209673784183449271L;
	 public int id;
	 public String addr;
     
		@Override
		public String toString() {
			return "Pro [addr=" + addr + "," +
					"id=" + id + "]";
		}
     
}
