/*
 * Holds one address entry: a numeric id, the addr text and p_id; toString prints all three.
 */
package com.cynono.zgc.javabean;

public class Cit{
	
	 public int id;
	 public String addr;
     public int p_id;
		@Override
		public String toString() {
			return "Cit [id=" + id + "," +
					"addr=" + addr + "," +
					"p_id="+p_id+"]";
		}
     
 
}
